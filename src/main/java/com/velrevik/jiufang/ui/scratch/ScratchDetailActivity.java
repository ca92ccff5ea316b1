/*
 * Shows one group of up to six prize images under a scratch-off cover and pays out through reward
 * dialogs. onCreate reads the group id and card type, sets the tip text and wires the cover, then
 * initData fetches the images and the reward amount. When more than 30% of the cover is cleared
 * the cover is hidden and, a second later, the base reward dialog opens; openDoubleDialog shows
 * twice the amount, and a dialog click closes the page.
 */
package com.velrevik.jiufang.ui.scratch;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.widget.ScratchCard;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

/**
 * 刮刮卡详情页（列表版）：显示 extra "id" 这一组卡，extra "type" 为 "card" 或 "xl_card"。
 * 刮开 30% 以上弹出奖励框，关闭后回到列表。
 */
public class ScratchDetailActivity extends BaseActivity implements DefaultDialogFragment.Dialogclick {

    private String type = "card";
    private int groupId = 1;
    /**
     * Reward passed to the dialogs; it stays 15 until the card/detail response replaces it, so a
     * dialog opened before the reply shows 15.
     */
    private int gold = 15;
    private ArrayList<ImageView> imgLists;
    private ScratchCard mScratchCard;
    /**
     * Holds whichever dialog was shown last; onDialogClick dismisses that one.
     */
    DefaultDialogFragment fragment;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_detail);
        // Missing extras fall back to group 1 and type "card"; the null check keeps the default
        // when "type" is absent.
        groupId = getIntent().getIntExtra("id", 1);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTip = findViewById(R.id.tv_detail_tip);
        // Any type other than "card" gets the cash tip.
        if (type.equals("card")) {
            tvTip.setText("刮中6个奖励800金币");
        } else {
            tvTip.setText("刮中6个奖励￥2现金");
        }
        imgLists = new ArrayList<>();
        imgLists.add(findViewById(R.id.iv_scra_01));
        imgLists.add(findViewById(R.id.iv_scra_02));
        imgLists.add(findViewById(R.id.iv_scra_03));
        imgLists.add(findViewById(R.id.iv_scra_04));
        imgLists.add(findViewById(R.id.iv_scra_05));
        imgLists.add(findViewById(R.id.iv_scra_06));

        mScratchCard = findViewById(R.id.scratchCard);
        // Runs before layout, so the cover is actually painted once ScratchCard gets its size in
        // onSizeChanged.
        mScratchCard.setScratchDrawable(getResources().getDrawable(R.drawable.scra_cover));
        mScratchCard.setScratchWidth(80.0F);
        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard card, float visibleWatermark) {
                // onScratch fires on every touch step; e.g. 0.31 triggers and 0.30 does not.
                // Hiding the cover stops further reports because ScratchCard declines touches
                // unless VISIBLE, so the dialog is posted once.
                if (visibleWatermark > 0.3) {
                    mScratchCard.setVisibility(View.GONE);
                    // The revealed images stay on screen for 1000 ms before the reward dialog
                    // appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment = new DefaultDialogFragment(ScratchDetailActivity.this, DefaultDialogFragment.TYPE_KIND1, "scratch");
                            fragment.setGold(gold);
                            fragment.show(getSupportFragmentManager(), "0");
                        }
                    }, 1000);
                }
            }
        });
        initData();
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("group_id", groupId);
        OKGoUtils.excuteGet(this, "card/detail", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String result) {
                JsonObject dataObject = new Gson().fromJson(result, JsonObject.class).getAsJsonObject("data");
                gold = dataObject.get("gold").getAsInt();
                String baseUrl = dataObject.get("base_url").getAsString();
                JsonArray jsonArray = dataObject.getAsJsonArray("card_list");
                // Stops at whichever is shorter, card_list or the six image views; each URL is
                // base_url with the entry appended, and a missing card_list loads nothing.
                for (int i = 0; jsonArray != null && i < jsonArray.size() && i < imgLists.size(); i++) {
                    Glide.with(ScratchDetailActivity.this).load(baseUrl + jsonArray.get(i).getAsString())
                            .into(imgLists.get(i));
                }
            }
        });
    }

    /**
     * 看完视频后的翻倍奖励框（DefaultDialogFragment 的 "scratch" 分支调用）
     */
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment(this, DefaultDialogFragment.TYPE_DOUBLE, "scratch");
        // Doubles the amount held at call time, e.g. 15 becomes 30.
        fragment.setGold(gold * 2);
        fragment.show(getSupportFragmentManager(), "1");
    }

    @Override
    public void onDialogClick() {
        // Closes the last-shown dialog and then the page itself.
        fragment.dismiss();
        finish();
    }
}
