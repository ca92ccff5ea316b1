// Stand-in for the AppUpdater library's dialog part, old 1.0 API (com.king.app:app-dialog, not served
// here): builds the update dialog's view from an AppDialogConfig (the layout declares the ids
// tvDialogTitle, tvDialogContent, btnDialogCancel, line, btnDialogOK) and shows or closes it. Only what
// the app calls.
package com.king.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public enum AppDialog {
    INSTANCE;

    private Dialog dialog;

    public View createAppDialogView(Context context, AppDialogConfig config) {
        View view = LayoutInflater.from(context).inflate(config.layoutId, null);
        TextView title = find(view, "tvDialogTitle");
        TextView content = find(view, "tvDialogContent");
        TextView ok = find(view, "btnDialogOK");
        TextView cancel = find(view, "btnDialogCancel");
        View line = find(view, "line");
        if (title != null && config.title != null) {
            title.setText(config.title);
        }
        if (content != null && config.content != null) {
            content.setText(config.content);
        }
        if (ok != null) {
            if (config.ok != null) {
                ok.setText(config.ok);
            }
            ok.setOnClickListener(config.onClickOk != null ? config.onClickOk : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        if (cancel != null) {
            if (config.cancel != null) {
                cancel.setText(config.cancel);
            }
            cancel.setVisibility(config.hideCancel ? View.GONE : View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
        if (line != null) {
            line.setVisibility(config.hideCancel ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    public void showDialog(Context context, View contentView, boolean isCancel) {
        dismissDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private static int id(View view, String name) {
        return view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
    }

    private static <T extends View> T find(View view, String name) {
        int id = id(view, name);
        return id == 0 ? null : (T) view.findViewById(id);
    }
}
