package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.velrevik.jiufang.R;

/**
 * Base of the app's dialogs: untitled AppCompat dialog style, a layout inflated once, a centred window.
 */
public class MDialogFragment extends DialogFragment {
    /** inflateOnce: the dialog stays cancelable as it comes */
    protected static final int LOCK_NONE = 0;
    /** inflateOnce: a touch outside doesn't close the dialog */
    protected static final int LOCK_OUTSIDE = 1;
    /** inflateOnce: neither a touch outside nor the back key closes the dialog */
    protected static final int LOCK_ALL = 2;

    /**
     * The root view is kept across onCreateView calls, so the layout and the cancel settings are
     * applied only once per instance.
     */
    private View mRootView;

    public MDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the dialog is built; a later call no longer changes
        // the style.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    //第一次才加载布局，同时按 lock 设置能否取消
    protected View inflateOnce(LayoutInflater inflater, ViewGroup container, int layoutId, int lock) {
        // This is called from onCreateView, when getDialog() already exists.
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutId, container, false);
            if (lock == LOCK_ALL)
                getDialog().setCancelable(false);
            // LOCK_OUTSIDE and LOCK_ALL both block closing by an outside touch.
            if (lock != LOCK_NONE)
                getDialog().setCanceledOnTouchOutside(false);
            if (lock == LOCK_ALL) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // This consumes only the back key, on both down and up; other keys pass
                        // on.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }
        return mRootView;
    }

    //系统用无参构造重建弹窗时（旋转屏幕、进程恢复），构造时给的 context、宿主和样式都没有了：关掉它，不再显示
    protected View dismissRecreated() {
        // Returning null gives the dialog no content; callers return this value straight away.
        dismiss();
        return null;
    }

    //窗口宽为屏幕的 0.8，背景透明，居中
    protected void centreWindow(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView();//先装好 decor，它的 setLayout 才不会盖掉下面的宽
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a screen 1080 pixels wide gives a window 864 pixels wide.
        layoutParams.width = (int) (0.8 * displayMetrics.widthPixels);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }
}
