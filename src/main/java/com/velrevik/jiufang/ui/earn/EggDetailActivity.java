/*
 * Shows three shaking egg images with a feed ad loaded below them. Tapping an egg plays that egg's
 * frame animation, turns off taps on all three eggs and posts message 1 to the handler 1800 ms
 * later. The handler opens either a test dialog or a reward dialog with a random gold amount, and
 * moves the counter in BaseApplication on. Dialog callbacks open more reward dialogs or close the
 * screen. The ad is requested once from onCreate and rendered when it loads; onStop and onStart
 * hold back and replay a pending smash, and onDestroy releases the ad.
 */
package com.velrevik.jiufang.ui.earn;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment2;
import com.velrevik.jiufang.ui.dialogfragment.EggTestDialog;
import com.velrevik.jiufang.ui.dialogfragment.GoldEggDialog;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;

import java.util.List;

/**
 * Egg-smashing screen: the user picks one of three shaking eggs, then a reward dialog opens while
 * a feed ad loads below. Back is swallowed, so it is left only through a dialog callback; other
 * keys, such as volume, keep their usual handling.
 */
public class EggDetailActivity extends BaseActivity implements View.OnClickListener, DefaultDialogFragment2.Dialogclick, GoldEggDialog.GoldEggDialogClick {


    private static final String TAG = "FeedListActivity";
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;

