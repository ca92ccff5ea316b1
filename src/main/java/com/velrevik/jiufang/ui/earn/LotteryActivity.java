/*
 * Runs a 100-draw prize wheel screen with an embedded feed ad and a preloaded reward video. A tap
 * on the go button, or the auto-spin chain, spends one draw and saves the used count under
 * "lottery". It then spins the wheel image and, 3 s later, lets the handler show a result dialog
 * picked by a random 0 or 1. Closing that dialog calls back into onDialogClick, which either spins
 * again or re-enables the button. Five gift icons grant one-time bonuses after 5, 20, 50, 80 and
 * 100 draws, and the handler plays the reward video after every fifth draw.
 */
package com.velrevik.jiufang.ui.earn;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.LotteryBackDialog;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Random;

/**
 * Acts as the dialog click callback for DefaultDialogFragment, so the result dialogs it opens
 * report their close here.
 */
public class LotteryActivity extends BaseActivity implements DefaultDialogFragment.Dialogclick {
    private static final String TAG = "FeedListActivity";
    private ImageView ivZhuanpan;
    private ImageView ivHuodongguize;
    private ImageView iv_go;
    private ImageView ivAuto;
    private ImageView ivLiwu1;
    private ImageView ivLiwu2;
    private ImageView ivLiwu3;
    private ImageView ivLiwu4;
    private ImageView ivLiwu5;
    /**
     * When true, closing a result dialog starts the next spin automatically while draws remain;
     * the view_auto toggle flips it and swaps the icon.
     */
    private boolean isAuto = true;
    private TextView tvTimes;
    /**
     * Draws left, from 0 to 100; init replaces this start value with 100 minus the stored used
     * count.
     */
    private int times = 99;
    private ProgressBar pbLiwu;
    ShareManager sp;
    private ShareManager shareManager;
    boolean needPaint = true;
    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;
    /**
     * Time when the feed ad was handed to render(), used only to log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Makes the "downloading" toast appear once per download; both the feed and reward download
     * listeners share it, but only the reward listener's onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;
    private Context mContext;
    /**
     * The dialog most recently opened; onDialogClick dismisses whichever one this holds.
     */
    private DefaultDialogFragment fragment;
    private LinearLayout viewAuto;
    /**
     * Preloaded reward video; set when loading succeeds and cleared by the handler once it has
     * been shown.
     */
    private TTRewardVideoAd mttRewardVideoAd;


    /**
     * Returns 0 because onCreate sets the layout itself.
     */
    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected int getContentViewId() {

        return 0;
    }

    /**
     * initView must run before init, because init writes the progress bar and times text that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanpan);
        initView();
        init();

    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen does not close directly; it shows the same leave dialog
        // as the on-screen back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new LotteryBackDialog(LotteryActivity.this, 1, "day").show(getSupportFragmentManager(), "6");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LotteryBackDialog(LotteryActivity.this, 1, "day").show(getSupportFragmentManager(), "6");
            }
        });
        tvTimes = findViewById(R.id.tv_times);
        startShakeByView(tvTimes);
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
     * Restores the draw count from the "user" store, where "lottery" holds how many draws have
     * been used, and then wires the click handlers.
     */
    private void init() {
        sp = new ShareManager(this, "user");
        String lottery = sp.getShare("lottery");
        if (lottery.isEmpty()) {
            times = 100;
        } else {
            // For example, a stored "30" gives 70 draws left, and the progress bar below shows 30.
            times = 100 - Integer.valueOf(lottery);
        }
        pbLiwu.setProgress(100 - times);
        tvTimes.setText("还有" + times + "次抽奖机会");
        initClickEvent();
    }

    /**
     * Sets mContext and creates the ad client that loadAd also uses, so onStart calls this first.
     */
    private void initAd() {
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadExpressAd();
    }

