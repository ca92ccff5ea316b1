package com.velrevik.jiufang.base;

/**
 * View接口的基类
 */
public interface BaseView<T> {

    /**
     * 参数传递
     * @param presenter presenter
     */
    void setPresenter(T presenter);

}
