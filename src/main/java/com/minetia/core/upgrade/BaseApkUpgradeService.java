/*
 * Downloads an APK over HTTP into a file chosen by the subclass and shows progress in a
 * notification, which then becomes a tap-to-install (or failure) notification. onStartCommand
 * recreates the target file as an empty file, posts the notification and starts a background
 * thread. That thread streams the response to disk, calls onUpdate and re-posts the notification
 * as it goes, then sends DOWN_OK or DOWN_ERROR to the Handler. The notification and its
 * RemoteViews are built lazily once and shared by both threads, and every post reuses the same
 * notification id.
 */
package com.minetia.core.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseApkUpgradeService extends Service {

    private static final int DOWN_ERROR = 0; // 下载失败
    private static final int DOWN_OK = 1; // 下载成功
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds (10 s).
     */
    private static final int TIMEOUT = 10 * 1000;// 超时
    private static final int down_step_custom = 3;

    private final String TAG = "ApkUpgradeService";
    private final boolean debug = true;

    private NotificationManager notificationManager; // 通知
    private Notification notification;
    private RemoteViews contentView;
    private PendingIntent pendingIntent;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the service
     * (Android's main thread); final notification changes and stopSelf therefore run there, not on
     * the download thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK: // 下载完成，点击安装
                    Uri uri = Uri.fromFile(getStorageFileOfApk());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    // Tapping the finished notification opens the downloaded file with the
                    // package-archive type, which hands it to the system installer.
                    pendingIntent = PendingIntent.getActivity(
                            BaseApkUpgradeService.this, 0, intent, 0);
                    // Plain assignment replaces FLAG_ONGOING_EVENT from getNotification, so the
                    // finished notification can be dismissed and clears itself when tapped.
                    getNotificationPri().flags = Notification.FLAG_AUTO_CANCEL;
                    getNotificationPri().contentIntent = pendingIntent;
                    // The subclass redraws the shared content view before the re-post below, so
                    // the update shows in the same notification slot.
                    onSuccess(getContentViewPri());
                    notificationManager.notify(getNotificationUniqueIde(),
                            getNotificationPri());
                    stopSelf();
                    break;
                case DOWN_ERROR:
                    getNotificationPri().flags = Notification.FLAG_AUTO_CANCEL;
                    onFail(getContentViewPri());
                    notificationManager.notify(getNotificationUniqueIde(),
                            getNotificationPri());
                    stopSelf();
                    break;
            }
        }
    };

    protected abstract RemoteViews getContentView();

    protected abstract int getICONRes();

    protected abstract String getStatusBarDisplayText();

    protected abstract void onFail(RemoteViews contentView);

    protected abstract void onSuccess(RemoteViews contentView);

    protected abstract String getDownloadUrlOfApk();

    protected abstract File getStorageFileOfApk();

    protected abstract int getNotificationUniqueIde();

    protected abstract void onUpdate(RemoteViews contentView, int percent,
                                     float now, float all);

    /**
     * Success needs a positive byte count, so an empty response body is reported as DOWN_ERROR
     * just like a thrown exception.
     */
    private class DownLoadThread extends Thread {

        @Override
        public void run() {
            Message message = new Message();
            try {
                logs("开始下载 url:" + getDownloadUrlOfApk() + " 存储地址:"
                        + getStorageFileOfApk());
                long total = downloadUpdateFile(getDownloadUrlOfApk(),
                        getStorageFileOfApk().toString());
                if (total > 0) {
                    message.what = DOWN_OK;
                    handler.sendMessage(message);
                } else {
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = DOWN_ERROR;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Overridable; only FLAG_ONGOING_EVENT is set, so the user cannot swipe the notification away
     * while the download runs.
     */
    protected Notification getNotification() {
        /**
         * 响应通知， 快速更新栏目通知状况
         */
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(getICONRes()).setTicker(getStatusBarDisplayText())
                .setWhen(System.currentTimeMillis()).build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Built once and cached; onUpdate, onSuccess and onFail all mutate this same instance.
     */
    private RemoteViews getContentViewPri() {
        if (contentView == null) {
            contentView = getContentView();
        }
        return contentView;
    }

    private Notification getNotificationPri() {
        if (notification == null) {
            notification = getNotification();
        }
        return notification;
    }

    protected void onStorageError() {
        Toast.makeText(this, "插入卡", Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any earlier file is removed first, so createNewFile returning false or throwing means
        // the file could not be created, e.g. the storage or its folder is unavailable.
        getStorageFileOfApk().delete();
        boolean flag = false;
        try {
            flag = getStorageFileOfApk().createNewFile();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            //配置通知和对应的线程
            if (flag) {
                createNotification();
                createThread();
            } else {// 检测可用存储
                // On storage failure no notification or thread is created and the service stops.
                onStorageError();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void installApk() {
        Uri uri = Uri.fromFile(getStorageFileOfApk());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because a Service context has no activity task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 配置通知栏
     */
    public void createNotification() {
        getNotificationPri().contentView = getContentViewPri();
        // The Handler and downloadUpdateFile use this manager, so createNotification must run
        // before createThread.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(getNotificationUniqueIde(),
                getNotificationPri());
    }

    /**
     * 创建线程
     */
    public void createThread() {
        new DownLoadThread().start();// 线程下载文件
    }

    /**
     * Runs on the download thread and returns the number of bytes written. A 404 throws here;
     * other error codes reach getInputStream, which throws for status 400 and above.
     */
    public long downloadUpdateFile(String down_url, String file)
            throws Exception {
        float totalSize;// 文件总大小
        float downloadCount = 0;
        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url
                .openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // -1 when the server sends no length; the totalSize > 0 check below then suppresses every
        // progress update.
        totalSize = httpURLConnection.getContentLength();
        if (httpURLConnection.getResponseCode() == 404) {
            // 请求失败。
            logs("404, fail");
            throw new Exception("fail!");
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024 * 8];// 8KB缓冲
            int readsize = 0;
            while ((readsize = inputStream.read(buffer)) != -1) {
                logs("outputing data");
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                int percent;
                // Below 1% the floor would be 0 and trigger an update, so that case is forced to 1
                // (odd) instead. Example with totalSize 1,000,000: after 8192 bytes the ratio is
                // 0.82%, ceil 1, percent 1, no update; after 20480 bytes, 2.05% floors to 2, which
                // is even, so onUpdate gets ceil 3.
                if ((int) Math.ceil(((downloadCount / totalSize) * 100)) == 1) {
                    percent = 1;
                } else {
                    percent = (int) Math.floor(((downloadCount / totalSize) * 100));
                }
                logs("percent:" + percent);
                // Each 8 KB chunk that lands on an even percentage re-posts the notification, so
                // several posts can happen within the same percent.
                if (totalSize > 0 && percent % 2 == 0) {
                    logs("改变通知栏");
                    // Sizes are passed in MiB, e.g. 20480 bytes becomes about 0.0195.
                    onUpdate(getContentViewPri(),
                            (int) Math.ceil(((downloadCount / totalSize) * 100)),
                            downloadCount / 1024f / 1024f, totalSize / 1024f / 1024f);
                    notificationManager.notify(getNotificationUniqueIde(),
                            getNotificationPri());
                }
            }
            outputStream.flush();
        } finally {
            // Disconnect and close run even when reading or writing throws; the exception still
            // propagates to DownLoadThread.
            httpURLConnection.disconnect();
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return (long) downloadCount;
    }

    private void logs(String content) {
        // debug is a constant true, so every message is logged at verbose level.
        if (debug) {
            Log.v(TAG, content);
        }
    }
}
