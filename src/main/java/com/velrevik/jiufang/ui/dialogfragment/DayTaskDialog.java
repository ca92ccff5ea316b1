/*
 * Reward dialog for a daily task. It shows +200 when which is "day" and +100 for any other value.
 * Its ok button hands control to the host fragment given in the constructor, which must implement
 * Dialogclick4 and does the dismissing.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;

/**
 * 每日任务奖励弹窗：day 奖励200金币，day1 奖励100金币，由宿主上报
 */
public class DayTaskDialog extends MDialogFragment {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) return dismissRecreated();
        // LOCK_ALL: neither the back key nor a touch outside closes the dialog, which leaves the
        // ok button as the user's way out.
        View rootView = inflateOnce(inflater, container, R.layout.dialog_day_task, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvCoin = view.findViewById(R.id.tv_dialog_coin);
        tvOk = view.findViewById(R.id.tv_dialog_ok);
        tvCoin.setText(which.equals("day") ? "+200" : "+100");
        tvOk.setOnClickListener(new View.OnClickListener() {
            // The dialog doesn't dismiss itself here; closing is left to the host's
            // onDialogClick4.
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
