/*
 * Shows the remaining activity points after a wrong answer and offers a rewarded video to earn
 * points back. The four-argument constructor starts loading the reward ad at once, so it may be
 * ready by the time the user taps. setHuoYue feeds the points, which are stored and shown once the
 * tip view is bound. All exits dismiss and call fragment.onDialogClick2, and a verified reward
 * from the ad calls fragment.addHuoyue. Ad load errors, shows, clicks and video errors are
 * reported through UB.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.ui.word.WordFragment;
import com.velrevik.jiufang.util.TTAdManagerHolder;

//答错弹窗
public class WordWrongDialog extends MDialogFragment {
    private Context context;
    private int type = 1;
    private String which = "word";
    private WordFragment fragment = null;
    private TextView tvTip, tvVideo, tvCheck;
    private ImageView ivClose;
    /**
     * Remaining activity points; stays 0 until setHuoYue runs.
     */
    private int huoyue = 0;
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded reward ad from onRewardVideoAdLoad until it is shown. It is null while
     * loading, after a load error, and after one showing.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    public interface Dialogclick2 {
        void onDialogClick2();
    }

    public WordWrongDialog() {
    }

    public WordWrongDialog(Context context, int type, String which, WordFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        // Loading starts here, using the context just assigned; the no-argument constructor loads
        // no ad.
        loadVideoAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) return dismissRecreated();
        View rootView = inflateOnce(inflater, container, R.layout.dialog_word_wrong, LOCK_ALL);
        centreWindow(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        tvTip = rootView.findViewById(R.id.tv_dialog_tip);
        tvVideo = rootView.findViewById(R.id.tv_dialog_video);
        tvCheck = rootView.findViewById(R.id.tv_dialog_check);
        ivClose = rootView.findViewById(R.id.iv_dialog_close);
        // Renders whatever huoyue holds now, and a later setHuoYue updates the same view.
        tvTip.setText("答错了，剩余活跃值：" + huoyue);
        if (BaseApplication.ABTest) {
            tvVideo.setVisibility(View.GONE);
        } else {
            tvVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mttRewardVideoAd != null) {
                        // context must be an Activity for this cast. The field is cleared right
                        // after, so the same ad object cannot be shown twice and any repeat tap
                        // falls through to the toast.
                        mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        mttRewardVideoAd = null;
                        dismiss();
                        // Proceeding does not wait for the video: onDialogClick2 runs right after
                        // the ad is started, and the reward is credited later through
                        // onRewardVerify.
                        fragment.onDialogClick2();
                    } else {
                        // The ad is not loaded yet or failed to load, so only a toast appears and
                        // the dialog stays open.
                        Toast.makeText(context, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                fragment.onDialogClick2();
            }
        };
        tvCheck.setOnClickListener(next);
        ivClose.setOnClickListener(next);
        super.onViewCreated(rootView, savedInstanceState);
    }

    //剩余活跃值
    public void setHuoYue(int huoyue) {
        this.huoyue = huoyue;
        if (tvTip != null) {
            tvTip.setText("答错了，剩余活跃值：" + huoyue);
        }
    }

    private void loadVideoAd() {
        // Builds a vertical reward-video request for Constant.AD_REWARD_ID. The listener below
        // fills mttRewardVideoAd asynchronously.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("活跃值")
                .setRewardAmount(1)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load failure is reported with the SDK's error code, and mttRewardVideoAd stays
                // null, so the video button only shows the toast.
                UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 0, 0, code);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // request_id comes from the ad's media extra info. The "" + turns a
                        // missing value into the text "null" instead of throwing.
                        UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 1, 1, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(context, Constant.AD_REWARD_ID, "成语-活跃值", 0, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 1, 0, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //看完并验证通过才加回活跃值
                        if (rewardVerify) {
                            // This callback can arrive after the dialog was dismissed and
                            // onDialogClick2 has already run, so the points are added to the
                            // fragment whatever the dialog's state.
                            fragment.addHuoyue();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
        });
    }
}
