/*
 * Runs a two-way sync between the local SQLite database and the server, tracking each row's sync
 * state in the is_finish_sync column. startSync checks that no sync is running and that there is
 * enough storage, then calls startSyncStep. That method uploads the pending rows as a checksummed
 * JSON string, downloads the reply into a file and has the parser apply it through insertSync.
 * Afterwards updateDataBaseAll finalises the flags, lock ids are applied, and a failure restores
 * the database copy made by backup(). Progress is shared through the singleton's syncStatus, the
 * flags set by the HTTP listeners and arrSyncIds.
 */
package com.meltavia.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.minetia.common.Constants;
import com.minetia.common.FileOperate;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.LabelGroup;
import com.minetia.common.model.SyncId;
import com.minetia.common.model.TableContent;
import com.minetia.core.http.FileResponseBean;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.RequestBean;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.model.GetItemLockResponse;
import com.minetia.tasklabels.model.StrResponseBean;
import com.minetia.tasklabels.model.TasklabelLockBean;
import com.minetia.tasklabels.utils.JsonAnalyze2;
import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.LogUtils;
import com.minetia.tasklabels.utils.MD52;
import com.minetia.tasklabels.utils.SdcardOperateUtil;
import com.meltavia.broadcast.ResetPasswordActivity;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.httprequests.RequestFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/***
 * 同步管理类
 */
public class Sync {

    /**
     * Values for strType. LOGIN adds step broadcasts and clears the avatar folder. LOGOUT skips
     * lock ids and updateDataBaseAll, and on success zeroes two stored timings.
     */
    public static final String SYNC_TYPE_NORMAL = "normal";
    public static final String SYNC_TYPE_LOGIN = "login";
    public static final String SYNC_TYPE_LOGOUT = "logout";

    /**
     * Step names sent through NotifyCenter. START, SYNC_DATA, RETRIEVING, PARSING and FINISH are
     * sent only for a LOGIN sync; ERROR and SUCCESS are sent for every type.
     */
    public static final String SYNC_STEP_ERROR = "syncStepError";
    public static final String SYNC_STEP_FINISH = "syncStepfinish";
    public static final String SYNC_STEP_RETRIEVING = "syncStepRetrieving";
    public static final String SYNC_STEP_PARSING = "syncStepParsing";
    public static final String SYNC_STEP_SYNC_DATA = "syncStepSyncData";
    public static final String SYNC_STEP_START = "syncStepStart";
    public static final String SYNC_STEP_SUCCESS = "syncStepSuccess";

    /**
     * Result strings passed between startSyncStep, analyzeJson and startSync. startSync counts
     * only SUCCESS or ANALYZE_TRUE as success; any other string is broadcast as the error.
     */
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String ANALYZE_TRUE = "true";
    public static final String ANALYZE_ERROR_CODE = "errorCode";
    public static final String ANALYZE_FALSE = "false";
    public static final String FAIL = "fail";
    public static final String CONNECTION_ERROR = "connection-error"; //网络不给力，请检测网络
    public static final String FILE_NO_FOUND = "FileNotFoundException";

    /**
     * Singleton created lazily by getInstance and handed to SyncStep and the JSON parser.
     */
    static Sync sSync = null;
    private DatabaseOperate dbOperate;
    private Context context2;
    /**
     * Set from the stored sync flag at the start of recover() and cleared once the restore copy
     * succeeds.
     */
    private boolean recover = false;

    /**
     * Set by the data listener. startSyncStep reads it right after the request calls; false there
     * turns the sync into CONNECTION_ERROR.
     */
    private boolean bGetDataFile;
    /**
     * Set by the lock listener; only together with a non-null mGetItemLockResponse does it let
     * lock ids be applied.
     */
    private boolean bGetItemLockSuccess;
    private GetItemLockResponse mGetItemLockResponse;


    /**
     * Sync ids loaded from tb_sync_ids; server rows whose id is in this list are skipped by
     * insertSync.
     */
    private ArrayList<SyncId> arrSyncIds = new ArrayList<>();

    /**
     * Replaced by the context from the most recent getInstance call and used for broadcasts and
     * starting activities.
     */
    private static Context mContext;

    /* 同步状态 */
    public enum SYNC_STATUS {
        /**
         * START is set when a sync begins, SENDDATA before the requests, OPERATEBD while the reply
         * is applied, and FINISH when idle. Any value other than FINISH blocks a new sync.
         */
        START, SENDDATA, OPERATEBD, FINISH
    }

    private SYNC_STATUS syncStatus = SYNC_STATUS.FINISH; // 默认初始状态
    /**
     * Uptime in milliseconds of the last switch to FINISH; getAnimationStatus measures from it.
     */
    private long mFinsihSyncTime = 0; // 同步完成的时间

