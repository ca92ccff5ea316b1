/*
 * Tells a new user how many gold coins are still missing before the withdrawal. The count arrives
 * as the string which and is parsed once, when the view is created; the ok button only closes the
 * dialog.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevik.jiufang.R;

/**
 * 新人提现金币不足弹窗。which 传的是当前金币数，满 3000 金币才发放新人 0.3 元
 */
public class NewUserNotMoneyDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "0";

    public NewUserNotMoneyDialog() {
    }

    @SuppressLint("ValidFragment")
    public NewUserNotMoneyDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_user_not_money, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTip = view.findViewById(R.id.tv_not_money_tip);
        // which must be a decimal integer string; anything else, null included, makes parseInt
        // throw NumberFormatException. A recreated instance keeps the default "0" and shows
        // 0/3000.
        int gold = Integer.parseInt(which);
        // For example, which "1200" gives 1200/3000 and 1800 more, while "3500" gives 0 more,
        // because max clamps the negative remainder.
        tvTip.setText("当前金币" + gold + "/3000，再赚" + Math.max(3000 - gold, 0) + "金币即可提现0.3元");
        view.findViewById(R.id.tv_not_money_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
