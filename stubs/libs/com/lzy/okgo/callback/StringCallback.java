// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): receives the reply body as a String on the
// main looper; onError logs the failure.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        Log.w("OkGo", "request failed", response.getException());
    }
}
