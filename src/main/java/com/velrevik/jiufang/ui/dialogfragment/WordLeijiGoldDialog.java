/*
 * Shows the accumulated gold reward and the user's total as a centred dialog. The values come
 * through setGold, which may run before or after the view exists. Both setGold and onViewCreated
 * call initData, and whichever of them runs once the views are bound and a total is known fills
 * the texts. Unless BaseApplication.ABTest is set, a double button asks the owning WordLeijiDialog
 * to play a video and then closes this dialog; check and close only dismiss.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevik.jiufang.R;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.ui.word.WordFragment;

public class WordLeijiGoldDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private WordFragment fragment = null;
    private WordLeijiDialog leijiDialog = null;
    private TextView tvCoin, tvTip, tvDouble, tvCheck;
    private ImageView ivClose;
    /**
     * allGold starts at -1 as a not-yet-set marker, and initData writes nothing until setGold
     * supplies a value of 0 or more.
     */
    private int gold = 0, allGold = -1;

    public WordLeijiGoldDialog() {
    }

    public WordLeijiGoldDialog(Context context, int type, String which, WordFragment fragment, WordLeijiDialog leijiDialog) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        this.leijiDialog = leijiDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_word_leiji_gold, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvCoin = rootView.findViewById(R.id.tv_dialog_coin);
        tvTip = rootView.findViewById(R.id.tv_dialog_tip);
        tvDouble = rootView.findViewById(R.id.tv_dialog_double);
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        ivClose = rootView.findViewById(R.id.iv_dialog_close);
        // With ABTest set, the double button is removed from the layout (GONE) and gets no
        // listener.
        if (BaseApplication.ABTest) {
            tvDouble.setVisibility(View.GONE);
        } else {
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leijiDialog.openVideo();
                    dismiss();
                }
            });
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        tvCheck.setOnClickListener(close);
        ivClose.setOnClickListener(close);
        initData();
        super.onViewCreated(rootView, savedInstanceState);
    }

    private void initData() {
        // Skipped while the views are unbound or setGold has not run. For example, setGold(50,
        // 1200) before the view exists only stores the numbers, and the later call from
        // onViewCreated shows +50 and 我的金币：1200.
        if (tvCoin == null || allGold < 0) {
            return;
        }
        tvCoin.setText("+" + gold);
        tvTip.setText("我的金币：" + allGold);
    }

    //gold:累计奖励 allGold:服务器返回的金币
    public void setGold(int gold, int allGold) {
        this.gold = gold;
        this.allGold = allGold;
        initData();
    }
}
