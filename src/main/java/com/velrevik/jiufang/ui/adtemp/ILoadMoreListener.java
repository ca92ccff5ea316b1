/*
 * Declares a single no-argument callback for load-more events, implemented by listeners.
 */
package com.velrevik.jiufang.ui.adtemp;

public interface ILoadMoreListener {
    /**
     * 上拉回调接口
     */
    void onLoadMore();
}
