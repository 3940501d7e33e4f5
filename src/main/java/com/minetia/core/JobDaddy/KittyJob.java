/*
 * Contract for a job JobDaddy queues: it is Serializable so it can be saved to the cache file, and
 * run followed by isDone decides whether it completed.
 */
package com.minetia.core.JobDaddy;

import java.io.Serializable;

public interface KittyJob extends Runnable, Serializable {
    /**
     * 获取 任务类型
     */
    int getJobType();

    /**
     * 任务是否完成
     */
    boolean isDone();

    /**
     * 重置任务
     */
    void reset();

    /**
     * 获取自身携带数据
     */
    Object getTagObj();

    /**
     * 携带自定义数据
     */
    void setTagObj(Object tag);

    @Override
    String toString();
}
