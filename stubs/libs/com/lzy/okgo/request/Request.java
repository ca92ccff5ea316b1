// Stand-in for OkGo's request builder (com.lzy.okgo.request): GET sends the params as a query string,
// POST as a form body; HTTP and network failures go to onError, every callback runs on the main looper.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class Request<T> {
    private final String url;
    private final boolean post;
    private HttpParams params = new HttpParams();
    private HttpHeaders headers = new HttpHeaders();

    public Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public Request<T> headers(HttpHeaders headers) {
        this.headers = headers;
        return this;
    }

    public void execute(final StringCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                query.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(query.build()).get();
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<String>(null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) throws IOException {
                String body = raw.body() == null ? null : raw.body().string();
                raw.close();
                if (raw.isSuccessful()) {
                    deliver(callback, new Response<>(body, null), true);
                } else {
                    deliver(callback, new Response<>(body, new IOException("HTTP " + raw.code())), false);
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean ok) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
