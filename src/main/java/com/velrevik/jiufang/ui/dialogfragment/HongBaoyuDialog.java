/*
 * Red-packet rain dialog. Tapping the packet posts a red_pack report to activity/report with a
 * random gold amount fixed at construction; in requestOk the packet is hidden and the gold shown.
 * A touch outside doesn't close it, while the close icon and the back key do.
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
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.lzy.okgo.model.HttpParams;

/**
 * 红包雨：点开红包领取金币（与整点红包同样上报 red_pack）
 */
public class HongBaoyuDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "sign";
    private ImageView ivHongbao, ivClose;
    private TextView tvCoin;
    /**
     * 10 only remains on the no-arg path, which is dismissed in onCreateView before any report.
     */
    int gold = 10;

    public HongBaoyuDialog() {
    }

    public HongBaoyuDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
        // Math.random() lies in [0, 1), so gold is 5 to 19: for example 0.99 * 15 = 14.85, cut to
        // 14, plus 5 gives 19.
        this.gold = (int) (Math.random() * 15) + 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog rebuilt by the system has no context and closes at once.
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_hongbaoyu, LOCK_OUTSIDE);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ivHongbao = view.findViewById(R.id.iv_hongbao);
        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvCoin = view.findViewById(R.id.tv_dialog_coin);
        ivHongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the request so repeated taps can't send the report twice.
                ivHongbao.setOnClickListener(null);
                HttpParams params = new HttpParams();
                params.put("type", "red_pack");
                params.put("gold", gold);
                params.put("is_double", 0);
                OKGoUtils.excutePost(context, "activity/report", params, 1, new StrCallBack() {
                    @Override
                    public void requestOk(String res) {
                        ivHongbao.setVisibility(View.GONE);
                        tvCoin.setText("+" + gold + "金币");
                    }
                });
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
