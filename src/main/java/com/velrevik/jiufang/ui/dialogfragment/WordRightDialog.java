/*
 * Shows the level reward and the total gold in a centred dialog, and every exit calls back into
 * the owning WordFragment. Gold values arrive through setGold and are rendered by initData once
 * both the views and a non-negative allGold exist. Check and close dismiss and then call
 * fragment.onDialogClick. The double button is shown only when BaseApplication.ABTest is false,
 * and it first starts the fragment's video.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.word.WordFragment;

//答对弹窗
public class WordRightDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private WordFragment fragment = null;
    private TextView tvTitle, tvCoin, tvTip, tvDouble, tvCheck;
    private ImageView ivClose;
    /**
     * allGold -1 means setGold has not been called yet, and initData holds off until the value is
     * 0 or above.
     */
    private int gold = 0, allGold = -1;

    public interface Dialogclick {
        void onDialogClick();
    }

    public WordRightDialog() {
    }

    public WordRightDialog(Context context, int type, String which, WordFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_word_right, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        tvCoin = rootView.findViewById(R.id.tv_dialog_coin);
        tvTip = rootView.findViewById(R.id.tv_dialog_tip);
        tvDouble = rootView.findViewById(R.id.tv_dialog_double);
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        ivClose = rootView.findViewById(R.id.iv_dialog_close);
        // which "word_2000" selects the beginner-level title, and any other value gets the plain
        // one. A null which would throw NullPointerException here.
        tvTitle.setText(which.equals("word_2000") ? "恭喜过关，新手关卡奖励" : "恭喜过关");
        if (BaseApplication.ABTest) {
            tvDouble.setVisibility(View.GONE);
        } else {
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: openVideo returns first, then the dialog is dismissed, and
                    // only then does onDialogClick run, after the dialog is gone.
                    fragment.openVideo();
                    dismiss();
                    fragment.onDialogClick();
                }
            });
        }
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                fragment.onDialogClick();
            }
        };
        tvCheck.setOnClickListener(next);
        ivClose.setOnClickListener(next);
        initData();
        super.onViewCreated(rootView, savedInstanceState);
    }

    private void initData() {
        // For example, setGold(30, 900) arriving after the view is bound renders +30 and 我的金币：900
        // at once. If it arrives earlier, the call from onViewCreated renders it instead.
        if (tvCoin == null || allGold < 0) {
            return;
        }
        tvCoin.setText("+" + gold);
        tvTip.setText("我的金币：" + allGold);
    }

    //gold:本关奖励 allGold:服务器返回的金币
    public void setGold(int gold, int allGold) {
        this.gold = gold;
        this.allGold = allGold;
        initData();
    }
}
