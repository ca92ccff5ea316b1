/*
 * Shows the activity points just earned as "活跃值+amount" in a centred dialog whose check button
 * only closes it; for example, amount 5 reads 活跃值+5.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevik.jiufang.R;


public class WordAddRewardDIalog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private int amount = 0;
    private TextView tvCoin, tvCheck;

    public WordAddRewardDIalog() {
    }

    public WordAddRewardDIalog(Context context, int type, String which, int amount) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.amount = amount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set only by the four-argument constructor, so a null value marks an instance
        // the system recreated. Such an instance goes to dismissRecreated, and the default amount
        // 0 is never displayed.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_word_add_reward, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvCoin = rootView.findViewById(R.id.tv_dialog_coin);
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        // amount is fixed at construction and has no setter, so this text is written once, here.
        tvCoin.setText("活跃值+" + amount);
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(rootView, savedInstanceState);
    }
}
