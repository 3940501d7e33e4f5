/*
 * Wraps one RequestBean as a job that sends it through the HttpRequest singleton. run calls
 * startTask, which blocks on a latch until one of the listener callbacks reports an outcome.
 * Success sets mStatus to 1, each failure callback sets 0, and progress sets 2. isDone reads that
 * status, so JobDaddy treats the job as finished only after a success reply.
 */
package com.minetia.core.JobDaddy;

import android.content.Context;

import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.IResponseBean;
import com.minetia.core.http.RequestBean;
import com.minetia.core.task.ITaskType;

import java.util.concurrent.CountDownLatch;

public class NewHttpJob extends BaseJob {

    /**
     * Fixed ID keeps instances saved in the cache file readable by JobDaddy's restore as long as
     * the serialized form stays compatible.
     */
    private static final long serialVersionUID = -2124L;

    /**
     * Serialized with the job; if it can't be, JobDaddy's trial write fails and this job is left
     * out of the saved file.
     */
    private RequestBean requestBean;

    public NewHttpJob(RequestBean aRequestBean) {
        requestBean = aRequestBean;
    }

    @Override
    public int getJobType() {
        return 0;
    }

    @Override
    public boolean isDone() {
        // 1: success
        return mStatus == 1;
    }

    /**
     * Empty, so a restarted job keeps its previous mStatus until a new callback overwrites it.
     */
    @Override
    public void reset() {

    }

    @Override
    public Object getTagObj() {
        return null;
    }

    @Override
    public void setTagObj(Object tag) {

    }

    @Override
    public int startTask(Context aContext, int tid) {
        setTaskID(tid);
        // Waits for the asynchronous reply, because JobDaddy reads isDone() as soon as run() returns.
        final CountDownLatch replied = new CountDownLatch(1);
        HttpRequest.getInstance().request(requestBean, new HttpListener<IResponseBean>() {
            @Override
            public void onDoBeforeRequest(RequestBean queryBean) {
                notifyStartToListener();
            }

            @Override
            public void onSuccess(RequestBean requestBean, IResponseBean responseBean) {
                setResponseBean(responseBean);
                mStatus = 1;
                notifySuccessToListener();
                replied.countDown();
            }

            @Override
            public void onTimeOut(RequestBean queryBean, Exception e) {
                mStatus = 0;
                notifyErrorToListener();
                replied.countDown();
            }

            @Override
            public void onError(RequestBean queryBean, IResponseBean responseBean) {
                mStatus = 0;
                notifyErrorToListener();
                replied.countDown();
            }

            @Override
            public void onException(RequestBean queryBean, Exception e) {
                mStatus = 0;
                notifyErrorToListener();
                replied.countDown();
            }

            @Override
            public void onConnectError(RequestBean queryBean, int status) {
                mStatus = 0;
                notifyErrorToListener();
                replied.countDown();
            }
        }, new HttpRequest.HttpRequestListener() {
            @Override
            public void onProgress(double percent) {
                // Treats percent as a fraction: 0.375 gives (int) 37.5 = 37.
                setProgress((int) (percent * 100));
                mStatus = 2;
                notifyProgressToListener();
            }
        });
        // If the thread is interrupted, the wait ends early and mStatus keeps whatever value it
        // had, so isDone may return false.
        try {
            replied.await();
        } catch (InterruptedException e) {
        }
        return 0;
    }

    @Override
    public ITaskType getTaskType() {
        return ITaskType.ITask_HttpTask;
    }

    @Override
    public void run() {
        // Passes a null context and task ID 0; startTask doesn't read the context.
        startTask(null, 0);
    }
}
