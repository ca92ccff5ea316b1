/*
 * A dialog shows two daily tasks, each counted to 10: watching reward videos and a count read from
 * the stored "egg" value. When a count reaches 10 and its reward value passed to setNum is zero,
 * the task's button opens a reward dialog and reports the claim to the server; on success it
 * credits the WordFragment. While a task is unfinished, its button plays a preloaded reward video
 * or switches the main activity's tab. The fragment gets the context, counts and host fragment
 * through constructors and setNum, so setNum has to run before the view is created. The ad
 * callbacks share mttRewardVideoAd and mHasShowDownloadActive with the buttons.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.word.WordFragment;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;

/**
 * All state comes from constructors and setNum, not from fragment arguments, so an instance
 * rebuilt by the system has a null context.
 */
public class WordAddDialog extends MDialogFragment{
    private View mRootView;
    private Context context;
    private int type = 1;
    private String which="turntable";
    public interface Dialogclick{
        void onDialogClick();
    }
    /**
     * Leaves context null, so onCreateView hands off to dismissRecreated instead of building the
     * dialog.
     */
    public WordAddDialog() { }
    public WordAddDialog(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which=which;
    }

    private TTAdNative mTTAdNative;
    /**
     * 下载进度提示是否已展示过
     */
    private boolean mHasShowDownloadActive = false;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Only this constructor stores the fragment that receives reward points and starts loading a
     * reward video. With the other constructors mttRewardVideoAd stays null, so the watch button
     * only shows the tip toast.
     */
    @SuppressLint("ValidFragment")
    public WordAddDialog(Context context, int type, String which, WordFragment fragment) {
        this.context = context;
        this.type = type;
        this.which=which;
        this.fragment=fragment;
        loadVideoAd();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog object is built from it.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null context marks an instance restored through the no-argument constructor, which has
        // nothing to show.
        if (context == null) return dismissRecreated();

        // The inflated view is cached, so inflation and listener setup run once, while the window
        // sizing below runs on every call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.dialog_word_add, container,false);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key. Together with setCancelable(false),
                    // this leaves the close icon as the only way to dismiss the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽度(像素)
        int width = dm.widthPixels;
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the screen width; a 1080 px wide screen gives 864 px.
        lp.width = (int) (width*0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return mRootView;
    }

    private TextView tvAdd1;
    private TextView tvAdd2;
    private TextView tvNum1;
    private TextView tvNum2;

    /**
     * These values are read only by initData, which runs from onViewCreated, so call this before
     * the dialog is shown. A nonzero videoReward or eggReward means that task's reward was already
     * claimed.
     */
    public void setNum(int videoNum,int videoReward,int eggReward) {
        this.videoNum=videoNum;
        this.videoReward=videoReward;
        this.eggReward=eggReward;
    }


    private int videoNum=0;
    private int videoReward=0;
    private int eggReward=0;

    /**
     * Rebuilds both rows from videoNum, the reward flags and the stored egg count, replacing both
     * click listeners each time. It runs once from onViewCreated and again after each accepted
     * video report.
     */
    private void initData() {
        ShareManager manager = new ShareManager(context, "user");
        String shareEgg = manager.getShare("egg");
        int egg = 0;
        // A missing or empty stored value counts as zero eggs.
        if (shareEgg != null && !shareEgg.isEmpty()) {
            egg = Integer.parseInt(manager.getShare("egg"));
        }
        // Counts show out of 10; a videoNum of 4 gives "4/10".
        tvNum1.setText(videoNum+"/10");
        tvNum2.setText(egg+"/10");
        // Any count of 10 or more is finished and displays as "10/10", so a count of 12 still
        // reads "10/10".
        if(videoNum>9) {
            tvNum1.setText("10/10");
            if(videoReward==0) {
                tvAdd1.setText("领取");
                tvAdd1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward dialog for 6 points opens at once. The label is then changed
                        // and the listener cleared, so further taps do nothing even while the
                        // report is still pending.
                        new WordAddRewardDIalog(context,1,"word_add_reward",6)
                                .show(((MainActivity)context).getSupportFragmentManager(), "15");
                        tvAdd1.setText("已领取");
                        tvAdd1.setOnClickListener(null);
                        HttpParams params=new HttpParams();
                        params.put("type", "idiom_watch_video_reward");
                        OKGoUtils.excutePost(context,"idiom/report",params,1,new StrCallBack(){
                            @Override
                            public void requestOk(String result) {
                                // The host fragment is credited 6 points only when the claim
                                // report succeeds.
                                fragment.addHuoyueReward(6);
                            }
                        });
                    }
                });
            }else {
                tvAdd1.setText("已领取");
                tvAdd1.setOnClickListener(null);
            }
        }else {
            // An unfinished video task plays the preloaded ad if one is ready.
            tvAdd1.setText("去完成");
            tvAdd1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // The ad object is single-use: clearing it makes the next tap show the
                        // "not ready" toast until loadVideoAd delivers a fresh one.
                        mttRewardVideoAd = null;
                        // Starts loading the next ad right away, so a later tap can find one
                        // ready.
                        loadVideoAd();
                        // The watch is reported as soon as the ad starts playing; the report does
                        // not wait for the video to complete or for the reward to be verified.
                        HttpParams params=new HttpParams();
                        params.put("type", "idiom_watch_video");
                        OKGoUtils.excutePost(context,"idiom/report",params,1,new StrCallBack(){
                            @Override
                            public void requestOk(String result) {
                                // The count is only bumped after the server accepts the report, so
                                // a failed request leaves the display unchanged.
                                videoNum++;
                                initData();
                            }
                        });
                    } else {
                        // This path is taken when no ad has loaded yet or the last one was already
                        // shown.
                        Toast.makeText(context, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        // The egg row follows the same rules as the video row, with a reward of 2 points and its
        // own report type.
        if(egg>9) {
            tvNum2.setText("10/10");
            if(eggReward==0) {
                tvAdd2.setText("领取");
                tvAdd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reward dialog for 2 points, then disables the button the same
                        // way as the video claim.
                        new WordAddRewardDIalog(context,1,"word_add_reward",2)
                                .show(((MainActivity)context).getSupportFragmentManager(), "15");
                        tvAdd2.setText("已领取");
                        tvAdd2.setOnClickListener(null);
                        HttpParams params=new HttpParams();
                        params.put("type", "idiom_egg_reward");
                        OKGoUtils.excutePost(context,"idiom/report",params,1,new StrCallBack(){
                            @Override
                            public void requestOk(String result) {
                                // The host fragment is credited 2 points only when the egg claim
                                // report succeeds.
                                fragment.addHuoyueReward(2);
                            }
                        });
                    }
                });
            }else {
                tvAdd2.setText("已领取");
                tvAdd2.setOnClickListener(null);
            }
        }else {
            tvAdd2.setText("去完成");
            // An unfinished egg task sends the user elsewhere by calling sel(0) on the host; this
            // cast requires that the context be a MainActivity.
            tvAdd2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity)context).sel(0);
                }
            });
        }
    }

    private WordFragment fragment=null;



    private ImageView ivClose;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvAdd1 = view.findViewById(R.id.tv_word_add_1);
        tvAdd2 = view.findViewById(R.id.tv_word_add_2);
        tvNum1 = view.findViewById(R.id.tv_word_add1_num);
        tvNum2 = view.findViewById(R.id.tv_word_add2_num);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // initData needs the views looked up above, so it must come after them.
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each call creates a new ad client and requests one portrait reward video for the configured
     * slot. The result arrives asynchronously; on success the ad is stored in mttRewardVideoAd,
     * which the watch button checks.
     */
    private void loadVideoAd(){
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //奖励的名称
                .setRewardName("金币")
                //奖励的数量
                .setRewardAmount(3)
                //用户id,required
                .setUserID("user123")
                //附加参数，optional
                .setMediaExtra("media_extra")
                //广告的方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                //错误的也上传
                UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 0, 0, code);
                TToast.show(context, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                TToast.show(context, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好时可能会卡顿。
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(context, "rewardVideoAd loaded");
                // The interaction and download listeners are attached to each newly loaded ad, so
                // every ad reports its own events.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                        // Every time an ad is shown, a type 5 report goes to the dividend
                        // endpoint, and its response is ignored.
                        HttpParams params=new HttpParams();
                        params.put("type",5);
                        OKGoUtils.excutePost(context, "dividend/report",params,1,new StrCallBack(){
                            @Override
                            public void requestOk(String result) {

                            }
                        });
                        TToast.show(context, "rewardVideoAd show");
                        // The request id is concatenated with an empty string, so a missing id is
                        // sent as the text "null".
                        UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 1, 1, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // Clicks on the ad's bar are uploaded with the same slot id, label and
                        // request id as the show event.
                        UB.uploadClick(context, Constant.AD_REWARD_ID, "成语-活跃值", 0, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                        TToast.show(context, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(context, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(context, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is uploaded as a view record with a different status
                        // pair than a successful show.
                        UB.uploadView(context, Constant.AD_REWARD_ID, "成语-活跃值", 1, 0, 0, "" + ad.getMediaExtraInfo().get("request_id"));
                        TToast.show(context, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(context, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(context, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag lets the next download's progress toast appear again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Progress callbacks can arrive many times, and the flag limits the toast
                        // to once per download until onIdle clears it.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(context, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(context, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(context, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(context, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }
}
