/*
 * Shown before leaving the wheel page. Staying just closes the dialog; leaving restarts
 * MainActivity with the extra egg=lottery_back and finishes the current activity. LOCK_NONE keeps
 * it cancelable by the back key and by a touch outside.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.MainActivity;

/**
 * 离开转盘前的挽留弹窗：继续抽奖关闭弹窗；离开则回到首页并带上 "lottery_back"，首页据此打开砸金蛋
 */
public class LotteryBackDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "day";

    public LotteryBackDialog() {
    }

    public LotteryBackDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_lottery_back, LOCK_NONE);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.tv_lottery_back_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_lottery_back_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("egg", "lottery_back");
                // CLEAR_TOP: if MainActivity is already in the task, the activities above it are
                // finished rather than stacking another copy above them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The context must be an Activity: it starts MainActivity and is then cast and
                // finished.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
