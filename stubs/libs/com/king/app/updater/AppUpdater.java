// Stand-in for the AppUpdater library, old 1.0 API (com.king.app:app-updater, not served here): downloads
// the update over okhttp3 into the app's cache folder and reports to its UpdateCallback on the main thread
// (onStart, onProgress..., then onFinish or onError). Only what the app calls.
package com.king.app.updater;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.king.app.updater.callback.UpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update on a bare background thread and only hands the finished file to onFinish,
 * with no notification and no install step, where the library downloads in a service, shows
 * progress in a notification and by default offers the APK for install.
 */
public class AppUpdater {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateCallback callback;
    private volatile boolean downloading = false;

    private AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        if (downloading) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloading(true);
                }
            });
            return;
        }
        downloading = true;
        final File file = new File(context.getCacheDir(), fileName(url));
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloading(false);
                callback.onStart(url);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(file);
                        }
                    });
                } catch (final Exception e) {
                    file.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                } finally {
                    downloading = false;
                }
            }
        }, "AppUpdater").start();
    }

    private void download(File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final long progress = done;
                        final int percent = (int) (done * 100 / total);
                        final boolean isChange = percent != lastPercent;
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, total, isChange);
                            }
                        });
                    }
                }
            }
        }
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "update.apk" : name;
    }

    private void post(Runnable r) {
        if (callback != null) {
            main.post(r);
        }
    }

    public static class Builder {
        private String url;

        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, url);
        }
    }
}
