/*
 * Runs a spin-the-wheel screen with a feed ad under it, and keeps the count of spins used under
 * "lottery" in the "user" ShareManager store; the spins left are 100 minus that count. Pressing go
 * uses up one spin, turns the wheel for 3 seconds and posts the result (0 or 1) to a handler with
 * the same delay, and the handler then opens the matching prize dialog. That dialog's button calls
 * back into onDialogClick, which either spins again while auto mode is on or re-enables go. Five
 * gift icons each open a one-time gift dialog once enough spins have been used, with a per-gift
 * flag kept in the same store. onStop drops any pending result message so that no prize dialog
 * opens after the screen leaves view.
 */
package com.velrevik.jiufang.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TToast;

import java.util.List;
import java.util.Random;

/**
 * 转盘界面
 */

public class LotteryActivity extends BaseActivity implements DefaultDialogFragment.Dialogclick{
    private static final String TAG = "FeedListActivity";

    /**
     * Shows the spins left, refreshed together with the progress bar each time `times` changes.
     */
    private TextView tvTimes;
    private ImageView ivZhuanpan,ivHuodongguize,iv_go,ivAuto;
    private LinearLayout viewAuto;
    /**
     * Starts on; while on, closing a prize dialog starts the next spin without a press on go.
     */
    private boolean isAuto = true;
    /**
     * Spins left, replaced in init() by 100 minus the stored count, so the starting 99 is never
     * shown.
     */
    private int times = 99;
    private ImageView ivLiwu1,ivLiwu2,ivLiwu3,ivLiwu4,ivLiwu5;
    private ProgressBar pbLiwu;
    /**
     * `fragment` holds the latest prize (turntable) dialog and `gift` the latest gift dialog;
     * onDialogClick checks `fragment` to tell which one sent the press.
     */
    private DefaultDialogFragment fragment, gift;
    ShareManager sp;