    /**
     * Clears any previous ad view, then requests one feed ad sized to the screen width in dp.
     */
    private void loadExpressAd() {
        mExpressContainer.removeAllViews();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width in dp is pixels divided by density, less a 25 dp margin; for example, 1080 px at
        // density 3 gives 360 − 25 = 335 dp.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                // 期望广告view的宽、高，单位dp
                .setExpressViewAcceptedSize((int) (width / density) - 25, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(LotteryActivity.this, Constant.AD_FEED_ID, "转盘-首页",
                        0, 0, code);
                TToast.show(LotteryActivity.this, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is ignored, and the container stays as cleared above.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The ad of the previous load is released before it is replaced.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                // Only the first ad is used, since the request asks for a count of 1.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches the show, click and render callbacks, the default dislike handling and, only for
     * download-type ads, download progress toasts.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        //设置广告的交互类型回调：点击、展示、关闭等
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
                UB.uploadClick(LotteryActivity.this, Constant.AD_FEED_ID, "转盘-首页",
                        0, 0);
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
                UB.uploadView(LotteryActivity.this, Constant.AD_FEED_ID, "转盘-首页",
                        1, 1, 0);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                UB.uploadView(LotteryActivity.this, Constant.AD_FEED_ID, "转盘-首页",
                        1, 0, code);
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // Clearing first keeps a single ad view in the container if a render succeeds more
                // than once.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        bindDislike(ad, false);
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Non-download ads skip the download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(LotteryActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The toast appears on the first progress callback; later progress callbacks stay
                // silent because nothing in this listener clears the flag.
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
     * With customStyle the app's own dialog lists the ad's filter words, and with no words nothing
     * is attached; otherwise the SDK's default dislike popup is used. Picking a reason in either
     * path removes the ad from the container.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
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
                    //屏蔽广告
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(LotteryActivity.this, new TTAdDislike.DislikeInteractionCallback() {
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
     * Releases the current feed ad when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    //转盘奖励翻倍弹窗
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment(LotteryActivity.this,
                DefaultDialogFragment.TYPE_DOUBLE, "turntable");
        fragment.show(getSupportFragmentManager(), "1");
        // Offers twice the last awarded amount; for example, a previous award of 25 becomes 50.
        fragment.setGold(gold * 2);
    }

    //累计次数奖励翻倍弹窗
    public void openDoubleDialog2() {
        fragment = new DefaultDialogFragment(LotteryActivity.this,
                DefaultDialogFragment.TYPE_DOUBLE, "cumulative_times");
        fragment.show(getSupportFragmentManager(), "1");
        fragment.setGold(gold * 2);
    }

    /**
     * Sets up the rules dialog, the auto toggle, the spin button and the five milestone gifts;
     * shareManager is created here, before any click can use it.
     */
    private void initClickEvent() {
        ivHuodongguize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(LotteryActivity.this).create();
                View view = View.inflate(LotteryActivity.this, R.layout.dialog_huodongguize, null);
                dialog.setView(view);
                dialog.show();
                TextView textView = view.findViewById(R.id.tv_cancel);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        viewAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles auto-spin and shows the matching icon.
                if (isAuto) {
                    ivAuto.setImageResource(R.drawable.zhuanpan_auto_no);
                    isAuto = false;
                } else {
                    ivAuto.setImageResource(R.drawable.zhuanpan_auto_yes);
                    isAuto = true;
                }
            }
        });
        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no draws left, only a toast is shown.
                if (times > 0) {
                    // Disabling the button blocks a second spin until onDialogClick or onStop
                    // enables it again.
                    iv_go.setClickable(false);
                    times--;
                    // The used count is saved before the spin finishes, so leaving mid-spin still
                    // counts the draw.
                    shareManager.setShare("lottery", (100 - times) + "");
                    tvTimes.setText("还有" + times + "次抽奖机会");
                    pbLiwu.setProgress(100 - times);
                    Random random = new Random();
                    // i is 0 or 1; it sets both where the wheel stops and which result dialog the
                    // handler shows.
                    int i = random.nextInt(2);
                    // 1440° is four full turns, so i = 0 stops at 0° and i = 1 stops at 1440 + 67
                    // = 1507°, which is 67° past upright.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ivZhuanpan, "rotation", 0f, 1440f + i * 67);
                    animator.setDuration(3000);
                    animator.start();
                    // The delay matches the 3000 ms animation, so the result appears when the
                    // wheel stops.
                    handler.sendEmptyMessageDelayed(i, 3000);
                } else {
                    Toast.makeText(mContext, "次数已经用完啦！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both sp and this object open the same "user" store.
        shareManager = new ShareManager(this, "user");
        ivLiwu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli1");
                // 100 − times is the number of draws used, so this gift unlocks after 5 draws; the
                // stored flag must still read "0", and setting it to "1" stops a second claim.
                if (100 - times > 4 && jiangli.equals("0")) {
                    shareManager.setShare("jiangli1", "1");
                    fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1,
                            "cumulative_times");
                    fragment.show(getSupportFragmentManager(), "0");
                    // Math.random() × 10 truncates to 0–9, so each milestone gift grants 20 to 29
                    // coins.
                    gold = (int) (Math.random() * 10) + 20;
                    fragment.setGold(gold);
                }
            }
        });
        ivLiwu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli2");
                if (100 - times > 19 && jiangli.equals("0")) {
                    shareManager.setShare("jiangli2", "1");
                    fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1,
                            "cumulative_times");
                    fragment.show(getSupportFragmentManager(), "0");
                    gold = (int) (Math.random() * 10) + 20;
                    fragment.setGold(gold);
                }
            }
        });
        ivLiwu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli3");
                if (100 - times > 49 && jiangli.equals("0")) {
                    shareManager.setShare("jiangli3", "1");
                    fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1,
                            "cumulative_times");
                    fragment.show(getSupportFragmentManager(), "0");
                    gold = (int) (Math.random() * 10) + 20;
                    fragment.setGold(gold);
                }
            }
        });
        ivLiwu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli4");
                if (100 - times > 79 && jiangli.equals("0")) {
                    shareManager.setShare("jiangli4", "1");
                    fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1,
                            "cumulative_times");
                    fragment.show(getSupportFragmentManager(), "0");
                    gold = (int) (Math.random() * 10) + 20;
                    fragment.setGold(gold);
                }
            }
        });
        ivLiwu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli = shareManager.getShare("jiangli5");
                // The last gift needs all 100 draws used, which means times has reached 0.
                if (100 - times > 99 && jiangli.equals("0")) {
                    shareManager.setShare("jiangli5", "1");
                    fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1,
                            "cumulative_times");
                    fragment.show(getSupportFragmentManager(), "0");
                    gold = (int) (Math.random() * 10) + 20;
                    fragment.setGold(gold);
                }
            }
        });
    }


    /**
     * Last amount awarded; the double dialogs show twice this value.
     */
    private int gold = 15;
    /**
     * Receives the delayed message after each spin; msg.what carries the random i from the spin.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // times has already been decremented, so this matches after draws 5, 10, … 100; for
            // example, times 95 means five draws are used.
            if (times % 5 == 0) {
                TTAdManager ttAdManager = TTAdManagerHolder.get();
                //创建TTAdNative对象,用于调用广告请求接口
                mTTAdNative = ttAdManager.createAdNative(LotteryActivity.this);
                if (mttRewardVideoAd != null) {
                    //在获取到广告后展示
                    mttRewardVideoAd.showRewardVideoAd(LotteryActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    // Cleared so the same ad is not shown twice; a new one is loaded only when
                    // onStart calls loadAd again.
                    mttRewardVideoAd = null;
                } else {
                    Toast.makeText(LotteryActivity.this, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
            // A result of 0 opens a coin dialog; a result of 1 opens the second dialog type
            // without setting gold.
            if (msg.what == 0) {
                fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.TYPE_KIND1, "turntable");
                fragment.show(getSupportFragmentManager(), "0");
                // Math.random() × 20 truncates to 0–19, so a wheel win is 10 to 29 coins.
                gold = (int) (Math.random() * 20) + 10;
                fragment.setGold(gold);
            } else if (msg.what == 1) {
                fragment = new DefaultDialogFragment(LotteryActivity.this, DefaultDialogFragment.type_KIND2, "turntable");
                fragment.show(getSupportFragmentManager(), "1");
            }
        }

    };
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs when a result dialog is closed: it spends another draw and spins again in auto mode, or
     * re-enables the go button when auto is off or no draws remain.
     */
    @Override
    public void onDialogClick() {
        fragment.dismiss();
        // These steps repeat the spin button's, including saving the count first and sending the
        // same 3 s delayed message.
        if (isAuto && times > 0) {
            times--;
            shareManager.setShare("lottery", (100 - times) + "");
            tvTimes.setText("还有" + times + "次抽奖机会");
            pbLiwu.setProgress(100 - times);
            Random random = new Random();
            int i = random.nextInt(2);
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivZhuanpan, "rotation", 0f, 1440f + i * 67);
            animator.setDuration(3000);
            animator.start();
            handler.sendEmptyMessageDelayed(i, 3000);
        } else {
            // This is the only way, besides onStop, that the button becomes clickable again after
            // a spin.
            iv_go.setClickable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad client from initAd must exist before loadAd requests the reward video, so these
        // two calls must stay in this order.
        initAd();
        loadAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending result message, so leaving the screen mid-spin shows no dialog for
        // that draw.
        handler.removeCallbacksAndMessages(null);
        // Re-enabled because the dropped message would have led to onDialogClick, which is the
        // other place the button is turned back on.
        iv_go.setClickable(true);
    }

    //开始抖动
    private void startShakeByView(View v) {
        // Moves the view 10 px down over 1 s and back again, repeating forever, which makes the
        // times text bob.
        Animation shakeAnimation = new TranslateAnimation(0, 0, 0, 10);
        shakeAnimation.setDuration(1000);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(Animation.INFINITE);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(shakeAnimation);

        set.setRepeatMode(Animation.REVERSE);

        v.startAnimation(set);
    }

    //加载激励
    private void loadAd() {
        // Preloads a vertical reward video so the handler can show it at once after every fifth
        // draw.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(LotteryActivity.this, Constant.AD_REWARD_ID, "转盘-激励",
                        0, 0, code);
                TToast.show(LotteryActivity.this, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(LotteryActivity.this, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(LotteryActivity.this, "rewardVideoAd loaded");
                // Stored for the handler; if loading fails, this field stays as it was and the
                // handler shows a toast instead.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Each time the reward video is shown, a report with type 5 is posted to
                        // "dividend/report"; the empty success handler ignores the reply.
                        HttpParams params = new HttpParams();
                        params.put("type", 5);
                        OKGoUtils.excutePost(LotteryActivity.this, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String result) {

                            }
                        });
                        TToast.show(LotteryActivity.this, "rewardVideoAd show");
                        // The request_id from the ad's media extra info is attached so this view
                        // can be matched to the ad request.
                        UB.uploadView(LotteryActivity.this, Constant.AD_REWARD_ID, "转盘-激励",
                                1, 1, 0,
                                ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(LotteryActivity.this, Constant.AD_REWARD_ID, "转盘-激励",
                                0, 0,
                                ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(LotteryActivity.this, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(LotteryActivity.this, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(LotteryActivity.this, "rewardVideoAd complete");
                    }

                    //视频播放出错回调
                    @Override
                    public void onVideoError() {
                        TToast.show(LotteryActivity.this, "rewardVideoAd error");
                        UB.uploadView(LotteryActivity.this, Constant.AD_REWARD_ID, "转盘-激励",
                                1, 0, 0,
                                ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(LotteryActivity.this, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(LotteryActivity.this, "rewardVideoAd has onSkippedVideo");
                    }
                });

                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the shared flag here lets the next active download show its
                        // toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        // Shows the downloading toast only once until onIdle clears the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(LotteryActivity.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(LotteryActivity.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(LotteryActivity.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(LotteryActivity.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(LotteryActivity.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

        });
    }
}