    /**
     * Runs a normal sync, either on a new minimum-priority thread so the caller returns at once,
     * or on the calling thread.
     */
    public static void startSync(String strType, boolean bIsUseThread, boolean bIsShowErrorDlg) {

        if (bIsUseThread) {
            Thread tempThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    getInstance(TaskLabelsApp.getAppContext()).startSync(SYNC_TYPE_NORMAL);
                }
            });

            tempThread.setPriority(Thread.MIN_PRIORITY);
            tempThread.start();
        } else {
            getInstance(TaskLabelsApp.getAppContext()).startSync(SYNC_TYPE_NORMAL);
        }
    }

    private Sync(Context context) {

        dbOperate = DatabaseOperate.getInstance(context, "todo.db");
    }

    private Sync() {
    }

    private boolean mIsShowErrorDlg = true;

    /**
     * Creates the instance only on the first call. Later calls reuse it but still replace
     * mContext.
     */
    public static Sync getInstance(Context context) {
        if (sSync == null) {
            sSync = new Sync(context);
        }
        mContext = context;
        return sSync;
    }

    public SYNC_STATUS getSyncStatus() {
        // A null status is reported as FINISH, so isSyncing and isCanEdit treat it as idle.
        return syncStatus == null ? SYNC_STATUS.FINISH : syncStatus;
    }

    public void setSyncStatus(SYNC_STATUS syncStatus) {
        this.syncStatus = syncStatus;
        if (SYNC_STATUS.FINISH == this.syncStatus) {
            // Uptime, not wall time, so changes to the device clock do not affect the two-second
            // window in getAnimationStatus.
            mFinsihSyncTime = SystemClock.uptimeMillis();
        }
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public long insertObject(ContentValues cv, String tbName) {
        // Rows written from server data are marked 1, so getNeedSync, which selects only rows
        // marked 0, does not upload them again.
        cv.put("is_finish_sync", 1);
        return dbOperate.insert(tbName, cv);
    }

    public int deleteObject(String syncId, String tbName) {
        int ret;
        // Rows marked 2 are left out, so a server delete cannot remove them; updateSyncFinish
        // later turns them back to 0.
        ret = dbOperate.deleteObjectByWhereClause(tbName, "sync_id =? and is_finish_sync != ? ", new String[]{syncId, "2"});
        return ret;
    }

    private int updateObj(ContentValues cv, String tbName) {
        int ret;
        cv.put("is_finish_sync", 1);
        // Matches on the row's own sync_id and skips rows marked 2. A result of 0 means no row
        // matched, and insertOrUpdateObject then inserts instead.
        ret = dbOperate.updateObjectByWhereClause(tbName, cv, "sync_id = ? and is_finish_sync != ? ",
                new String[]{cv.getAsString("sync_id"), "2"});
        return ret;
    }

    /**
     * Builds the select for rows still pending upload (is_finish_sync = 0), each table with its
     * own type filter. share_party_label reads share_label rows whose to_user_type is not 0. Any
     * other table name returns null.
     */
    public List<ContentValues> getNeedSync(String tbName) {
        String sql = "";
        String syncFields = TableContent.getSyncFieldsByTable(tbName);
        String strIsSync = " is_finish_sync = 0 ";

        if (tbName.equals("tb_items")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync + " and item_type = 1 ";
        } else if (tbName.equals("tb_label")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync + " and label_type = 1 ";
        } else if (tbName.equals("tb_mapping")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync + " and mapping_type = 1 ";
        } else if (tbName.equals("share_label")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync + " and to_user_type = 0";
        } else if (tbName.equals("share_party_label")) {
            sql = "select " + syncFields + " from share_label where " + strIsSync + " and to_user_type <> 0";
        } else if (tbName.equals("share_user")) {
            // Two halves joined by a union put the current user in to_user_id for share_type 0 and
            // in user_id for share_type 1. insertOrUpdateObject reverses this mapping on the way
            // back in.
            sql = "select " + syncFields + ", share_user_id as user_id, '" + escapeSql(Preferences.getInstacne().getUsername()) + "' AS to_user_id" +
                    " from " + tbName + " where " + strIsSync + " and share_type = 0 " + " Union " + "select " + syncFields + ", '" + escapeSql(Preferences.getInstacne().getUsername()) + "' AS user_id, share_user_id as to_user_id" +
                    " from " + tbName + " where " + strIsSync + " and share_type = 1";
        } else if (tbName.equals("tb_user_Habits")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync;
        } else if (tbName.equals("tb_label_group")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync + " and group_type = 1";
        } else if (tbName.equals("tb_group_label_mapping")) {
            sql = "select " + syncFields + " from " + tbName + " where " + strIsSync;
        }
        if (TextUtils.isEmpty(sql)) return null;
        return dbOperate.getValuesList(sql);
    }

    /**
     * Case-insensitive match of the id against arrSyncIds; true means the server row must not
     * overwrite local data.
     */
    private boolean checkSyncId(String strSynId) {
        boolean bFlag = false;
        int index = -1;
        for (int i = 0; i < arrSyncIds.size(); i++) {
            if (strSynId.equalsIgnoreCase(arrSyncIds.get(i).getSyncId())) {
                bFlag = true;
                break;
            }
        }

        if (bFlag) {
            if (index != -1) {
                arrSyncIds.remove(index);
            }
        }
        return bFlag;
    }

    /**
     * Reloads arrSyncIds from tb_sync_ids. On an exception it returns false and leaves the list
     * empty, so no server row is skipped.
     */
    private boolean getUpdatedSyncIdsInSyncing() {
        boolean flag = true;
        this.arrSyncIds.clear();
        ArrayList<SyncId> arrObjs = new ArrayList<SyncId>();
        try {
            arrObjs = dbOperate.getList("select * from tb_sync_ids", SyncId.class);
            if (arrObjs != null) {
                if (!arrObjs.isEmpty())
                    arrSyncIds.addAll(arrObjs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Writes one server row by trying an update first and inserting only when no row was updated.
     * The return value is the update count or the value cast from insertObject, which insertSync
     * compares with -1.
     */
    public int insertOrUpdateObject(ContentValues cv, String tbName) {
        int flag;
        String strTemp;

        if (tbName.equals("share_user")) {
            String username = Preferences.getInstacne().getUsername();
            String userId = cv.getAsString("user_id");
            String toUserId = cv.getAsString("to_user_id");
            // Example: the user "alice" receives user_id "alice" and to_user_id "bob".
            // share_user_id becomes "bob" with share_type 1; the reverse pair gives "bob" with
            // share_type 0.
            if (userId.equals(username)) {
                cv.put("share_user_id", toUserId);
                // share_type 1: shared by me
                cv.put("share_type", 1);
            } else {
                cv.put("share_user_id", userId);
                cv.put("share_type", 0);
            }
            // The two server-side columns are removed before writing, so only the local share_user
            // fields reach the table.
            cv.remove("to_user_id");
            cv.remove("user_id");

            cv.put("last_action", 0);
            cv.put("is_finish_sync", 1);
            flag = updateObj(cv, tbName);
            if (flag == 0) {
                flag = (int) insertObject(cv, tbName);
            }
        }
        else {
            if (tbName.equals("share_party_label")) {
                // Rows from the share_party_label feed go into share_label, the same table
                // getNeedSync reads them from.
                tbName = "share_label";
            } else if (tbName.equals("tb_label")) {
                String label_name = cv.getAsString("label_name");
                label_name = Utils_DEL.decodeSpecial(label_name);
                cv.put("label_name", label_name);
            } else if (tbName.equals("tb_items")) {
                String item_name = cv.getAsString("item_name");
                item_name = Utils_DEL.decodeSpecial(item_name);
                cv.put("item_name", item_name);

                String item_subject = cv.getAsString("item_subject");
                item_subject = Utils_DEL.decodeSpecial(item_subject);
                cv.put("item_subject", item_subject);
            } else if (tbName.equals("tb_label_group")) {
                strTemp = cv.getAsString("sync_id");
                // The favourite group gets group_type 0, and getNeedSync uploads only groups with
                // group_type 1.
                if (strTemp != null && strTemp.compareTo(LabelGroup.getFavoriteGroupSyncId()) == 0) {
                    cv.put("group_type", "0");
                }
            }

            cv.put("last_action", 0);
            cv.put("is_finish_sync", 1);

            flag = updateObj(cv, tbName);
            if (flag == 0) {
                flag = (int) insertObject(cv, tbName);
            }
        }
        return flag;
    }

    /**
     * Called before each sync, so the ids in tb_sync_ids only ever come from the current run.
     */
    private boolean clearTbSyncIdS() {
        boolean flag = true;
        try {
            dbOperate.execSQL("delete from tb_sync_ids");
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Turns rows marked 2 back to 0 so the next sync uploads them. It stops at the first table
     * whose statement fails and returns false.
     */
    private boolean updateSyncFinish() {
        boolean flag = true;
        try {
            String[] strTables;
            strTables = TableContent.getSyncTables();

            for (String strTbName : strTables) {
                flag = dbOperate.execSQL("update " + strTbName + " set is_finish_sync = 0 where is_finish_sync == 2 ");
                if (!flag) {
                    return flag;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Runs after a successful parse. It marks every row not marked 2 as synced, turns the 2s back
     * to 0, then removes orphans in order: items of other users with no live mapping, mappings
     * whose label or item is gone, and shares of deleted labels. It returns true only if every
     * step succeeds.
     */
    public boolean updateDataBaseAll() {
        String[] strTables;
        strTables = TableContent.getSyncTables();

        boolean flag = false;
            try {
                for (String strTbName : strTables) {
                    flag = dbOperate.execSQL("update " + strTbName + " set is_finish_sync = 1 where is_finish_sync <> 2 ");
                    if (!flag) {
                        return flag;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            flag = updateSyncFinish();


        if (flag) {

            flag = false;
                // Each delete runs only if the one before it returned true, because the later
                // checks depend on the rows the earlier ones removed.
                if (dbOperate.execSQL("delete from tb_items where sync_id not in (select item_id from tb_mapping where is_deleted = 0) and user_id <> '" + escapeSql(Preferences.getInstacne().getUsername()) + "'")) {
                    if (dbOperate.execSQL("delete from tb_mapping where label_id not in (select sync_id from tb_label where is_deleted = 0) or item_id not in (select sync_id from tb_items where is_deleted = 0)")) {
                        flag = dbOperate.execSQL("delete from share_label where label_id not in (select sync_id from tb_label where is_deleted = 0) ");
                    }
                }

        }
        return flag;
    }

    /**
     * A null or empty array returns true without touching the database.
     */
    private boolean updateItemIsLock(String[] itemIds) {
        boolean flag = true;
        if (itemIds != null) {
            int length = itemIds.length;
            if (length > 0) {
            } else {
                return flag;
            }
        } else {
            return flag;
        }

        StringBuffer idString = new StringBuffer("");
        // Builds a quoted list; for ["a","b"] it gives 'a','b'.
        for (int i = 0, length = itemIds.length; i < length; i++) {
            if (i < length - 1) {
                idString.append("'" + escapeSql(itemIds[i]) + "',");
            } else {
                idString.append("'" + escapeSql(itemIds[i]) + "'");
            }
        }

        dbOperate.beginTransaction();

            // Only items owned by other users are locked; the current user's own items stay
            // unlocked.
            flag = dbOperate.execSQL("update tb_items set lock = 1" + " where sync_id in (" + idString.toString() + ") and user_id != '" + escapeSql(Preferences.getInstacne().getUsername()) + "'");

        if (flag) {
            dbOperate.setTransactionSuccessful();
        }
        dbOperate.endTransaction();
        return flag;
    }

    /**
     * Returns 1 while syncing, 2 during the 2000 ms after the last finish, and 0 otherwise.
     * Example: a sync finishes at uptime 10000 and a call comes at 11500; the gap is 1500, so the
     * result is 2.
     */
    public int getAnimationStatus() {

        if (isSyncing()) {
            return 1;
        } else if (SystemClock.uptimeMillis() - mFinsihSyncTime < 2000L) {
            return 2;
        }
        return 0;
    }

    public boolean isSyncing() {

        return getSyncStatus() != SYNC_STATUS.FINISH;
    }

    public boolean isSyncSuccess() {
        return Preferences.getInstacne().getSyncFlag();
    }

    /**
     * Restores only when the stored sync flag says the last sync failed. It returns false if no
     * restore was needed or the restore succeeded, and true if the copy threw.
     */
    public boolean recover() {

        recover = !Preferences.getInstacne().getSyncFlag();
        LogUtils.i("恢复开始");
        if (recover) {
            FileOperate fileOperate = new FileOperate();
            try {
                fileOperate.copyFile(LUtil.setString("data/data/com.minetia.tasklabels/databases/todo_backup.db", "data/data/com.calrodor.bijibao/databases/todo_backup.db"),
                        LUtil.setString("data/data/com.minetia.tasklabels/databases/todo.db", "data/data/com.calrodor.bijibao/databases/todo.db"));
                LogUtils.i("恢复完成");

                // Reopens the handle after the file was replaced, then broadcasts refreshUI so
                // screens reload from the restored data.
                dbOperate = DatabaseOperate.getInstance(mContext, "todo.db");
                Intent intent = new Intent();
                intent.setAction("refreshUI");
                String temp = "";
                if (Preferences.getInstacne().isTasklableApp()) {
                    temp = "tasklabels";
                } else {
                    temp = "bijibao";
                }
                intent.putExtra("refreshUI", temp + "changeDB");
                mContext.sendBroadcast(intent);
                recover = false;
            } catch (Exception e1) {
                LogUtils.e("e: " + e1.getMessage());
            }
        }

        return recover;
    }

    public boolean isCanEdit() {
        // Editing is blocked while server data is being written (OPERATEBD).
        return getSyncStatus() != SYNC_STATUS.OPERATEBD;
    }

    /**
     * The status guard comes first, so a second call during a sync only broadcasts an error. The
     * preparation happens in a fixed order: reset the 2 flags, clear tb_sync_ids, then run the
     * steps.
     */
    public void startSync(String strType) {
        mIsShowErrorDlg = false;
        boolean bFlag = false;

        if (getSyncStatus() != SYNC_STATUS.FINISH) {
            sendBroadcast(strType, SYNC_STEP_ERROR, "GB2496001", false);
        } else if (!isAvailableEnough()) {
            sendBroadcast(strType, SYNC_STEP_ERROR, "GB2496002", false);
        } else {
            if (strType.equals(SYNC_TYPE_LOGIN)) {
                sendBroadcastSuccess(strType, SYNC_STEP_START);
            }

            bFlag = false;
            String result;

            if (strType.equals(SYNC_TYPE_LOGIN)) dbOperate = DatabaseOperate.getInstance(TaskLabelsApp.getAppContext(), "todo.db");
            if (strType.equals(SYNC_TYPE_LOGIN)) clearAvater();
            setSyncStatus(SYNC_STATUS.START);
            if (!Constants.ISAUTOSYNC) {
                Preferences.getInstacne().setSyncFlag(true);
            }
            delDBBackup();
            // Any row still marked 2 from an earlier run becomes pending again before the upload
            // is built.
            updateSyncFinish();
            clearTbSyncIdS();

            if (strType.equals(SYNC_TYPE_LOGIN)) {
                sendBroadcastSuccess(strType, SYNC_STEP_SYNC_DATA);
            }

            result = startSyncStep(strType);

            if (strType.equals(SYNC_TYPE_LOGIN)) {
                sendBroadcast(strType, SYNC_STEP_FINISH, "", true);
            }

            // Status returns to FINISH only once the result is handled, so no new sync can start
            // while the rollback below is still copying files.

            if (result.equals(SUCCESS) || result.equals(ANALYZE_TRUE)) {
                bFlag = true;
            }


            if (bFlag) {
                Preferences.getInstacne().setSyncFlag(true);
                setSyncStatus(SYNC_STATUS.FINISH);
                Preferences.getInstacne().setLastSyncTime(Constants.SAVE_LAST_SYNC_TIME);
                deleteLocalFile();
                if (strType.equals(SYNC_TYPE_LOGOUT)) {
                    Preferences.getInstacne().setTodayAlertTiming(0L);
                    Preferences.getInstacne().setLoadedAvaterTiming(0L);
                }
                sendBroadcastSuccess(strType, SYNC_STEP_SUCCESS);

            } else {
                // The backup copy is put back before the status returns to FINISH, which the
                // comment above relies on.
                rollBackDB();
                Preferences.getInstacne().setSyncFlag(false);
                setSyncStatus(SYNC_STATUS.FINISH);
                sendBroadcast(strType, SYNC_STEP_ERROR, result, false);

                /* 这两个错误码打开修改密码界面 */
                if (result.equals("GB0105113") || result.equals("GB0103209")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ResetPasswordActivity.class);
                    // The flag is needed because mContext may not be an Activity, and such a
                    // context cannot start an activity without a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }

    }

    private boolean isAvailableEnough() {
        // Free space is available blocks times block size, in MiB, and must be more than 10.
        // Example: 5000 blocks of 4096 bytes is 20,480,000 bytes, about 19.5 MiB, so the sync may
        // go on.
        StatFs statFs = new StatFs(getSdFile().getPath());
        float tAvailableBlocks = statFs.getAvailableBlocks();
        float tBlockSize = statFs.getBlockSize();
        LogUtils.i("tAvailableBlocks = " + statFs.getAvailableBlocks());
        LogUtils.i("tBlockSize = " + statFs.getBlockSize());

        float totalSize = tAvailableBlocks * tBlockSize / 1024.0F / 1024.0F;
        LogUtils.i("totalSize = " + totalSize);
        if (totalSize > 10.0F) {
            return true;
        } else {
            return false;
        }
    }

    // 获取SD卡信息
    private File getSdFile() {
        File tSd = null;
        String path = SdcardOperateUtil.getSDPath();
        tSd = new File(path);
        return tSd;
    }

    /**
     * Must resolve to the same path as syncResultFile in startSyncStep, since the parser reads the
     * file the download wrote.
     */
    private File getReceiveJsonDataFile() {
        File tSd = null;
        String path = SdcardOperateUtil.getSDPath() + LUtil.setString("/receive_jsondata.txt", "/receive_jsondata_zh.txt");
        tSd = new File(path);
        return tSd;
    }

    private void rollBackDB() {
        FileOperate fileOperate = new FileOperate();
        fileOperate.copyFile(LUtil.setString("data/data/com.minetia.tasklabels/databases/todo_backup.db", "data/data/com.calrodor.bijibao/databases/todo_backup.db"),
                LUtil.setString("data/data/com.minetia.tasklabels/databases/todo.db", "data/data/com.calrodor.bijibao/databases/todo.db"));

        // Renews the database instance so later access opens the restored file.
        DatabaseOperate.reNewInstance(mContext, "todo.db");
    }


    /**
     * Deletes the current user's contact photo folder under the SD root; it runs only for a LOGIN
     * sync.
     */
    private void clearAvater() {
        String filePathAndName = SdcardOperateUtil.getSDPath()
                + LUtil.setString("/Tasklabels/contact_photo", "/Bijibao/contact_photo", Preferences.getInstacne()) + "/"
                + Preferences.getInstacne().getUsername();
        FileOperate fileOperate = new FileOperate();
        fileOperate.delFolder(filePathAndName);
    }

    private void delDBBackup() {
        // The path is the SD root with the backup database path appended, and it is removed with
        // delFolder.
        String filePathAndName = SdcardOperateUtil.getSDPath()
                + LUtil.setString("data/data/com.minetia.tasklabels/databases/todo_backup.db", "data/data/com.calrodor.bijibao/databases/todo_backup.db", Preferences.getInstacne());
        FileOperate fileOperate = new FileOperate();
        fileOperate.delFolder(filePathAndName);
    }

    private void deleteLocalFile() {
        FileOperate fileOperate = new FileOperate();
        // Runs only after a successful sync; after a failure the downloaded reply stays on disk.
        fileOperate.delFile(getReceiveJsonDataFile().getPath());
    }

    public HttpListener<GetItemLockResponse> getLockedhttpListener() {
        HttpListener<GetItemLockResponse> getLockedhttpListener = new HttpListener<GetItemLockResponse>() {

            @Override
            public void onDoBeforeRequest(RequestBean msg) {
                // Cleared before each request, so a response left over from an earlier sync is
                // never used.
                mGetItemLockResponse = null;
                bGetItemLockSuccess = false;
            }

            @Override
            public void onTimeOut(RequestBean msg, Exception e) {
                bGetItemLockSuccess = false;
            }

            @Override
            public void onSuccess(RequestBean msg, GetItemLockResponse response) {
                bGetItemLockSuccess = true;
                mGetItemLockResponse = response;
            }

            @Override
            public void onException(RequestBean msg, Exception e) {
                bGetItemLockSuccess = false;
            }

            @Override
            public void onError(RequestBean msg, GetItemLockResponse response) {
                // An error reply counts as a successful request but leaves mGetItemLockResponse
                // null, so startSyncStep then returns CONNECTION_ERROR.
                bGetItemLockSuccess = true;
            }

            @Override
            public void onConnectError(RequestBean msg, int statusCode) {
                bGetItemLockSuccess = false;
            }
        };
        return getLockedhttpListener;
    }



    public HttpListener<StrResponseBean> getStringhttpListener() {
        // None of the callbacks record anything, so the outcome of the syncSuccess report does not
        // change the sync result.
        HttpListener<StrResponseBean> getStringhttpListener = new HttpListener<StrResponseBean>() {

            @Override
            public void onDoBeforeRequest(RequestBean msg) {

            }

            @Override
            public void onTimeOut(RequestBean msg, Exception e) {

            }

            @Override
            public void onSuccess(RequestBean msg, StrResponseBean response) {

            }

            @Override
            public void onException(RequestBean msg, Exception e) {

            }

            @Override
            public void onError(RequestBean msg, StrResponseBean response) {

            }

            @Override
            public void onConnectError(RequestBean msg, int statusCode) {

            }
        };
        return getStringhttpListener;
    }


    public HttpListener<FileResponseBean> getDatahttpListener() {
        HttpListener<FileResponseBean> getDatahttpListener = new HttpListener<FileResponseBean>() {

            @Override
            public void onDoBeforeRequest(RequestBean request) {
                bGetDataFile = false;
            }

            @Override
            public void onSuccess(RequestBean request, FileResponseBean response) {
                bGetDataFile = true;
            }

            @Override
            public void onTimeOut(RequestBean request, Exception e) {
                bGetDataFile = false;
            }

            @Override
            public void onError(RequestBean request, FileResponseBean response) {
                // An error reply still counts as a received file, so analyzeJson parses it and can
                // pick up an errorCode from it.
                bGetDataFile = true;
            }

            @Override
            public void onException(RequestBean request, Exception e) {
                bGetDataFile = false;
            }

            @Override
            public void onConnectError(RequestBean request, int statusCode) {
                bGetDataFile = false;
            }
        };
        return getDatahttpListener;
    }

    /**
     * Without a token it only makes a backup and returns ERROR. Otherwise it uploads, downloads,
     * backs up and parses, then finalises. It returns SUCCESS, ANALYZE_TRUE (for a logout),
     * CONNECTION_ERROR, "AnalyzeError", ERROR or a server error code.
     */
    private String startSyncStep(String strType) {
        String token = Preferences.getInstacne().getToken();
        SyncStep syncStep = new SyncStep(token, sSync);
        String result;
        String username = Preferences.getInstacne().getUsername();
        if (token == null || token.equals("")) {
            backup();
            result = ERROR;
        } else {
            boolean bIsLogout = false;
            if (strType.equals(SYNC_TYPE_LOGOUT)) {
                bIsLogout = true;
            }
            String sendJsonStr = syncStep.syncFirstStep(username, bIsLogout);
            String md5Str = MD52.getMD5(sendJsonStr);
            // The upload is sent as the JSON string, an @ sign, and the MD5 of that JSON.
            sendJsonStr = sendJsonStr + "@" + md5Str;
            setSyncStatus(SYNC_STATUS.SENDDATA);
            File syncResultFile = new File(SdcardOperateUtil.getSDPath() + LUtil.setString("/receive_jsondata.txt", "/receive_jsondata_zh.txt"));

            RequestFactory.clientDatapackageBean(sendJsonStr, syncResultFile.getPath(), getDatahttpListener());

            if (Preferences.getInstacne().isTasklableApp()) {
                if (!strType.equals(SYNC_TYPE_LOGOUT)) {
                    RequestFactory.getLockSyncIds(username, getLockedhttpListener());
                }
            } else {
                // Apps other than Tasklabels never request lock ids, so this flag stays false for
                // them.
                bGetItemLockSuccess = false;
            }

            RequestFactory.clientSyncStatus(token, "syncSuccess", getStringhttpListener());

            // OPERATEBD makes isCanEdit return false while the database is being written.
            setSyncStatus(SYNC_STATUS.OPERATEBD);
            // The backup is taken after the requests and before parsing, so rollBackDB restores
            // the database as it was just before the reply was applied.
            backup();
            if (!bGetDataFile) {
                return CONNECTION_ERROR;//网络不给力，请检测网络
            }

            if (strType.equals(SYNC_TYPE_LOGIN)) {
                sendBroadcastSuccess(strType, SYNC_STEP_RETRIEVING);
            }

            // Loaded before parsing because insertSync calls checkSyncId against this list while
            // the parser writes rows.
            getUpdatedSyncIdsInSyncing();

            if (strType.equals(SYNC_TYPE_LOGIN))
                sendBroadcast(strType, SYNC_STEP_PARSING, "", true);

            String str = analyzeJson(getReceiveJsonDataFile(), null);
            // A LOGOUT parse that returns ANALYZE_TRUE skips this block and returns "true", which
            // startSync also counts as success.
            if (str.equals(ANALYZE_TRUE) && !strType.equals(SYNC_TYPE_LOGOUT)) {
                updateDataBaseAll();

                if (Preferences.getInstacne().isTasklableApp()) {
                    if (bGetItemLockSuccess && mGetItemLockResponse != null) {
                        TasklabelLockBean tasklabelLockBean = mGetItemLockResponse.getTasklabelLockBean();

                        if (tasklabelLockBean != null) {
                            String[] itemIds = tasklabelLockBean.getLockSyncIds();
                            updateItemIsLock(itemIds);
                        }
                    } else if (mGetItemLockResponse == null) {
                        // A missing lock response makes the whole sync fail here, after the data
                        // was written, so startSync rolls back to the backup.
                        result = CONNECTION_ERROR;
                        return result;
                    }
                }
                DataManager.getInstance().resetAlarm();
                DataManager.getInstance().calculateLockCreateTimeForNormalMember();

                NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");

                result = SUCCESS;
            } else {
                result = str;
                // FileNotFoundException becomes "AnalyzeError" and "false" becomes ERROR; an
                // errorCode from the server is passed on unchanged.
                if (str.equals(FILE_NO_FOUND)) {
                    result = "AnalyzeError";

                } else if (str.equals(ANALYZE_FALSE)) {
                    result = ERROR;
                }
            }
        }
        return result;
    }

    public long getLastSyncTime() {
        return Preferences.getInstacne().getLastSyncTime();
    }

    /**
     * Parses the downloaded file, or the string when file is null. The result is the first entry's
     * errorCode if it has one, otherwise "true", and an empty list also gives "true".
     */
    private String analyzeJson(File file, String str) {
        String s = null;
        try {
            List<ContentValues> allmessages = new ArrayList<ContentValues>();

            JsonAnalyze2 ja = new JsonAnalyze2();
            if (file != null) {
                allmessages = ja.analyzeJsonStream(file, sSync);
            } else {
                allmessages = ja.analyzeJsonString(str);
            }

            if (!allmessages.isEmpty()) {
                if (allmessages.get(0).get("errorCode") != null)
                    s = (String) allmessages.get(0).get("errorCode");
                else {
                    s = "true";
                }
            } else {
                s = "true";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On any failure the last sync time is reset to its backup value before the result
            // string is chosen.
            Preferences.getInstacne().setLastSyncTime(Preferences.getInstacne().getLastSyncTimeBackup());
            s = "FileNotFoundException";
        } catch (IOException e) {
            e.printStackTrace();
            Preferences.getInstacne().setLastSyncTime(Preferences.getInstacne().getLastSyncTimeBackup());
            s = "false";
        } catch (Exception e) {
            Preferences.getInstacne().setLastSyncTime(Preferences.getInstacne().getLastSyncTimeBackup());
            s = "false";
        }
        return s;

    }

    /**
     * Soft-deletes the mappings of a removed item, or the mappings and shares of a removed label.
     * It sets is_finish_sync to 0 so the next sync uploads the deletion; any other table name does
     * nothing.
     */
    public void deleteMappingByItemOrLabel(String labelID, String tbName) {
        if (tbName.equals("tb_items")) {
            dbOperate.execSQL("update tb_mapping set is_deleted = 1,is_finish_sync = 0,last_action = 2 ,updated_time = " + System.currentTimeMillis() + " where "
                    + "item_id = " + "'" + escapeSql(labelID) + "'");
        } else if (tbName.equals("tb_label")) {
            delete("tb_mapping", labelID);
            delete("share_label", labelID);
        }
    }

    public void delete(String tbName, String labelID) {
        dbOperate.execSQL("update " + tbName + " set is_deleted = 1,is_finish_sync = 0,last_action = 2 ,updated_time = " + System.currentTimeMillis() + " where label_id = "
                + "'" + escapeSql(labelID) + "'");
    }

    /**
     * Applies only to a due_time that starts with "-" and still contains "-" after that sign is
     * stripped. The first 10 characters are parsed as a date at 00:00:00, and its epoch millis are
     * stored as the new due_time.
     */
    private void changeDateToLong(ContentValues cv) {
        String date = cv.getAsString("due_time");
        if (date.startsWith("-")) {
            date = date.substring(1, date.length());
            if (date.contains("-")) {
                date = date.substring(0, 10);
                long temp = Utils_DEL.StringToDate(date + " 00:00:00", null).getTime();
                date = String.valueOf(temp);
                cv.put("due_time", date);
            }
        }
    }

    /**
     * Applies parsed server rows in one transaction. Each entry's tableName and operateName are
     * removed before it is written, rows listed in arrSyncIds are skipped, and other operations
     * are ignored. The transaction commits unless the last insert-or-update result was -1.
     */
    public boolean insertSync(List<ContentValues> list, boolean bFlag) {
        int flag = 0;
        boolean bIsSuccess = true;
        int size = list.size();
        dbOperate.beginTransaction();

        try {
            for (int i = 0; i < size; i++) {
                ContentValues cv = list.get(i);
                String tempTbName = cv.getAsString("tableName");
                String operateName = cv.getAsString("operateName");
                String syncId = cv.getAsString("sync_id");
                cv.remove("tableName");
                cv.remove("operateName");
                if (cv.getAsString("due_time") != null) {
                }
                if (!checkSyncId(syncId)) {
                    if (operateName.equalsIgnoreCase("delete")) {
                        deleteObject(syncId, tempTbName);
                    } else if (operateName.equalsIgnoreCase("insertOrUpdate") || operateName.equalsIgnoreCase("insert")) {
                        flag = insertOrUpdateObject(cv, tempTbName);
                    }
                }
            }

            if (flag != -1) {
                dbOperate.setTransactionSuccessful();
            } else {
                bIsSuccess = false;
            }

        } finally {
            // endTransaction runs in finally, so an exception rolls back every row of the batch
            // and is still thrown to the caller.
            dbOperate.endTransaction();
        }
        return bIsSuccess;
    }

    private void sendBroadcast(String strType, String strContent, String strError, boolean bIsSuccess) {
        NotifyCenter.sendBoardcastForRefreshUI(strType, strContent, strError, bIsSuccess);
    }

    private void sendBroadcastSuccess(String strType, String strContent) {
        NotifyCenter.sendBoardcastForRefreshUI(strType, strContent, "", true);
    }

    private boolean backup() {
        boolean isSuccess = true;
        FileOperate fileOperate = new FileOperate();

        try {
            fileOperate.copyFile(LUtil.setString("data/data/com.minetia.tasklabels/databases/todo.db", "data/data/com.calrodor.bijibao/databases/todo.db", Preferences.getInstacne()),
                    LUtil.setString("data/data/com.minetia.tasklabels/databases/todo_backup.db", "data/data/com.calrodor.bijibao/databases/todo_backup.db", Preferences.getInstacne()));
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

}
