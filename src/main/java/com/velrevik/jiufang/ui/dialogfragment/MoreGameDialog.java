/*
 * Insufficient-balance dialog. Its button either closes it, when no fragment was given, or calls
 * the fragment's onDialogClick3 and leaves closing to that fragment. It inflates its layout on
 * each onCreateView without inflateOnce or centreWindow, so it keeps the dialog's default cancel
 * behaviour and size.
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
 * 余额不足弹窗：提现金额超过余额时提示去玩游戏赚金币，按钮交给调用方的 Dialogclick3 处理
 */
public class MoreGameDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "unknown";
    private BaseFragment fragment = null;

    public MoreGameDialog() {
    }

    @SuppressLint("ValidFragment")
    public MoreGameDialog(Context context, int type, String which, BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no null-context check; a recreated instance is shown with fragment null, so its
        // button just dismisses.
        return inflater.inflate(R.layout.dialog_more_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvOk = view.findViewById(R.id.tv_more_game_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fragment given here must implement Dialogclick3, or the cast throws
                // ClassCastException on click.
                if (fragment == null)
                    dismiss();
                else
                    ((Dialogclick3) fragment).onDialogClick3();
            }
        });
    }

    public interface Dialogclick3 {
        void onDialogClick3();
    }
}
