/*
 * Shows a prize wheel screen with a remaining-count label, a progress bar, five gift icons and one
 * template feed ad that the ad SDK loads into a container. onCreate looks up the views first, then
 * init requests the ad, reads the stored "lottery" count from the "user" preferences and wires the
 * click handlers. init needs the view fields, so it must run after initView. The go button spins
 * the wheel image. A gift icon opens a DefaultDialogFragment when enough of the 100 turns are used
 * and its stored flag is "0". Dialogs report back through onDialogClick, which dismisses whichever
 * dialog was last stored in fragment.
 */
package com.velrevik.jiufang.ui;

import android.animation.ObjectAnimator;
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
 * Implements Dialogclick so the dialogs it opens can call onDialogClick on this activity.
 */
public class LotteryActivity2 extends BaseActivity implements DefaultDialogFragment.Dialogclick {
    private static final String TAG = "FeedListActivity";

    private TextView tvTimes;
    private ImageView iv_go;
    private ImageView ivAuto;
    private LinearLayout viewAuto;
    /**
     * Flipped by each tap on viewAuto, which also swaps the icon to match; starts true.
     */
    private boolean isAuto = true;
    /**
     * Remaining count, recomputed in init as 100 minus the stored count; the gift checks use 100 -
     * times, the number already used.
     */
    private int times =99;
    private ProgressBar pbLiwu;
    private ImageView ivLiwu1,ivLiwu2,ivLiwu3,ivLiwu4,ivLiwu5;
    private ImageView ivZhuanpan;
    boolean needPaint = true;
    /**
     * Holds the most recently shown dialog; each new dialog replaces it, so onDialogClick only
     * dismisses the latest one.
     */
    private DefaultDialogFragment fragment;

    private Context mContext;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    /**
     * Set just before render so the render callbacks can log the elapsed milliseconds.
     */
    private long startTime = 0;
    /**
     * Keeps the "downloading" toast to the first active callback; nothing in this class sets it
     * back to false.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * The loaded ad, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById only finds views once this layout is
        // set.
        setContentView(R.layout.activity_zhuanpan2);
        initView();
        // Runs after initView because it fills pbLiwu and tvTimes and attaches listeners to the
        // looked-up views.
        init();


    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        tvTimes = findViewById(R.id.tv_times);
        iv_go = findViewById(R.id.iv_go);
        ivAuto = findViewById(R.id.iv_auto);
        viewAuto = findViewById(R.id.view_auto);
        ivLiwu1 = findViewById(R.id.iv_liwu1);
        ivLiwu2 = findViewById(R.id.iv_liwu2);
        ivLiwu3 = findViewById(R.id.iv_liwu3);
        ivLiwu4 = findViewById(R.id.iv_liwu4);
        ivLiwu5 = findViewById(R.id.iv_liwu5);
        pbLiwu = findViewById(R.id.pb_liwu);
        ivZhuanpan = findViewById(R.id.iv_zhuanpan);
    }

    private void init() {
        initAd();
        ShareManager shareManager = new ShareManager(this,"user");
        // A value that is not numeric makes Integer.valueOf throw NumberFormatException. Example:
        // stored "37" gives times 63, progress 37 and the label "剩余次数: 63次".
        String myCount = shareManager.getShare("lottery");
        times = 100 - Integer.valueOf(myCount);
        pbLiwu.setProgress(100-times);
        tvTimes.setText("剩余次数: " + times + "次");
        initClickEvent();
    }

    private void initAd() {
        // Toasts in the interaction and dislike callbacks use this application context; the
        // download toasts use the activity.
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);

        // Created before loadExpressAd, which needs mTTAdNative to send the request.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadExpressAd();
    }

    private void loadExpressAd() {



        // 移除之前的广告view
        mExpressContainer.removeAllViews();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int mWidthPixels = dm.widthPixels;
        int mHeightPixels = dm.heightPixels;
        float mDensity = dm.density;
        int mDensityDpi = dm.densityDpi;

        //计算以dp为单位的屏幕宽高
        int screenWidth = (int) (mWidthPixels / mDensity);
        // The cast to int truncates toward zero: 1080 px at density 2.75 gives 392 dp, not 392.7.
        int screenHeight = (int) (mHeightPixels / mDensity);


        // Width is the dp screen width minus 25. Example: 1080 px at density 3.0 is 360 dp, so the
        // template is asked for at 335 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(screenWidth-25, 0)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();


        //请求广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clears the container so nothing from an earlier load stays on screen after a
                // failed request.
                TToast.show( LotteryActivity2.this,"load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the container empty, as it was cleared before the
                // request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching the request for one ad.
                mTTAd = ads.get(0);
                 // Listeners are attached before render() so the render callbacks reach
                 // bindAdListener's handlers.
                 bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });


    }
    /**
     * onRenderSuccess is the only place the ad view enters the container. The default dislike
     * dialog is always bound. Download callbacks are bound only when the ad's interaction type is
     * download.
     */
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
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // Removes any earlier view so the container holds exactly this ad view.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 仅下载类广告监听下载状态
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Non-download ads stop here, with no download listener set.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show( LotteryActivity2.this,"点击开始下载",Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active callback toasts; later progress updates are silent.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show( LotteryActivity2.this,"下载中，点击暂停",Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show( LotteryActivity2.this,"下载暂停，点击继续",Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show( LotteryActivity2.this,"下载失败，点击重新下载",Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show( LotteryActivity2.this,"安装完成，点击图片打开",Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show( LotteryActivity2.this,"点击安装",Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 设置不喜欢的弹窗提示
     *
     * @param ad       广告
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Called with false in this class, so the default-template branch below is the one used.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words, neither the custom dialog nor the default callback is set.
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
            // Returns so the default callback below is not also installed.
            return;
        }
        //使用默认模板中默认dislike弹窗样式
        ad.setDislikeCallback(LotteryActivity2.this, new TTAdDislike.DislikeInteractionCallback() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no ad loaded; otherwise the ad is released with the activity.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Built with the no-argument constructor during construction on the main thread, so messages
     * run on the main looper. what 0 shows a KIND1 dialog tagged "0", what 1 a KIND2 dialog tagged
     * "1", and other values do nothing. onStop drops pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                fragment.show(getSupportFragmentManager(),"0");

            }else if (msg.what==1){
                fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.type_KIND2,"turntable");
                fragment.show(getSupportFragmentManager(),"1");
            }
        }
    };

    /**
     * Shows the TYPE_DOUBLE dialog for "lottery" under tag "1" and makes it the one onDialogClick
     * dismisses.
     */
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_DOUBLE,"lottery");
        fragment.show(getSupportFragmentManager(), "1");
    }

