/*
 * Presenter contract: subscribe with a URL and a type, then unsubscribe.
 */
package com.velrevik.jiufang.base;

/**
 * 基础Presenter接口
 */
public interface BasePresenter {

    void subscribe(String url, int type);

    void unSubscribe();

}
