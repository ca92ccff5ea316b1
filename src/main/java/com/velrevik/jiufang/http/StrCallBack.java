/*
 * Callback that OKGoUtils runs with the raw JSON body of a successful reply.
 */
package com.velrevik.jiufang.http;

public interface StrCallBack {
    void requestOk(String json);
}