    private DefaultDialogFragment2 fragment;
    /**
     * Starts at 25 and is replaced each time a reward dialog is opened; if openDoubleDialog runs
     * before any of those, it shows 25 * 2 = 50.
     */
    private int gold = 25;
    /**
     * A Handler built without a Looper is tied to the thread that creates it, here the main
     * thread, since fields are set up with the activity. Only message 1 is handled; any other what
     * value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The test dialog opens when the shared counter is a multiple of three and ABTest is
            // false; in every other case a reward dialog opens.
            if (msg.what == 1) {
                //ab类型
                if (BaseApplication.isGoldEgg % 3 == 0 && !BaseApplication.ABTest) {
                    // This local named fragment hides the field, so on this path the field keeps
                    // whatever dialog it held before.
                    EggTestDialog fragment = new EggTestDialog(EggDetailActivity.this, DefaultDialogFragment2.TYPE_KIND1, "egg");
                    fragment.show(getSupportFragmentManager(), "0");
                } else {
                    fragment = new DefaultDialogFragment2(EggDetailActivity.this, DefaultDialogFragment2.TYPE_KIND1, "egg");
                    fragment.show(getSupportFragmentManager(), "0");
                    // Math.random() is in [0, 1), so times 15 it is in [0, 15), the cast cuts it
                    // to 0..14, and adding 5 gives 5..19. For example, 0.99 gives 14.85, then 14,
                    // then 19.
                    gold = (int) (Math.random() * 15) + 5;
                    fragment.setGold(gold);
                }
                // The counter moves on after the branch is chosen, so the next smash is tested
                // against the new value.
                BaseApplication.isGoldEgg++;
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


    private Context mContext;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Set just before render() so the two log lines report how long rendering took.
     */
    private long startTime = 0;
    //是否已提示下载中
    private boolean mHasShowDownloadActive = false;
    private boolean isBack = true;
    private ImageView ivHuodongguize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg);
        ivHuodongguize = findViewById(R.id.iv_huodongguize);
        iv1 = findViewById(R.id.iv_egg1);
        iv2 = findViewById(R.id.iv_egg2);
        iv3 = findViewById(R.id.iv_egg3);
        //动画
        startShakeByView(iv1);
        startShakeByView(iv2);
        startShakeByView(iv3);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        initAd();

        // An empty string means no count is stored and the warning is skipped; a stored value that
        // is not a number makes Integer.valueOf throw NumberFormatException.
        ShareManager manager = new ShareManager(this, "user");
        String eggLeft = manager.getShare("egg_left_times");
        if (!eggLeft.isEmpty()) {
            if (Integer.valueOf(eggLeft) < 1) {
                // mContext is usable here only because initAd, called above, has already set it.
                // The toast only informs, and the eggs can still be tapped.
                Toast.makeText(mContext, "砸蛋次数已用完，请等待下一波砸蛋的刷新!", Toast.LENGTH_SHORT).show();
            }
        }

        ivHuodongguize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new rules dialog is built on every tap, and its tv_cancel view dismisses it.
                AlertDialog huodongguize = new AlertDialog.Builder(EggDetailActivity.this).create();
                View view = View.inflate(EggDetailActivity.this, R.layout.dialog_huodongguize, null);
                huodongguize.setView(view);
                huodongguize.show();
                view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        huodongguize.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each egg image's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException. Removing all three listeners means a second tap cannot queue another
        // message 1, so each visit gives one smash.
        switch (view.getId()) {
            case R.id.iv_egg1:
                AnimationDrawable animationDrawable1 = (AnimationDrawable) iv1.getDrawable();
                animationDrawable1.start();
                // The dialog waits 1800 ms, which lets the smash animation play first.
                handler.sendEmptyMessageDelayed(1, 1800);
                iv1.setOnClickListener(null);
                iv2.setOnClickListener(null);
                iv3.setOnClickListener(null);
                break;
            case R.id.iv_egg2:
                AnimationDrawable animationDrawable2 = (AnimationDrawable) iv2.getDrawable();
                animationDrawable2.start();
                handler.sendEmptyMessageDelayed(1, 1800);
                iv1.setOnClickListener(null);
                iv2.setOnClickListener(null);
                iv3.setOnClickListener(null);
                break;
            case R.id.iv_egg3:
                AnimationDrawable animationDrawable3 = (AnimationDrawable) iv3.getDrawable();
                animationDrawable3.start();
                handler.sendEmptyMessageDelayed(1, 1800);
                iv1.setOnClickListener(null);
                iv2.setOnClickListener(null);
                iv3.setOnClickListener(null);
                break;
        }
    }

    private void initAd() {
        // The application context is kept for the toasts in the ad callbacks, which can run after
        // views change.
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //请求广告
        loadExpressAd();
    }

    private void loadExpressAd() {
        //每次调用前先reset，移除上一次创建的View
        mExpressContainer.removeAllViews();
        // The accepted width is in dp: pixel width divided by density, minus 45. For example, 1080
        // px at density 3.0 gives 360 - 45 = 315.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        int mScreenHeight = displayMetrics.heightPixels;
        float mDensity = displayMetrics.density;
        int mDensityDpi = displayMetrics.densityDpi;
        // One ad is requested and the image size is set to 640 by 320.
        AdSlot.Builder mAdSlotBuilder = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize((int) (mScreenWidth / mDensity) - 45, 0)
                .setImageAcceptedSize(640, 320);
        //请求模板广告
        mTTAdNative.loadNativeExpressAd(mAdSlotBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(EggDetailActivity.this, Constant.AD_FEED_ID, "砸蛋-详情", 0, 0, code);
                TToast.show(EggDetailActivity.this, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ads the method returns quietly and the container stays empty, because
                // loadExpressAd already cleared it.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, which fits the count of 1 requested.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // The clock starts just before render(), so the render log lines measure rendering
                // alone.
                startTime = System.currentTimeMillis();
                //开始渲染广告（必须）
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UB.uploadClick(EggDetailActivity.this, Constant.AD_FEED_ID, "砸蛋-详情", 0, 0);
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                UB.uploadView(EggDetailActivity.this, Constant.AD_FEED_ID, "砸蛋-详情", 1, 1, 0);
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                UB.uploadView(EggDetailActivity.this, Constant.AD_FEED_ID, "砸蛋-详情", 1, 0, code);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // Clearing first keeps the container to one ad view.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // The download listener is attached only to download-type ads; every other ad returns here
        // once the click and dislike handlers are set.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(EggDetailActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag keeps this toast from repeating on each progress callback.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(EggDetailActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(EggDetailActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(EggDetailActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(EggDetailActivity.this, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(EggDetailActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * In this class it is called only with customStyle false, so the default dislike callback
     * below is the path that runs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words there is nothing to list, so no custom dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(EggDetailActivity.this, words);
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
        ad.setDislikeCallback(EggDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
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
     * True when onStop dropped a queued message 1 that onStart must post again.
     */
    private boolean smashPending;

    @Override
    protected void onStart() {
        super.onStart();
        // A smash whose dialog was held back by onStop opens now.
        if (smashPending) {
            smashPending = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog cannot be shown on a stopped screen: the pending smash waits for onStart.
        smashPending = handler.hasMessages(1);
        // The queue is checked before it is cleared; in the other order the pending smash would
        // always be lost.
        handler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Opens the reward dialog in its double type with tag "1", showing twice the last amount
     * drawn. For example, 12 becomes 24.
     */
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment2(this, DefaultDialogFragment2.TYPE_DOUBLE, "egg");
        fragment.show(getSupportFragmentManager(), "1");
        fragment.setGold(gold * 2);
    }

    public void openDefaultDialog() {
        fragment = new DefaultDialogFragment2(this, DefaultDialogFragment2.TYPE_KIND1, "egg");
        fragment.show(getSupportFragmentManager(), "0");
        gold = (int) (Math.random() * 15) + 5;
        fragment.setGold(gold);
    }

    /**
     * Dismisses the last DefaultDialogFragment2 stored in the field and closes the screen; since
     * Back is consumed, this callback is the way out.
     */
    @Override
    public void onDialogClick() {
        fragment.dismiss();
        finish();
    }

    /**
     * Acts the same as openDefaultDialog: a reward dialog with a new amount between 5 and 19.
     */
    @Override
    public void OnGoldEggDialogClick() {
        fragment = new DefaultDialogFragment2(EggDetailActivity.this, DefaultDialogFragment2.TYPE_KIND1, "egg");
        fragment.show(getSupportFragmentManager(), "0");
        gold = (int) (Math.random() * 15) + 5;
        fragment.setGold(gold);
    }

    @Override
    //按下键盘时触发
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled, so the activity stays open; every other key goes
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(mContext, "刮完再走嘛，现金奖励等你哦~", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startShakeByView(View view) {
        // This moves the view 20 px down and back. REVERSE with 5 repeats gives 6 legs of 300 ms,
        // about 1.8 s, ending where it started.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 20);

        translateAnimation.setDuration(300);

        // 设置重复次数
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(5);

        // With false, each child animation keeps its own interpolator instead of sharing the
        // set's.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translateAnimation);

        // 效果循环
        set.setRepeatMode(Animation.REVERSE);
        view.startAnimation(set);
    }
}
