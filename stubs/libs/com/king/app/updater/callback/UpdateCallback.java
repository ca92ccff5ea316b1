// Stand-in for the AppUpdater library, old 1.0 API (com.king.app:app-updater, not served here): the
// callbacks of a download, called on the main thread.
package com.king.app.updater.callback;

import java.io.File;

public interface UpdateCallback {
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    void onProgress(long progress, long total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);

    /**
     * The stub AppUpdater never calls onCancel.
     */
    void onCancel();
}
