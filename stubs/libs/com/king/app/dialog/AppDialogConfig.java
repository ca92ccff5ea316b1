// Stand-in for the AppUpdater library's dialog part, old 1.0 API (com.king.app:app-dialog, not served
// here): what the update dialog shows.
package com.king.app.dialog;

import android.view.View;

public class AppDialogConfig {
    int layoutId;
    String title;
    String content;
    String ok;
    String cancel;
    boolean hideCancel;
    View.OnClickListener onClickOk;

    public AppDialogConfig setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AppDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppDialogConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public AppDialogConfig setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public AppDialogConfig setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public AppDialogConfig setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