    private void initClickEvent() {
        viewAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Random random = new Random();
                // next is 0 or 1, so the wheel ends at 1080° (three full turns) or 1147°. It
                // always starts from 0° and takes 2 seconds.
                int next = random.nextInt(2);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivZhuanpan,"rotation",
                       0f,next*67+1080f);
                objectAnimator.setDuration(2000);
                objectAnimator.start();
            }



        });

        // Assigned here, before the gift listeners that read it on click.
        shareManager = new ShareManager(this,"user");
        //礼物
        ivLiwu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli1 = shareManager.getShare("jiangli1");
                // Needs more than 4 used, i.e. at least 5. Example: times 95 gives 100 - 95 = 5,
                // which passes if "jiangli1" is still "0".
                if ((100-times)>4 && jiangli1.equals("0")){
                    // The flag is written before the dialog shows, so a second tap finds "1" and
                    // shows nothing.
                    shareManager.setShare("jiangli1","1");
                    fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                    fragment.show(getSupportFragmentManager(),"0");

                }
            }
        });
        ivLiwu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli2 = shareManager.getShare("jiangli2");
                // Needs at least 20 used.
                if ((100-times)>19  && jiangli2.equals("0")){
                    shareManager.setShare("jiangli2","1");
                    fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                    fragment.show(getSupportFragmentManager(),"0");

                }
            }
        });
        ivLiwu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli3 = shareManager.getShare("jiangli3");
                // Needs at least 50 used.
                if ((100-times)>49  && jiangli3.equals("0")){
                    shareManager.setShare("jiangli3","1");
                    fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                    fragment.show(getSupportFragmentManager(),"0");

                }
            }
        });
        ivLiwu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli4 = shareManager.getShare("jiangli4");
                // Needs at least 80 used.
                if ((100-times)>79 && jiangli4.equals("0")){
                    shareManager.setShare("jiangli4","1");
                    fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                    fragment.show(getSupportFragmentManager(),"0");

                }
            }
        });
        ivLiwu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jiangli5 = shareManager.getShare("jiangli5");
                // Needs all 100 used, i.e. times 0.
                if ((100-times)>99  && jiangli5.equals("0")){
                    shareManager.setShare("jiangli5","1");
                    fragment = new DefaultDialogFragment(LotteryActivity2.this, DefaultDialogFragment.TYPE_KIND1,"turntable");
                    fragment.show(getSupportFragmentManager(),"0");

                }


            }
        });

    }
    /**
     * Set in initClickEvent; the gift listeners read and write the "jiangli" flags through it.
     */
    ShareManager shareManager ;


    @Override
    public void onDialogClick() {
        // fragment starts null, so this assumes a dialog has already been shown.
        fragment.dismiss();

    }

    @Override
    protected int getFragmentContentId() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Drops queued dialog messages so none opens after the screen stops.
        handler.removeCallbacksAndMessages(null);

        Log.d("DDDD","sadasdas");
    }
    private Handler mHandler = new Handler(Looper.getMainLooper());


}
