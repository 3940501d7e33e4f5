/*
 * Queues KittyJob instances, runs them on a cached thread pool, and saves every unfinished job to
 * a cache file so they can be restored later. The job calls (add, cancel, restart, restore) only
 * post messages to mDispatchHandler on one background HandlerThread. Queue changes, file writes
 * and polling therefore happen in message order on that thread, and a finished job posts its own
 * done message back from the pool. Observer notifications are relayed through mLookHandler to the
 * main looper. initDaddy must run first: it sets OUTPUT_PATH and triggers a restore, which then
 * polls the waiting queue.
 */
package com.minetia.core.JobDaddy;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.minetia.core.task.ITaskListener;
import com.minetia.core.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobDaddy {
    /**
     * Holder class: onlyDaddy is built the first time getInstance reads it, and the JVM runs this
     * class initializer once, so there is one instance.
     */
    private static class JobDaddySingletonInner {
        static final JobDaddy onlyDaddy = new JobDaddy();
    }

    /**
     * 工作线程
     */
    private static final HandlerThread workThread = new HandlerThread(JobDaddy.class.getName());
    static {
        // Started when the class loads, so getLooper in the constructor has a running looper to
        // return.
        workThread.start();
    }

    /**
     * 工作线程 消息Handler
     */
    private final Handler mDispatchHandler;

    /**
     * 主线程 消息Handler
     */
    private final Handler mLookHandler;

    /**
     * 状态看哨人
     */
    private final Set<DaddyLook> mObserver;

    /**
     * 等待的任务
     */
    private final Deque<KittyJob> jobsWaitingQueue;
    /**
     * 实际 存储的任务数据
     */
    private final List<KittyJob> jobsRunningList;
    /**
     * 任务的执行 线程池
     */
    private ExecutorService jobExecutor;


    private final String TAG = "JobDaddy";
    /**
     * Constant true, so logs writes every message at verbose level.
     */
    private final boolean debug = true;

    private final String OUTPUT_NAME = "JobDaddy.out";
    /**
     * Empty until initDaddy sets it; while it is empty, StoreJobsInNeed and ReStoreJobsInNeed
     * can't open a file and only print the IOException.
     */
    private String OUTPUT_PATH = "";
    // 轮询等待
    private final int MSG_JOB_POLL = 18;
    // 新任务
    private final int MSG_JOB_NEW = 19;
    // 重新开始任务
    private final int MSG_JOB_RESTART = 22;
    // 取消任务
    private final int MSG_JOB_CANCEL = 23;
    // 任务完成
    private final int MSG_JOB_DONE = 21;
    // 还原任务
    private final int MSG_JOB_RESTORE = 20;

    /**
     * Builds the collections and both handlers; jobsRunningList also serves as the lock that
     * guards jobsWaitingQueue.
     */
    private JobDaddy() {
        mObserver = new HashSet<>();
        jobsWaitingQueue = new LinkedList<>();
        jobsRunningList = new ArrayList<>();
        jobExecutor = Executors.newCachedThreadPool();

        mDispatchHandler = new Handler(workThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.obj is null for poll and restore messages, so job is only dereferenced in
                // the cases that carry one.
                KittyJob job = (KittyJob) msg.obj;
                switch (msg.what) {
                    case MSG_JOB_POLL:
                        logs("轮询开始");
                        synchronized (jobsRunningList) {
                            // Takes one job per poll message and posts another poll after starting
                            // it, so the queue drains one job per message and stops when poll
                            // returns null. A started job leaves the waiting queue but stays in
                            // jobsRunningList until it is done or cancelled.
                            job = jobsWaitingQueue.poll();
                        }
                        if (job != null) {
                            logs("轮询到任务,开始任务");
                            startDoJob(job);
                            mDispatchHandler.sendEmptyMessage(MSG_JOB_POLL);
                        } else {
                            logs("轮询,没发现任务");
                        }
                        break;
                    case MSG_JOB_NEW:
                        logs("新任务:" + job.toString());
                        enqueueJobToLast(job);
                        // The job is in both collections and saved to the file before observers
                        // hear of it; the poll posted afterwards starts it.
                        StoreJobsInNeed();
                        mLookHandler.obtainMessage(MSG_JOB_NEW, job).sendToTarget();
                        mDispatchHandler.sendEmptyMessage(MSG_JOB_POLL);
                        break;
                    case MSG_JOB_RESTART:
                        logs("重新开始任务:" + job.toString());
                        // Moved to the head of the waiting queue so the next poll starts it before
                        // older jobs, and it is reset before that poll message is handled. The
                        // file is not rewritten for a restart.
                        enqueueJobToFirst(job);
                        job.reset();
                        mDispatchHandler.sendEmptyMessage(MSG_JOB_POLL);
                        break;
                    case MSG_JOB_CANCEL:
                        logs("取消任务:" + job.toString());
                        // Cancelling only removes the job from the collections; a job already
                        // handed to the pool keeps running.
                        dequeueJob(job);
                        // Saving after removal means a cancelled or finished job is not restored
                        // next time.
                        StoreJobsInNeed();
                        mLookHandler.obtainMessage(MSG_JOB_CANCEL, job).sendToTarget();
                        break;
                    case MSG_JOB_DONE:
                        logs("任务完成:" + job.toString());
                        dequeueJob(job);
                        StoreJobsInNeed();
                        mLookHandler.obtainMessage(MSG_JOB_DONE, job).sendToTarget();
                        break;
                    case MSG_JOB_RESTORE:
                        logs("还原任务");
                        ReStoreJobsInNeed();
                        // Observers get a copy of jobsRunningList, so later changes on the work
                        // thread don't alter the list they iterate on the main thread.
                        mLookHandler.obtainMessage(MSG_JOB_RESTORE, new ArrayList<>(jobsRunningList)).sendToTarget();
                        mDispatchHandler.sendEmptyMessage(MSG_JOB_POLL);
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler also call its own handleMessage, which this
                // anonymous Handler doesn't override.
                return false;
            }
        });


        // Runs on the main looper, so every DaddyLook callback happens on the main thread; it
        // reuses the same what codes to pick the callback.
        mLookHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_JOB_NEW:
                        KittyJob newJob = (KittyJob) msg.obj;
                        for (DaddyLook look : mObserver) {
                            look.onNewJobIn(newJob);
                        }
                        break;
                    case MSG_JOB_CANCEL:
                        KittyJob cancelJob = (KittyJob) msg.obj;
                        for (DaddyLook look : mObserver) {
                            look.onJobCancel(cancelJob);
                        }
                        break;
                    case MSG_JOB_DONE:
                        KittyJob doneJob = (KittyJob) msg.obj;
                        for (DaddyLook look : mObserver) {
                            look.onJobDone(doneJob);
                        }
                        break;
                    case MSG_JOB_RESTORE:
                        for (DaddyLook look : mObserver) {
                            look.onOldJobRestore((List<KittyJob>) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化 路径设置
     */
    public void initDaddy(Context ctx) {
        // In-memory jobs and observers are cleared before the restore is posted, so jobs come only
        // from the file and observers added before this call are dropped.
        String dir = FileUtil.getCacheDir(ctx);
        OUTPUT_PATH = dir + File.separator + OUTPUT_NAME;
        logs("初始化任务爸爸, 序列化路径为:" + OUTPUT_PATH);
        jobsWaitingQueue.clear();
        jobsRunningList.clear();
        mObserver.clear();
        mDispatchHandler.sendEmptyMessage(MSG_JOB_RESTORE);
    }

    /**
     * 重新恢复任务
     */
    public void restoreJob() {
        // Unlike initDaddy, this doesn't clear the collections first: restored jobs are appended,
        // and only jobsRunningList skips ones already present by equals.
        mDispatchHandler.sendEmptyMessage(MSG_JOB_RESTORE);
    }

    /**
     * 本地存储任务数据
     */
    private void StoreJobsInNeed() {
        try {
            logs("开始存储本次相应任务数据, 任务数据有" + jobsRunningList.size() + "条");
            // Rewrites the whole file from jobsRunningList, which holds both waiting and started
            // jobs, so every unfinished job is saved.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(OUTPUT_PATH));
            for (KittyJob job : jobsRunningList) {
                logs("存储任务:" + job.toString());
                try {
                    // Trial write into a throwaway buffer: a job that can't be serialized throws
                    // here and is skipped before any of it reaches the file stream.
                    new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(job);
                    out.writeObject(job);
                } catch (IOException e) {
                    e.printStackTrace();
                    logs("存储任务失败:" + e.getMessage());
                }
            }
            out.flush();
            out.close();
            logs("存储任务数据完成");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地还原数据
     */
    private void ReStoreJobsInNeed() {
        try {
            // A missing or unreadable file lands in the outer catch and nothing is restored.
            FileInputStream fileIn = new FileInputStream(OUTPUT_PATH);
            ObjectInputStream in;
            try {
                in = new ObjectInputStream(fileIn);
            } catch (IOException e) {
                fileIn.close();
                throw e;
            }
            Object obj = null;
            // Reads objects one by one into both collections through enqueueJobToLast. The loop
            // ends when obj becomes null: on EOF, on any read or cast error, or on a stored null.
            // Jobs read before the failure stay queued.
            do {
                try {
                    obj = in.readObject();
                    if (obj != null) {
                        logs("还原任务:" + obj.toString());
                        enqueueJobToLast((KittyJob) obj);
                    }
                } catch (EOFException eof) {
                    logs("读取数据到头");
                    obj = null;
                } catch (Exception e) {
                    obj = null;
                    e.printStackTrace();
                }
            } while (obj != null);
            logs("还原任务完成 任务数据有:" + jobsWaitingQueue.size() + "条");
            in.close();
        } catch (IOException e) {
            logs("还原任务完成 本地之前没有存储任务数据");
            e.printStackTrace();
        }
    }

    /**
     * 入队操作
     */
    private void enqueueJobToLast(KittyJob job) {
        // Null is ignored. Only jobsRunningList is checked for duplicates; the job is always
        // appended to the waiting queue.
        if (job != null) {
            synchronized (jobsRunningList) {
                if (!jobsRunningList.contains(job)) {
                    jobsRunningList.add(job);
                }
                jobsWaitingQueue.offerLast(job);
            }
        }
    }

    /**
     * 入队操作
     */
    private void enqueueJobToFirst(KittyJob job) {
        if (job != null) {
            synchronized (jobsRunningList) {
                if (!jobsRunningList.contains(job)) {
                    jobsRunningList.add(job);
                }
                // Removing it first keeps a job that was still waiting from appearing twice in the
                // queue.
                jobsWaitingQueue.remove(job);
                jobsWaitingQueue.offerFirst(job);
            }
        }
    }

    /**
     * 出队操作
     */
    private void dequeueJob(KittyJob job) {
        // Both removals use equals; a job found in neither collection is ignored.
        synchronized (jobsRunningList) {
            jobsRunningList.remove(job);
            jobsWaitingQueue.remove(job);
        }
    }

    /**
     * 开始执行任务
     */
    private void startDoJob(final KittyJob job) {
        // Runs on a pool thread, so several jobs can run at once. Completion is judged by isDone
        // right after run returns. A job that isn't done is only logged and stays in
        // jobsRunningList until it is restarted or cancelled.
        jobExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logs("开始执行任务:" + job.toString());
                job.run();
                if (job.isDone()) {
                    logs("任务:" + job.toString() + "执行成功");
                    mDispatchHandler.obtainMessage(MSG_JOB_DONE, job).sendToTarget();
                } else {
                    logs("任务:" + job.toString() + "执行不成功");
                }
            }
        });
    }

    public static JobDaddy getInstance() {
        return JobDaddySingletonInner.onlyDaddy;
    }

    /**
     * 添加任务
     */
    public void addJob(@NonNull KittyJob job) {
        mDispatchHandler.obtainMessage(MSG_JOB_NEW, job).sendToTarget();
    }

    /**
     * 取消任务
     */
    public void cancelJob(@NonNull KittyJob job) {
        mDispatchHandler.obtainMessage(MSG_JOB_CANCEL, job).sendToTarget();
    }


    /**
     * 重新开启任务
     */
    public void reStartJob(@NonNull KittyJob job) {
        mDispatchHandler.obtainMessage(MSG_JOB_RESTART, job).sendToTarget();
    }

    /**
     * 获取当前所有任务
     */
    public List<KittyJob> getRunningJobs() {
        // Returns a copy taken under the lock, so callers can iterate it while the work thread
        // changes the list.
        synchronized (jobsRunningList) {
            return new ArrayList<>(jobsRunningList);
        }
    }

    /**
     * 添加看哨人
     */
    public void addObserver(DaddyLook aLook) {
        // If the observer is also an ITaskListener, it is attached to every job now in either
        // collection; each of those jobs must be a BaseJob or the cast fails. Jobs added later are
        // not attached by this method.
        mObserver.add(aLook);
        if (aLook instanceof ITaskListener) {
            synchronized (jobsRunningList) {
                for (KittyJob job : jobsRunningList) {
                    ((BaseJob) job).addListener((ITaskListener) aLook);
                }
                for (KittyJob job : jobsWaitingQueue) {
                    ((BaseJob) job).addListener((ITaskListener) aLook);
                }
            }
        }
    }

    public void removeObserver(DaddyLook aLook) {
        mObserver.remove(aLook);
        if (aLook instanceof ITaskListener) {
            // Detaches the listener from jobs in both collections, mirroring addObserver.
            for (KittyJob job : jobsRunningList) {
                ((BaseJob) job).removeListener((ITaskListener) aLook);
            }
            for (KittyJob job : jobsWaitingQueue) {
                ((BaseJob) job).removeListener((ITaskListener) aLook);
            }
        }
    }

    private void logs(String content) {
        if (debug) {
            Log.v(TAG, content);
        }
    }
}
