/*
 * The withdrawal amount can arrive before or after the view exists. money is always stored and is
 * also written into tvMoney once that view is bound. The ok button either closes the dialog or,
 * when a host fragment was given, hands control to that fragment through Dialogclick.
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
import com.velrevik.jiufang.base.BaseFragment;

/**
 * 提现结果弹窗。setMoney 在 show() 之后、界面生成之前调用，所以金额先存下，界面生成时再显示
 */
public class TixianResultDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "unknown";
    private BaseFragment fragment = null;
    private String money = "";
    private TextView tvMoney;

    public TixianResultDialog() {
    }

    @SuppressLint("ValidFragment")
    public TixianResultDialog(Context context, int type, String which, BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    /**
     * Before onViewCreated, tvMoney is null, so only money is kept. onViewCreated later calls this
     * again with the stored value; for example, "0.3" becomes 提现0.3元申请已提交.
     */
    public void setMoney(String money) {
        this.money = money;
        if (tvMoney != null)
            tvMoney.setText("提现" + money + "元申请已提交");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tixian_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMoney = view.findViewById(R.id.tv_tixian_result_money);
        setMoney(money);
        view.findViewById(R.id.tv_tixian_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a host fragment the dialog does not dismiss itself, and closing it is left
                // to the fragment. The fragment must implement Dialogclick, otherwise the cast
                // throws ClassCastException.
                if (fragment == null)
                    dismiss();
                else
                    ((Dialogclick) fragment).onDialogClick();
            }
        });
    }

    public interface Dialogclick {
        void onDialogClick();
    }
}
