package com.jalvedex.pullrefreshlist;

/**
 * 刷新列表时的回掉接口
 * 
 */
public interface OnRefreshListener {
    /**
     * 刷新的回掉函数
     */
    public abstract void refresh();
}
