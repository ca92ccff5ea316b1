/*
 * Starts an APK download through DownloadManager as soon as it is constructed and waits for its
 * completion broadcast. The receiver reacts only to this download's id, unregisters itself,
 * releases the web page's download flag and opens the package installer on the finished file.
 */
package com.velrevik.jiufang.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.velrevik.jiufang.ui.MyWebViewActivity;

/**
 * Downloads an APK with the system DownloadManager into the public Download folder and opens the
 * installer when it is done. The constructor starts the download.
 */
public class DownloadUtils {
    private Context context;
    private DownloadManager downloadManager;
    private long downloadId;

    public DownloadUtils(Context context, String url, String fileName) {
        this.context = context;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved as fileName in the public Download folder; the notification stays
        // after completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        // receiver is a field initializer, so it is already set when the constructor registers it
        // here.
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The completion broadcast is sent for every download, so other ids are ignored; -1
            // covers a missing extra.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId)
                return;
            context.unregisterReceiver(this);
            // The page may start another download once this one is over.
            if (context instanceof MyWebViewActivity)
                ((MyWebViewActivity) context).setDo(false);
            // null when the download did not succeed, and then no installer is opened.
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            if (uri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK allows starting from a non-activity context; the read grant lets the
                // installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
    };
}
