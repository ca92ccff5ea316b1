/*
 * Rank and reward are taken as strings from the constructor and spliced verbatim into the two
 * labels, so the caller does any formatting; for example, rank "3" and reward "500" read 第3名 and
 * +500金币. The view is built through inflateOnce with LOCK_NONE and centred with centreWindow.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevik.jiufang.R;

/**
 * 上周排行榜奖励弹窗：显示上周名次和奖励金币，点击后关闭
 */
public class RankAwardDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "egg";
    private String rank = "";
    private String reward = "";

    public RankAwardDialog() {
    }

    public RankAwardDialog(Context context, int type, String which, String rank, String reward) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.rank = rank;
        this.reward = reward;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the five-argument constructor sets context, so a system-recreated instance has
        // none. It goes to dismissRecreated, and the default empty rank and reward are never
        // shown.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_rank_award, LOCK_NONE);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_award_rank)).setText("恭喜你上周排名第" + rank + "名");
        ((TextView) view.findViewById(R.id.tv_award_gold)).setText("+" + reward + "金币");
        view.findViewById(R.id.tv_award_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
