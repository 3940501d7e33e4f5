/*
 * Runs stored background tasks inside an Android service. TaskManagerUtil keeps each task as Gson
 * JSON in SharedPreferences, along with a JSON map from id to class name. TaskService picks stored
 * ids that are not yet running, rebuilds each one and runs its startTask on a new thread. A result
 * of 0 deletes the task from storage and, through a handler, leads to the next pick; any other
 * result puts it in failTaskList while it stays in runningTaskList. The shared lists are guarded
 * by the service instance's monitor, and the service stops itself once the stored list and the
 * running list are both empty.
 */
package com.minetia.core.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TaskService extends Service {
    public static final String TAG = "Core_TaskService";
    /**
     * The three extras are read with a default of -1, so -1 means the extra is absent and cannot
     * be used as a task id.
     */
    public static final String KEY_SERVICE_ADD_TASKID = "key_add_taskid";
    public static final String KEY_SERVICE_REMOVE_TASKID = "key_remove_taskid";
    public static final String KEY_SERVICE_RELOAD_TASKID = "key_reload_taskid";
    private static final int MSG_THREAD_OVER = 0;
    /**
     * Static because TaskManagerUtil.getInstance reads and assigns this same field, so the service
     * and every caller of getInstance in the process share one manager and one set of in-memory
     * lists.
     */
    private static TaskManagerUtil taskManager;
    private Handler.Callback callback;
    private Handler handler;
    private Runnable checkRunable = null;

    public TaskService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through
        // onStartCommand intents.
        return null;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "TaskService onCreate");

        taskManager = TaskManagerUtil.getInstance(getApplicationContext());
        // The handler is built here, with no explicit looper, so it uses the looper of the thread
        // running onCreate; worker threads send MSG_THREAD_OVER to it.
        initHandler();
        super.onCreate();
    }

    /**
     * Creates the runnable once and returns the same instance on each later call, so every delayed
     * post from onStartCommand queues the same check.
     */
    public Runnable getCheckRunable() {
        if (checkRunable == null) {
            checkRunable = new Runnable() {

                @Override
                public void run() {
                    synchronized (TaskService.this) {
                        // Stored ids whose JSON is empty are removed first, so the steps below no
                        // longer count them.
                        taskManager.checkTasks();
                        //retry fail task; reloadTask removes the entry, so the head is taken each time
                        while (taskManager.failTaskList.size() > 0) {
                            Log.v(TAG, "(循环)taskService启动,2秒后检测发现失败队列中有任务 num:" + taskManager.failTaskList.size() + " 开始重载");
                            int failId = taskManager.failTaskList.keyAt(0);
                            reloadTask(failId);
                        }


                        // Nothing running but tasks stored starts one runner per stored task; with
                        // stored ids {1,2,3}, the three synchronized execute calls pick 1, 2 and 3
                        // in turn, because each sees the ids already placed in runningTaskList.
                        if (taskManager.runningTaskList.size() == 0 && taskManager.getTaskClassList().size() > 0) {
                            Log.v(TAG, "taskService启动,2秒后检测发现运行队列=0,任务队列>0,开始启动轮询");
                            for (int i = 0; i < taskManager.getTaskClassList().size(); i++) {
                                startThreadNext();
                            }
                        } else {
                            Log.v(TAG, "taskService启动,2秒后检测发现符合(运行队列>0或者任务队列==0),不启动轮询");
                            // Reached when something is running or nothing is stored; the service
                            // stops only if both lists are empty.
                            stopServiceIfNeed();
                        }
                    }
                }
            };
        }
        return checkRunable;
    }

    /**
     * A thread already running this task is not stopped; if it later succeeds, its own removeTask
     * call finds no stored entry and returns false.
     */
    private synchronized void deleteTask(final int removeTaskId) {
        Log.v(TAG, "开始删除任务，taskId:" + removeTaskId);
        taskManager.runningTaskList.remove(removeTaskId);
        taskManager.failTaskList.remove(removeTaskId);
        taskManager.removeTask(removeTaskId);
        stopServiceIfNeed();
    }

    /**
     * Retries a task on a new thread and reads it from runningTaskList, because a failed run
     * leaves its task there as well as in failTaskList.
     */
    private void reloadTask(final int reloadTaskId) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Log.v(TAG, "开始重载任务，taskId:" + reloadTaskId);
                int resultCode = 0;
                ITask task;
                synchronized (TaskService.this) {
                    task = taskManager.runningTaskList.get(reloadTaskId);
                }
                // With no running entry for the id, resultCode stays 0 and the success branch
                // removes the id from storage.
                if (task != null) {
                    resultCode = task.startTask(TaskService.this, reloadTaskId);
                }
                if (resultCode == 0) {
                    Log.v(TAG, "执行任务成功，taskId:" + reloadTaskId);
                    synchronized (TaskService.this) {
                        taskManager.runningTaskList.remove(reloadTaskId);
                        taskManager.removeTask(reloadTaskId);
                        Log.v(TAG, "移除正在执行队伍中的此任务，队列情况:" + taskManager.runningTaskList);
                        stopServiceIfNeed();
                    }

                } else {
                    Log.v(TAG, "执行任务失败，taskId:" + reloadTaskId);
                    synchronized (TaskService.this) {
                        // A failed retry puts the id back in failTaskList, so the next check will
                        // retry it again.
                        taskManager.failTaskList.put(reloadTaskId, task);
                    }
                }
            }
        };
        // The entry is removed on the calling thread before the worker starts, so it is absent
        // only while the retry runs.
        synchronized (this) {
            taskManager.failTaskList.remove(reloadTaskId);
        }
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand main:" + (Looper.getMainLooper() == Looper.myLooper()));
        if (intent != null) {
            // Extras are checked in the order add, remove, reload, and only the first one present
            // is acted on; the add id itself is not used, since the runner picks the first stored
            // id that is not running.
            int newTaskId = intent.getIntExtra(KEY_SERVICE_ADD_TASKID, -1);
            Log.v(TAG, "newTaskId:" + newTaskId);
            if (newTaskId != -1) {
                Log.v(TAG, "新加了任务");
                startThreadNext();
                return super.onStartCommand(intent, flags, startId);
            }
            int removeId = intent.getIntExtra(KEY_SERVICE_REMOVE_TASKID, -1);
            if (removeId != -1) {
                deleteTask(removeId);
                return super.onStartCommand(intent, flags, startId);

            }
            if (removeId == -1) {
                int reloadId = intent.getIntExtra(KEY_SERVICE_RELOAD_TASKID, -1);
                if (reloadId != -1) {
                    reloadTask(reloadId);
                    return super.onStartCommand(intent, flags, startId);
                }
            }
        }
        // Reached when the intent is null or carries none of the three ids; the check runs 3000 ms
        // later on the handler's thread.
        handler.postDelayed(getCheckRunable(), 3000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized, so runners started together choose tasks one after another and never pick the
     * same id.
     */
    private synchronized void execute() {
        Log.v(TAG, "startThreadNext调用 task num:" + taskManager.getTaskClassList().size() + ",running num:" + taskManager.runningTaskList.size());

        // Runs only when there are more stored ids than running ones. For example, stored {2,5,7}
        // with 2 running: index 0 is skipped, index 1 breaks the loop, and taskId 5 is chosen.
        if (taskManager.getTaskClassList().size() > taskManager.runningTaskList.size()) {
            Log.v(TAG, "开始轮询任务");
            int taskId = 0;
            for (int i = 0; i < taskManager.getTaskClassList().size(); i++) {
                taskId = taskManager.getTaskClassList().keyAt(i);
                ITask runningTask = taskManager.runningTaskList.get(taskId);
                if (runningTask == null) {
                    Log.v(TAG, "执行队列不包含任务，taskId:" + taskId);
                    break;
                } else {
                    Log.v(TAG, "执行队列已包含任务，taskId:" + taskId + " 略过");
                    // Every stored id is already running, so there is nothing to start.
                    if (i == taskManager.getTaskClassList().size() - 1) {
                        Log.v(TAG, "执行队列已包含所有要执行的任务, 轮询终止");
                        stopServiceIfNeed();
                        return;
                    }
                }
            }

            // getTaskById returns null for an unreadable or empty entry and removes that id from
            // storage, which can leave both lists empty.
            final ITask task = taskManager.getTaskById(taskId);
            if (task == null) {
                Log.v(TAG, "任务队列中没有id:" + taskId + ", 轮询终止");
                //终止service
                stopServiceIfNeed();
                return;
            }
            // Placed in runningTaskList under the lock before the thread starts, so a concurrent
            // execute call skips this id.
            taskManager.runningTaskList.put(taskId, task);
            Log.v(TAG, "task id:" + taskId + "添加到正在执行队伍，队列情况:" + taskManager.runningTaskList.toString());
            final int finalTaskId = taskId;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Log.v(TAG, "taskId:" + finalTaskId + " 进入任务线程");
                    int resultCode = 0;
                    if (task != null) {
                        Log.v(TAG, "任务不为空, 开始执行任务，taskId:" + finalTaskId);
                        resultCode = task.startTask(TaskService.this, finalTaskId);
                    }
                    if (resultCode == 0) {
                        Log.v(TAG, "执行任务成功，taskId:" + finalTaskId);
                        synchronized (TaskService.this) {
                            taskManager.runningTaskList.remove(finalTaskId);
                            taskManager.removeTask(finalTaskId);
                            Log.v(TAG, "移除正在执行队伍中的此任务，队列情况:" + taskManager.runningTaskList);
                        }
                        // The result is passed back to the handler's thread, which decides whether
                        // to stop or to schedule the next pick.
                        Message msg = handler.obtainMessage(MSG_THREAD_OVER);
                        msg.arg1 = finalTaskId;
                        msg.obj = this;
                        handler.sendMessage(msg);
                    } else {
                        Log.v(TAG, "执行任务失败，taskId:" + finalTaskId);
                        // The task stays in runningTaskList as well, so execute skips it and the
                        // service does not stop until a reload or a delete clears it.
                        synchronized (TaskService.this) {
                            taskManager.failTaskList.put(finalTaskId, task);
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * execute runs on its own short-lived thread, so a caller such as the handler's thread never
     * blocks on the service lock.
     */
    private void startThreadNext() {
        Thread threadRunner = new Thread(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
        threadRunner.start();
    }

    private void initHandler() {
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_THREAD_OVER:
                        Log.v(TAG, "完成任务，taskId:" + msg.arg1);
                        // If tasks remain, the next pick is scheduled 500 ms later instead of
                        // ending the chain.
                        final boolean stop = stopServiceIfNeed();
                        if (!stop) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startThreadNext();
                                }
                            }, 500);
                        }
                        break;
                }
                // Returning false lets Handler.handleMessage run after this callback.
                return false;
            }
        };
        handler = new Handler(callback);
    }

    /**
     * failTaskList is not checked, because failed tasks also stay in runningTaskList, which keeps
     * the service alive.
     */
    protected synchronized boolean stopServiceIfNeed() {
        boolean stopService = false;
        if (taskManager.getTaskClassList().size() == 0 && taskManager.runningTaskList.size() == 0) {
            Log.v(TAG, "结束服务");
            stopSelf();
            stopService = true;
        }
        return stopService;
    }

    public static class TaskManagerUtil {
        public static final String TASK_MANAGER_FILE_NAME = "task_manager_file";
        public static final String KEY_TASK_CLASS_LIST = "key_task_class_list";
        /**
         * Both lists exist only in memory and are created only in getInstance; after a restart,
         * failures and running state are rebuilt from storage by the check runnable.
         */
        public SparseArray<ITask> runningTaskList;
        public SparseArray<ITask> failTaskList;
        private SharedPreferences pref;
        /**
         * Loaded from SharedPreferences on first use and then cached; every add and remove updates
         * this cache and rewrites the stored JSON.
         */
        private SparseArray<String> taskClassList;

        private TaskManagerUtil(Context context) {
            pref = context.getSharedPreferences(TASK_MANAGER_FILE_NAME, Context.MODE_PRIVATE);
        }

        public static TaskManagerUtil getInstance(Context context) {
            // The first call creates the manager and stores it in TaskService's static field;
            // later calls ignore their context.
            if (taskManager == null) {
                taskManager = new TaskManagerUtil(context);
                taskManager.runningTaskList = new SparseArray<>();
                taskManager.failTaskList = new SparseArray<>();
            }
            return taskManager;
        }

        public SparseArray<String> getTaskClassList() {
            if (taskClassList == null) {
                // A missing or empty stored string gives an empty list, so a first run starts with
                // no tasks.
                String taskClassListStr = pref.getString(KEY_TASK_CLASS_LIST, null);
                if (!TextUtils.isEmpty(taskClassListStr)) {
                    Gson gson = new Gson();
                    taskClassList = gson.fromJson(taskClassListStr, new TypeToken<SparseArray<String>>() {
                    }.getType());
                } else {
                    taskClassList = new SparseArray<>();
                }
            }
            Log.v(TAG, "TaskManagerUtil getTaskClassList num: " + taskClassList.size());
            return taskClassList;
        }

        public int addTask(ITask task) {
            int result = -1;
            SparseArray<String> taskClassList = getTaskClassList();
            int id;
            if (taskClassList.size() == 0) {
                Log.v(TAG, "TaskManagerUtil 之前不存在任务，把第一个任务的id设置为1");
                id = 1;
            } else {
                // SparseArray keys are kept in ascending order, so the last key is the largest:
                // stored ids {1,3} give a new id of 4. Ids freed by removal below the largest are
                // not reused.
                id = taskClassList.keyAt(taskClassList.size() - 1) + 1;
                Log.v(TAG, "TaskManagerUtil 之前存在任务,id设为:" + id);
            }
            // A false result, for a null task or a taken id, makes addTask return -1.
            if (changeTask(1, id, task)) {
                Log.v(TAG, "TaskManagerUtil 添加成功 id:" + id);
                result = id;
            }
            return result;
        }

        public boolean removeTask(int id) {
            return changeTask(2, id, null);
        }

        /**
         * Operation 1 adds and 2 removes; any other code does nothing and returns false.
         */
        private boolean changeTask(int operate, int id, ITask task) {
            boolean result = false;
            switch (operate) {
                case 1:
                    result = addTask(id, task);
                    break;
                case 2:
                    result = removeTaskById(id);
                    break;
            }
            return result;
        }

        private boolean addTask(int id, ITask task) {
            Log.v(TAG, "TaskManagerUtil addTask : " + task + "  id:" + id);
            boolean result = false;
            SparseArray<String> taskClassList = getTaskClassList();
            // Rejects a null task or an id that is already stored, so an existing entry is never
            // overwritten.
            if (task != null && taskClassList.indexOfKey(id) < 0) {
                Log.v(TAG, "TaskManagerUtil addTask : " + task + "  id:" + id + "不存在队列中,可以添加");
                taskClassList.put(id, task.getClass().getName());
                Gson gson = new Gson();
                String jsonTask = gson.toJson(task);
                String jsonTaskClassList = gson.toJson(taskClassList);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(getTaskKey(id), jsonTask);
                editor.putString(KEY_TASK_CLASS_LIST, jsonTaskClassList);
                // apply writes to disk in the background; the cached list was updated above, so
                // reads in this process already see the new task.
                editor.apply();

                result = true;
            } else {
                Log.v(TAG, "TaskManagerUtil addTask : " + task + "  id:" + id + "存在队列中,不可以添加");
            }
            return result;
        }

        private boolean removeTaskById(int id) {
            Log.v(TAG, "TaskManagerUtil removeTaskById  id:" + id);
            boolean result = false;
            SparseArray<String> taskClassList = getTaskClassList();
            if (taskClassList.indexOfKey(id) >= 0) {
                Log.v(TAG, "TaskManagerUtil removeTaskById  id:" + id + "队列存在,可以移除");
                taskClassList.remove(id);
                Gson gson = new Gson();
                String jsonTaskClassList = gson.toJson(taskClassList);
                SharedPreferences.Editor editor = pref.edit();
                // The task's JSON and its entry in the id list are removed in the same editor, so
                // neither is left without the other.
                editor.remove(getTaskKey(id));
                editor.putString(KEY_TASK_CLASS_LIST, jsonTaskClassList);
                editor.apply();

                result = true;
            } else {
                Log.v(TAG, "TaskManagerUtil removeTaskById  id:" + id + "队列不存在,不可以移除");
            }
            return result;
        }

        private String getTaskKey(int id) {
            // Every task's JSON is stored under this prefix plus its id, for example "Task_4".
            return "Task_" + id;
        }

        public ITask getTaskById(int id) {

            ITask task = null;
            SparseArray<String> taskClassList = getTaskClassList();

            // An id missing from the list returns null without touching storage.
            if (taskClassList.indexOfKey(id) >= 0) {
                String taskContentStr = pref.getString(getTaskKey(id), null);
                if (!TextUtils.isEmpty(taskContentStr)) {
                    try {
                        Gson gson = new Gson();
                        // The class name saved at add time selects the type Gson builds. Any
                        // exception leaves task null and drops the id from the stored list.
                        task = (ITask) gson.fromJson(taskContentStr, Class.forName(taskClassList.get(id)));
                        task.addListener(TaskManager.getDefaultTaskListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                        task = null;
                        changeTask(2, id, null);
                    }
                } else {
                    //erro task
                    Log.v(TAG, "这个id对应的task内容为空 id:" + id);
                    // An id whose content is empty is removed from storage, so later calls do not
                    // find it again.
                    changeTask(2, id, null);
                }
            }
            return task;
        }

        public void checkTasks() {
            // Walks from the last index down, so removing the current id shifts only entries
            // already checked. With keys {1,2,3} and an empty entry for 2, removal at index 1
            // leaves index 0 still to be visited.
            for (int i = taskManager.getTaskClassList().size() - 1; i >= 0; i--) {
                int taskId = taskManager.getTaskClassList().keyAt(i);
                SparseArray<String> taskClassList = getTaskClassList();
                if (taskClassList.indexOfKey(taskId) >= 0) {
                    String taskContentStr = pref.getString(getTaskKey(taskId), null);
                    if (TextUtils.isEmpty(taskContentStr)) {
                        Log.v(TAG, "这个id对应的task内容为空，删除这个任务 id:" + taskId);
                        changeTask(2, taskId, null);
                    }
                }
            }
        }
    }
}
