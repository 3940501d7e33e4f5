/*
 * Downloads one remote file into a local ".download" file and then renames it to its final name.
 * It fetches the file either as one streamed request or as threadCount byte ranges, each pulled by
 * its own thread. initDownloadInfo loads per-range progress saved in preferences under downloadUrl
 * + "_" + index, or probes the server through initDownloadFile and resetDownloadUrl to learn the
 * size and build new ranges. startDownload or restartDownloadThread then launch a DownloadThread
 * for each unfinished range; every thread writes into the shared local file at its own offset and
 * reports bytes through the synchronized incrementCurrentDownSize. That total triggers allDownload
 * once it reaches fileSize, and progress is sent to DownloadFileManager.notifyDownloadInfo; in
 * single-thread mode the probe itself streams the data on the calling thread.
 */
package com.minetia.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.minetia.core.util.NetUtil;
import com.minetia.core.util.PreferencesWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileTask
{
    private static final String TAG = "DownloadFileBean"; //log tag
    
    private static final int INIT = 1; //初始状态
    
    private static final int DOWNLOADING = 2; //下载中状态
    
    private static final int DOWNLOADED = 3; //下载完成状态
    
    /**
     * Compared against lastConnectTime in checkAndStartDownloadThread; a resolved URL older than
     * this is refreshed on a background thread before a range thread starts.
     */
    private static final long MAX_DOWNLOAD_URL_USE_TIME = 600000; //超时时间，超过10分钟就更新下载URL
    
    public static final int MAX_DOWNLOADING_TIME = 10000; //最大下载时间
    
    private Context context; //上下文
    
    private String tag; //标识
    
    private String downloadUrl; //下载URL
    
    /**
     * Set by resetDownloadUrl to the 302 Location target or to downloadUrl itself; every
     * DownloadThread connects to this value rather than to downloadUrl.
     */
    private String newDownloadUrl; //下载的最新的URL

    /**
     * Stays 0 until a 302 redirect is seen, so checkAndStartDownloadThread never refreshes the URL
     * for servers that answer directly.
     */
    private long lastConnectTime; //连接下载URL的时间
    
    private String localFile; //下载到本地文件路径
    
    private String downloadCompleteFileName; //下载完成的文件名
    
    /**
     * Measured once in the constructor from the existing .download file; initDownloadInfo compares
     * restored progress against it and initRestartDownloadFile zeroes it.
     */
    private long currentFileSize; //local文件已下载的长度，通过直接读取local文件字节得到
    
    private int threadCount; //线程数量
    
    /**
     * Null until loaded or created, and set back to null by allDownload; in multi-thread mode it
     * holds threadCount entries, each covering one contiguous byte range.
     */
    private ArrayList<DownloadInfo> infos; //每个线程下载的信息
    
    /**
     * -1 means unknown; resetDownloadUrl overwrites it with the response Content-Length, which is
     * itself -1 when the server sends none.
     */
    private long fileSize; //文件大小
    
    /**
     * Sum of bytes written across all ranges; while threads run it changes only through
     * incrementCurrentDownSize, where reaching fileSize triggers allDownload.
     */
    private long currentDownloadSize; //目前已经下载的文件字节数
    
    /**
     * Only startDownload reads this, returning early while DOWNLOADING; setStateInit and
     * initRestartDownloadFile put it back to INIT.
     */
    private int state = INIT; //下载状态，默认为初始状态
    
    /**
     * Bound to the main looper, so a range thread whose URL was refreshed in the background is
     * launched from the main thread rather than from the refresh thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            DownloadInfo info = (DownloadInfo)msg.obj;
            startDownloadThread(info);
        }
    };
    
    /**
     * 初始化
     * @param context 上下文
     * @param tag 任务标识
     * @param downloadUrl 下载URL，也作为保存下载信息的键前缀
     * @param fileName 下载完成以后的文件名称
     * @param threadCount 下载的线程数量
     */
    public DownloadFileTask(Context context, String tag, String downloadUrl, 
            String fileName, int threadCount)
    {
        this.context = context;
        this.tag = tag;
        this.downloadUrl = downloadUrl;
        this.newDownloadUrl = null;
        lastConnectTime = 0;
        // Data goes into fileName plus ".download" and is renamed to the plain name only by
        // allDownload.
        this.localFile = DownloadFileManager.getInstance().getFilePath(context, fileName) + ".download";
        this.downloadCompleteFileName = DownloadFileManager.getInstance().getFilePath(context, fileName);
        this.currentFileSize = 0;
        // Existing partial data is measured here so initDownloadInfo can check saved range
        // progress against what is actually on disk.
        File file = new File(localFile);
        if(file.exists())
        {
            currentFileSize = file.length();
        }
        this.threadCount = threadCount;
        // -1 marks the size as unknown until a server probe; isDownloadComplete treats -1 as not
        // complete.
        this.fileSize = -1;
        this.currentDownloadSize = 0;
    }
    
    public String getDownloadUrl()
    {
        return downloadUrl;
    }
    
    /**
     * @return 是否下载完成
     */
    public boolean isDownloadComplete()
    {
        // Example: fileSize 1000 and currentDownloadSize 1000 gives true, while an unknown size of
        // -1 gives false whatever the byte count.
        return (fileSize != -1 && currentDownloadSize == fileSize);
    }
    
    /**
     * 初始化下载文件信息
     * 
     */
    public void initDownloadInfo()
    {
        //查询本地是否存在这个下载文件信息
        infos = getDownLoadInfos(downloadUrl);
        // The total is rebuilt on each call, either summed from saved ranges or left at 0 for a
        // fresh split.
        this.currentDownloadSize = 0;
        // Single-thread mode keeps no range split here: initDownloadFile calls resetDownloadUrl,
        // which in that mode streams the remaining bytes synchronously in the calling thread.
        if(threadCount == 1){
            //实时得到服务器文件大小
            initDownloadFile();
        }else{
            // Saved ranges are reused only when their count matches threadCount and a size is
            // already known; fileSize is -1 after construction, so a new task reaches this branch
            // only after an earlier call has set it.
            if(infos != null && !infos.isEmpty() && infos.size() == threadCount && fileSize != -1)
            {
                //不是第一次下载这个附件，根据保存的信息重新下载
                fileSize = 0;
                for(DownloadInfo info : infos)
                {
                    currentDownloadSize += info.getCompeleteSize(); //总共完成的长度
                    fileSize += info.getEndPos() - info.getStartPos() + 1; //整个文件长度
                }
                // When the restored progress total is at least the byte length of the .download
                // file measured at construction, every range's saved completion and the running
                // total go back to 0.
                if(currentDownloadSize >= currentFileSize){
                    //保存的下载信息与实际下载的文件不一致，重置每个线程的已下载长度
                    for(DownloadInfo info : infos)
                    {
                        currentDownloadSize = 0;
                        info.updateCompleteSize(PreferencesWrapper.getInstanse(context), 0);
                    }
                }
            }
            else
            {
                // No usable saved ranges: probe the server for the size, which also detects a
                // .download file that already holds the whole file.
                boolean isDownloadFileInit = initDownloadFile();
                
                if(isDownloadFileInit)
                {
                    //这个文件已经是下载完成状态了，因此可以修改文件名字为下载完成的文件名
                    allDownload();
                    return;
                }
                else
                {
                    // Without a known size no ranges are created and no notification is sent, and
                    // infos stays as getDownLoadInfos returned it.
                    if(fileSize == -1)
                    {
                        //无法得到服务器文件大小
                        return;
                    }
                    //第一次下载这个附件，重新创建下载信息，保存到threadCount个数据下载线程中
                    long range = fileSize / threadCount; //每个线程平均保存多少个字节
                    infos = new ArrayList<DownloadInfo>();
                    for(int i = 0; i < threadCount - 1; i++)
                    {
                        DownloadInfo info = new DownloadInfo(i, i * range,
                                (i + 1) * range - 1, 0, downloadUrl);
                        infos.add(info);
                        // Each range is saved through saveInfo as soon as it is created, with zero
                        // bytes complete.
                        info.saveInfo(PreferencesWrapper.getInstanse(context));
                    }
                    DownloadInfo info = new DownloadInfo(threadCount - 1, (threadCount - 1) * range,
                            fileSize - 1, 0, downloadUrl);
                    infos.add(info);
                    info.saveInfo(PreferencesWrapper.getInstanse(context));
                }
            }
            if(this.currentDownloadSize >= this.fileSize)
            {
                //文件全部下载完成
                allDownload();
            }
            
            //通知下载信息更新
            DownloadFileManager.getInstance().notifyDownloadInfo(downloadCompleteFileName, downloadUrl, fileSize, currentDownloadSize);
        }
    }
    
    /**
     * 根据当前这种状态，重新下载这个文件
     */
    public void initRestartDownloadFile()
    {
        // Restarting discards all progress: counters are zeroed, interruptDownload is called on
        // each range, saved completion is reset, and the partial file is deleted before
        // initDownloadInfo probes again.
        this.currentFileSize = 0;
        this.currentDownloadSize = 0;
        // infos may be null after allDownload cleared it, so saved ranges are reloaded to reach
        // any progress still stored in preferences.
        if(infos == null){
            infos = getDownLoadInfos(downloadUrl);
        }
        if(infos != null && !infos.isEmpty()){
            for(DownloadInfo info : infos){
                info.interruptDownload();
                for(int i=0; i<threadCount; i++){
                	info.updateCompleteSize(PreferencesWrapper.getInstanse(context), 0);
                }
            }
        }
        //删除本地已经下载的文件
        File file = new File(this.localFile);
        if(file != null && file.exists()){
            file.delete();
        }
        
        // Returning to INIT lets a following startDownload launch threads again, since it returns
        // early while DOWNLOADING.
        this.state = INIT;
        //重新下载
        initDownloadInfo();
    }
    
    /**
     * 启动下载线程，执行下载
     */
    public void startDownload()
    {
        // A null infos means initDownloadInfo has not produced ranges yet; a second call while
        // DOWNLOADING returns without starting duplicate threads.
        if(infos == null || state == DOWNLOADING)
        {
            //信息为空，或者已经是下载中了
            return;
        }
        state = DOWNLOADING;
        //判断各线程是否是全部下载完成
        boolean isAllDownload = true;
        // Only ranges that DownloadInfo.isDownloadComplete reports as unfinished get a thread.
        for(DownloadInfo info : infos){
            if(!info.isDownloadComplete()){
                isAllDownload = false;
                checkAndStartDownloadThread(info);
            }
        }
        // When every range was already complete, nothing is started and the file is finalized at
        // once.
        if(isAllDownload)
        {
            //说明在startDownload()方法执行之前，文件已经下载完成了
            allDownload();
        }
    }
    
    /**
     * 设置为初始状态
     */
    public void setStateInit()
    {
        this.state = INIT;
    }
    
    /**
     * 重新启动下载线程
     */
    public void restartDownloadThread()
    {
        if(infos == null)
        {
            return;
        }
        //判断各线程是否是全部下载完成
        boolean isAllDownload = true;
        // Unlike startDownload this ignores state and relaunches only unfinished ranges flagged
        // for restart, the flag DownloadThread sets after a timeout.
        for(DownloadInfo info : infos){
            if(!info.isDownloadComplete()){
                isAllDownload = false;
                if(!info.isNeedRestartDownload()){
                    continue;
                }
                checkAndStartDownloadThread(info);
            }
        }
        if(isAllDownload)
        {
            //所有线程已经下载完成
            allDownload();
        }
    }
    
    private void checkAndStartDownloadThread(final DownloadInfo info)
    {
        // A refresh is needed only after a redirect was seen (lastConnectTime above 0) and that
        // was longer ago than the limit; e.g. a redirect 11 minutes ago gives 660000 > 600000.
        if(0 < lastConnectTime && System.currentTimeMillis() - lastConnectTime > MAX_DOWNLOAD_URL_USE_TIME)
        {
            //需要重新获取下载URL
            Thread asynThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean resetOK = resetDownloadUrl();
                    if(resetOK)
                    {
                        Message msg = new Message();
                        msg.obj = info;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            asynThread.start();
        }
        else
        {
            startDownloadThread(info);
        }
    }
    
    private void startDownloadThread(DownloadInfo info)
    {
        // Without a connection the range is left idle and its restart flag keeps its previous
        // value.
        if(!NetUtil.isConnected(context))
        {
            Log.v(TAG, "No Network!!!");
            return;
        }
        //没有下载完成的线程执行下载
        info.startDownload();
        // The restart flag is cleared before the thread starts, so a timeout inside that thread
        // can set it again.
        info.setNeedRestartDownload(false);
        DownloadThread downloadThread = new DownloadThread(info);
        Thread thread = new Thread(downloadThread);
        thread.start();
        info.setDownloadThread(downloadThread);
    }
    
    /**
     * Returns true when some unfinished range is flagged for restart; with no ranges loaded it
     * first runs initDownloadInfo, which may probe the network, and then reports true.
     */
    public boolean isNeedRestart()
    {
        if(infos != null)
        {
            for(DownloadInfo info : infos){
                if(!info.isDownloadComplete() && info.isNeedRestartDownload()){
                    return true;
                }
            }
        }
        else
        {
            initDownloadInfo();
            return true;
        }
        return false;
    }
    
    /**
     * 重新刷新下载的URL，长时间的下载URL会变更
     */
    private boolean resetDownloadUrl()
    {
        if(!NetUtil.isConnected(context))
        {
            Log.v(TAG, "No Network!!!!");
            return false;
        }
        boolean result = true;
        HttpURLConnection conn = null;
        RandomAccessFile raFile = null; //随机访问文件
        InputStream is = null;
        try
        {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(10 * 1000); //10秒
            conn.setRequestMethod("GET");
            // With a single saved range, the request asks only for the missing bytes, e.g. start
            // 0, 4000 done and end 9999 give bytes=4000-9999, so Content-Length is the remaining
            // length.
            if(threadCount == 1 && infos != null && infos.size() == 1)
            {
                DownloadInfo dinfo = infos.get(0);
                conn.setRequestProperty("Range", "bytes="+ (dinfo.getStartPos()+dinfo.getCompeleteSize())+"-"+dinfo.getEndPos());
            }
            
            Log.e("aaaaa", "code: "+conn.getResponseCode());
            
            // A 302 records when the URL was resolved and switches to the Location target,
            // repeating the Range header on the new connection; an empty Location falls back to
            // the original URL.
            if(conn.getResponseCode() == 302)
            {
                lastConnectTime = System.currentTimeMillis();
                newDownloadUrl = conn.getHeaderField("Location");
                if(newDownloadUrl != null && newDownloadUrl.trim().length() > 0)
                {
                    //需要处理跳转转向
                    conn.disconnect();
                    conn = (HttpURLConnection)new URL(newDownloadUrl).openConnection();
                    conn.setConnectTimeout(10 * 1000); //10秒
                    conn.setRequestMethod("GET");
                    if(threadCount == 1 && infos != null && infos.size() == 1)
                    {
                        DownloadInfo dinfo = infos.get(0);
                        conn.setRequestProperty("Range", "bytes="+ (dinfo.getStartPos()+dinfo.getCompeleteSize())+"-"+dinfo.getEndPos());
                    }
                }
                else
                {
                    newDownloadUrl = downloadUrl;
                }
            }
            else if(conn.getResponseCode() == 404)
            {
                //服务端没有这个文件，通知客户端
                DownloadFileManager.getInstance().notifyDownloadInfo(downloadCompleteFileName, downloadUrl, DownloadFileManager.NO_FOUND_FILE_SIZE, currentDownloadSize);
                // A missing file is reported with DownloadFileManager.NO_FOUND_FILE_SIZE, leaving
                // fileSize and newDownloadUrl unchanged.
                return false;
            }
            else if(conn.getResponseCode() / 100 != 2)
            {
                // Any other non-2xx code fails without touching fileSize or newDownloadUrl.
                return false;
            }
            else
            {
                newDownloadUrl = downloadUrl;
            }
            
            // Content-Length is -1 when the server sends none, and for a Range request it is the
            // length of the requested part, not of the whole file.
            fileSize = conn.getContentLength();
            // Multi-thread mode stops after the probe because DownloadThread fetches its ranges;
            // single-thread mode goes on and downloads right here on the calling thread.
            if(fileSize <= 0 || threadCount != 1)
            {
                //不是单线程下载，或者服务器文件不通，下面的逻辑不需要处理
                return result;
            }
            File file = new File(localFile);
            if(!file.exists())
            {
                file.createNewFile();
            }
            DownloadInfo downInfo = null;
            // A new single range covers 0 to fileSize - 1 of this response; an existing one is
            // kept and its own bounds define the size.
            if(infos == null || infos.size() != 1)
            {
                //infos为空（第一次下载这个文件）或者是非一个线程下载，
                //那么需要重写infos的信息
                downInfo = new DownloadInfo(0, 0, fileSize - 1, 0, downloadUrl);
                downInfo.saveInfo(PreferencesWrapper.getInstanse(context));
                infos = new ArrayList<DownloadInfo>();
                infos.add(downInfo);
            }
            else
            {
                //第二次重新开始下载，文件大小的获取需要重新从DownloadInfo中获取
                downInfo = infos.get(0);
            }
            // Example: a saved range 0-9999 gives fileSize 10000 even though this response's
            // Content-Length covered only the remaining bytes.
            fileSize = downInfo.getEndPos() - downInfo.getStartPos() + 1;
            
            // Mode "rwd" writes every change to the file content through to the storage device
            // synchronously.
            raFile = new RandomAccessFile(file, "rwd");
            raFile.setLength(downInfo.getEndPos());
            
            // The total restarts from this range's saved progress, so incrementCurrentDownSize
            // compares the whole file against fileSize.
            currentDownloadSize = downInfo.getCompeleteSize();
            raFile.seek(downInfo.getStartPos() + downInfo.getCompeleteSize());
            is = conn.getInputStream();
            byte[] buffer = new byte[2048];
            int len = -1;
            // Progress is saved after every read of up to 2048 bytes, so an interrupted transfer
            // resumes from the last written chunk.
            long compeleteSize = downInfo.getCompeleteSize();
            while((len = is.read(buffer)) != -1)
            {
                raFile.write(buffer, 0, len);
                compeleteSize += len;
                downInfo.updateCompleteSize(PreferencesWrapper.getInstanse(context), compeleteSize);
                incrementCurrentDownSize(len); //当前已经下载的文件字节数
            }
        }
        catch(Exception e)
        {
            // Any failure, timeouts included, makes the result false, and
            // checkAndStartDownloadThread then starts no range thread.
            e.printStackTrace();
            result = false;
        }
        finally
        {
            if(conn != null)
            {
                conn.disconnect();
            }
            if(raFile != null)
            {
                try
                {
                    raFile.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * 获取服务器文件大小，并创建与服务器文件大小相同的本地文件
     * @return true 本地文件已经下载完成
     *         false 文件大小未知，或者文件没有下载完成
     */
    private boolean initDownloadFile()
    {
        boolean result = false;
        //创建一个和服务器需要下载文件大小相同的本地文件
        resetDownloadUrl();
        if(0 < fileSize)
        {
            // Single-thread mode has already streamed its data inside resetDownloadUrl, so it only
            // checks whether the finished file already exists under its final name.
            if(threadCount == 1)
            {
                File file = new File(downloadCompleteFileName);
                if(file.exists())
                {
                    result = true;
                    currentDownloadSize = fileSize;
                }
            }
            else
            {
                File file = null;
                RandomAccessFile raFile = null; //随机访问文件

                try
                {
                    // The file is preallocated to fileSize so every DownloadThread can seek to its
                    // own offset and write independently.
                    file = new File(localFile);
                    if(!file.exists())
                    {
                        file.createNewFile();
                    }
                    // An existing .download file at least as long as the server file counts as
                    // complete only when no saved piece information remains.
                    if(infos == null && file.length() >= fileSize)
                    {
                        Log.v(TAG, "file has download!!!");
                        result = true;
                        currentDownloadSize = fileSize;
                        return result;
                    }
                    raFile = new RandomAccessFile(file, "rwd");
                    raFile.setLength(fileSize);
                }
                catch(Exception e)
                {
                    // A failure to create or size the file is only logged, and the method then
                    // returns false as for an unfinished download.
                    e.printStackTrace();
                }
                finally
                {
                    if(raFile != null)
                    {
                        try
                        {
                            raFile.close();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 得到保存的所有线程的下载信息
     * @param urlstr 下载URL
     * @return 这个URL下面总共下载信息
     */
    private ArrayList<DownloadInfo> getDownLoadInfos(String urlstr)
    {
        PreferencesWrapper pre = PreferencesWrapper.getInstanse(context);
        ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
        // Ranges are read as JSON under urlstr + "_" + i for i from 0 to threadCount - 1; one
        // missing key or malformed entry makes the whole result null, so a partial list is never
        // returned.
        for(int i = 0; i < threadCount; i++)
        {
            try
            {
                String jsonStr = pre.getPreferenceStringValue(urlstr + "_" + i);
                if(jsonStr != null)
                {
                    JSONObject object = new JSONObject(jsonStr);
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setValues(object);
                    downloadInfos.add(downloadInfo);
                }
                else
                {
                    downloadInfos = null;
                    break;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                downloadInfos = null;
                break;
            }
        }
        return downloadInfos;
    }

    /**
     * 整个文件全部下载完成的状态操作
     */
    private void allDownload()
    {
        // Saved ranges are removed first, so a later initDownloadInfo for the same URL probes
        // again instead of resuming.
        for(int i = 0; i < threadCount; i++)
        {
            PreferencesWrapper.getInstanse(context).removeKey(downloadUrl + "_" + i);
        }
        this.state = DOWNLOADED; //下载完成
        // With infos null, startDownload and restartDownloadThread return early afterwards.
        if(infos != null)
        {
            infos.clear();
            infos = null;
        }
        //重新命名文件名字，从下载配置文件修改为下载完成文件名
        File localFileObj = new File(this.localFile);
        if(localFileObj.exists())
        {
            boolean renameSuccess = localFileObj.renameTo(new File(downloadCompleteFileName));
            if(!renameSuccess){
                Log.e(TAG, "file rename success: "+renameSuccess);
            }
        }
        //广播消息，下载完成
        DownloadFileManager.getInstance().notifyDownloadInfo(downloadCompleteFileName, downloadUrl, fileSize, currentDownloadSize);
    }
    
    /**
     * 下载线程，负责下载文件的指定片段
     */
    public class DownloadThread implements Runnable
    {
        private DownloadInfo downloadInfo; //下载信息
        
        /**
         * Volatile so setThreadStop from another thread is seen by the read loop without locking;
         * the loop checks it only after each read returns.
         */
        private volatile boolean isThreadStop;
        
        public DownloadThread(DownloadInfo info)
        {
            this.downloadInfo = info;
            this.isThreadStop = false;
        }
        
        public void setThreadStop()
        {
            this.isThreadStop = true;
        }
        
        public void run()
        {
            HttpURLConnection conn = null;
            RandomAccessFile raFile = null; //随机访问文件
            InputStream is = null;
            try
            {
                //核心代码，指定下载区域
                URL url = new URL(newDownloadUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setConnectTimeout(10 * 1000); //10秒
                conn.setRequestMethod("GET");
                // Example: start 333, 100 done and end 665 give bytes=433-665, and the file
                // pointer is placed at 433 to match.
                conn.setRequestProperty("Range", "bytes="+
                        (downloadInfo.getStartPos()+downloadInfo.getCompeleteSize())+"-"+
                        downloadInfo.getEndPos());
                // Every range thread opens the same local file; the ranges from initDownloadInfo
                // do not overlap, so their writes land in separate regions.
                raFile = new RandomAccessFile(localFile, "rwd");
                raFile.seek(downloadInfo.getStartPos() + downloadInfo.getCompeleteSize());
                is = conn.getInputStream();
                byte[] buffer = new byte[2048];
                int len = -1;
                long compeleteSize = downloadInfo.getCompeleteSize();
                while((len = is.read(buffer)) != -1)
                {
                    // A stop request drops the chunk just read before it is written or counted, so
                    // saved progress still matches the file.
                    if(isThreadStop)
                    {
                        //线程已被停止
                        break;
                    }
                    raFile.write(buffer, 0, len);
                    compeleteSize += len;
                    // Completion is saved after every chunk, and the shared total goes through the
                    // synchronized incrementCurrentDownSize because all range threads add to it.
                    downloadInfo.updateCompleteSize(PreferencesWrapper.getInstanse(context), compeleteSize);
                    incrementCurrentDownSize(len); //当前已经下载的文件字节数
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Only timeouts flag the range for restart; other errors leave it idle until
                // another start or initRestartDownloadFile.
                if(e instanceof TimeoutException || e instanceof SocketTimeoutException)
                {
                    downloadInfo.setNeedRestartDownload(true);
                }
            }
            finally
            {
                if(conn != null)
                {
                    conn.disconnect();
                }
                if(is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if(raFile != null)
                {
                    try
                    {
                        raFile.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Synchronized on the task so concurrent range threads do not lose updates; any increment that
     * leaves the total at or above fileSize runs allDownload, the others only notify. Example:
     * fileSize 1000, total 990, a 10-byte chunk reaches 1000 and finalizes.
     */
    private synchronized void incrementCurrentDownSize(int increSize)
    {
        this.currentDownloadSize += increSize;
        if(this.currentDownloadSize >= this.fileSize)
        {
            //文件全部下载完成
            allDownload();
        }
        else
        {
            //广播消息，更新下载信息
            DownloadFileManager.getInstance().notifyDownloadInfo(downloadCompleteFileName, downloadUrl, fileSize, currentDownloadSize);
        }
    }
    
}