    private TTNativeExpressAd mTTAd;
    private FrameLayout mExpressContainer;
    private Context mContext;
    private TTAdNative mTTAdNative;
    /**
     * Build the views first: init() writes to the progress bar and counter text that initView()
     * looks up.
     */
    boolean needPaint = true;
    private long startTime = 0;
    /**
     * Makes the "downloading" toast show once per activity instance rather than on every progress
     * callback.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Opens the same "user" store as `sp`; the click handlers and onDialogClick read and write
     * through this instance.
     */
    private ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanpan);
        initView();
        init();

    }
    private  void initView(){
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTimes = findViewById(R.id.tv_times);
        ivZhuanpan = findViewById(R.id.iv_zhuanpan);
        ivHuodongguize = findViewById(R.id.iv_huodongguize);
        iv_go = findViewById(R.id.iv_go);
        ivAuto = findViewById(R.id.iv_auto);
        viewAuto = findViewById(R.id.view_auto);
        ivLiwu1 = findViewById(R.id.iv_liwu1);
        ivLiwu2 = findViewById(R.id.iv_liwu2);
        ivLiwu3 = findViewById(R.id.iv_liwu3);
        ivLiwu4 = findViewById(R.id.iv_liwu4);
        ivLiwu5 = findViewById(R.id.iv_liwu5);
        pbLiwu = findViewById(R.id.pb_liwu);
    }
    /**
     * Starts the ad load, then rebuilds the counter from storage: a stored "3" gives times = 97
     * and a progress of 3 out of 100.
     */
    private void init(){
        initAd();
        sp = new ShareManager(this,"user");
        String myCount = sp.getShare("lottery");
        times = 100 - Integer.valueOf(myCount);
        pbLiwu.setProgress(100 - times);
        tvTimes.setText("剩余次数: "+ times +"次");
        initClickEvent();
    }
    /**
     * The ad native object is created from the activity, while the toasts in the ad callbacks use
     * the application context kept here.
     */
    private void initAd(){
        mContext = this.getApplicationContext();
        mExpressContainer = this.findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadExpressAd();
    }

    /**
     * Asks for one ad that fits the screen width in dp, less 25: a 1080 px wide screen at density
     * 3.0 is 360 dp, so 335 dp is requested.
     */
    private void loadExpressAd() {
        // Clear any earlier ad view before the new request.
        mExpressContainer.removeAllViews();
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mWidth = dm.widthPixels;
        int mHeight = dm.heightPixels;
        float mDensity = dm.density;
        int mDensityDpi = dm.densityDpi;
        int mWidthDp = (int) (mWidth / mDensity);
        int mHeightDp = (int) (mHeight / mDensity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(mWidthDp - 25, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(LotteryActivity.this, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the container as it is.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used; it is kept in mTTAd so onDestroy can release it.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Marks the render start so the render callbacks can log how long rendering took.
                startTime = System.currentTimeMillis();
                // The ad view reaches the screen only once rendering succeeds, in onRenderSuccess.
                mTTAd.render();
            }


        });
    }
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // Replace whatever the container holds with the rendered ad view.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // The default dislike style is wired for every ad; the download listener below is attached
        // only to download-type ads.
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(LotteryActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(LotteryActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(LotteryActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(LotteryActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(LotteryActivity.this, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(LotteryActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * dislike 设置
     * @param ad
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With the custom style and no filter words, the method returns before setting any dislike
        // dialog.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                TToast.show(mContext, "点击取消 ");
            }
        });
    }
    /**
     * Release the loaded ad, if any, together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
    /**
     * Opens a double-type turntable dialog; it shares the `fragment` field with the prize dialogs,
     * so onDialogClick treats its button press as a prize dialog's.
     */
    public void openDoubleDialog(){
        fragment = new DefaultDialogFragment(this,DefaultDialogFragment.TYPE_DOUBLE,"turntable");
        fragment.show(getSupportFragmentManager(),"1");
    }

    /**
     * Opens a double-type gift dialog stored in `gift`, which onDialogClick dismisses when no
     * prize dialog is showing.
     */
    public void openDoubleDialog2(){
        gift = new DefaultDialogFragment(this,DefaultDialogFragment.TYPE_DOUBLE,"cumulative_times");
        gift.show(getSupportFragmentManager(),"1");
    }

    private void initClickEvent() {
        ivHuodongguize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rules layout inside an AlertDialog; its cancel text closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(LotteryActivity.this);
                AlertDialog dialog = builder.create();
                View dialogView = View.inflate(LotteryActivity.this, R.layout.dialog_huodongguize, null);
                dialog.setView(dialogView);
                dialog.show();

                TextView cancel = dialogView.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        //是否自动转动
        viewAuto.setOnClickListener(new View.OnClickListener() {
            // Flips auto mode and swaps the icon to match; the flag is read only when a prize
            // dialog is closed.
            @Override
            public void onClick(View v) {
                if(isAuto){
                    ivAuto.setImageResource(R.drawable.zhuanpan_auto_no);
                    isAuto = false;
                }else {
                    ivAuto.setImageResource(R.drawable.zhuanpan_auto_yes);
                    isAuto = true;
                }
            }
        });
        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(times > 0){
                    // Disabled for the whole spin; only onDialogClick (without auto) or onStop
                    // turn it back on.
                    iv_go.setClickable(false);
                    times = times - 1;
                    // The count is written before the animation, so a spin counts as used even if
                    // the result dialog never opens.
                    shareManager.setShare("lottery",100-times+"");
                    tvTimes.setText("剩余次数: "+ times+"次");
                    pbLiwu.setProgress(100 - times);
                    Random r = new Random();
                    int result = r.nextInt(2);
                    // Result 0 stops at 1440°, four full turns back to the start; result 1 stops
                    // at 1507°, four turns plus 67°.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(ivZhuanpan, "rotation", 0f, result*67+1440);
                    animation.setDuration(3000);
                    animation.start();
                    // Sends `result` as the message's `what` after the same 3 seconds the
                    // animation lasts, so the dialog opens as the wheel stops.
                    handler.sendEmptyMessageDelayed(result,3000);
                }else {
                    Toast.makeText(mContext, "次数已经用完啦！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Created here, before any click can arrive, so the go handler above and onDialogClick
        // already find it set.
        shareManager = new ShareManager(this,"user");
        ivLiwu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli1");
                // Used spins are 100 - times; this gift needs at least 5, and the others need 20,
                // 50, 80 and 100. Its flag is set to "1" before the dialog opens, so each gift
                // opens only once.
                if((100 - times>4)&&jiangli.equals("0")){
                    shareManager.setShare("jiangli1","1");
                    gift = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"cumulative_times");
                    gift.show(getSupportFragmentManager(),"0");
                }
            }
        });
        ivLiwu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli2");
                if((100 - times>19)&&jiangli.equals("0")){
                    shareManager.setShare("jiangli2","1");
                    gift = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"cumulative_times");
                    gift.show(getSupportFragmentManager(),"0");
                }
            }
        });
        ivLiwu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli3");
                if((100 - times>49)&&jiangli.equals("0")){
                    shareManager.setShare("jiangli3","1");
                    gift = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"cumulative_times");
                    gift.show(getSupportFragmentManager(),"0");
                }
            }
        });
        ivLiwu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli4");
                if((100 - times>79)&&jiangli.equals("0")){
                    shareManager.setShare("jiangli4","1");
                    gift = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"cumulative_times");
                    gift.show(getSupportFragmentManager(),"0");
                }
            }
        });
        ivLiwu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli5");
                if((100 - times>99)&&jiangli.equals("0")){
                    shareManager.setShare("jiangli5","1");
                    gift = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"cumulative_times");
                    gift.show(getSupportFragmentManager(),"0");
                }
            }
        });
    }
    /**
     * Built without a Looper while the activity is constructed, so it handles messages on that
     * thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A `what` of 0 opens the first-kind prize dialog and 1 the second; nextInt(2)
            // produces no other value.
            if(msg.what ==0){
                fragment = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.TYPE_KIND1,"turntable");
                fragment.show(getSupportFragmentManager(),"0");
            }else if (msg.what ==1){
                fragment = new DefaultDialogFragment(LotteryActivity.this,DefaultDialogFragment.type_KIND2,"turntable");
                fragment.show(getSupportFragmentManager(),"1");
            }
        }
    };
    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    /**
     * Called by the dialog fragment when its button is pressed. A gift dialog opens only while no
     * prize dialog shows, and a prize may open over it: so the press is the prize's while that
     * shows, else the gift's, which closes without spinning or touching the go button.
     */
    @Override
    public void onDialogClick() {
        if (fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            gift.dismiss();
            return;
        }
        fragment.dismiss();
        // An auto spin repeats the go handler's steps but keeps go disabled, so spins chain until
        // auto is turned off or none are left.
        if(isAuto &&times>0){
            times = times - 1;
            shareManager.setShare("lottery",100-times+"");
            tvTimes.setText("剩余次数: "+ times+"次");
            pbLiwu.setProgress(100 - times);
            Random r = new Random();
            int result = r.nextInt(2);
            ObjectAnimator animation = ObjectAnimator.ofFloat(ivZhuanpan, "rotation", 0f, result*67+1440);
            animation.setDuration(3000);
            animation.start();
            handler.sendEmptyMessageDelayed(result,3000);
        }else {
            // The chain ends here: go becomes clickable again after being disabled when the spin
            // started.
            iv_go.setClickable(true);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any result still pending, so no prize dialog opens while the screen is out of
        // view; the spin it used stays counted.
        handler.removeCallbacksAndMessages(null);
        // Without this, go would stay disabled after a spin whose result message was just removed.
        iv_go.setClickable(true);
        Log.d("DDDD","sadasdas");
    }
}
