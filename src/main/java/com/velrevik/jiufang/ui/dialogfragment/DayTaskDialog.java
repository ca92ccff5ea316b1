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
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;

/**
 * 每日任务奖励弹窗：day 奖励200金币，day1 奖励100金币，由宿主上报
 */
public class DayTaskDialog extends MDialogFragment {
    private View mRootView;
    private Context context;
    private int type = 1;
    private String which = "day";
    private BaseFragment fragment = null;
    private TextView tvCoin, tvOk;

    public DayTaskDialog() {
    }

    public DayTaskDialog(Context context, int type, String which, BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.dialog_day_task, container, false);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvCoin = view.findViewById(R.id.tv_dialog_coin);
        tvOk = view.findViewById(R.id.tv_dialog_ok);
        tvCoin.setText(which.equals("day") ? "+200" : "+100");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialogclick4) fragment).onDialogClick4();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public interface Dialogclick4 {
        void onDialogClick4();
    }
}
