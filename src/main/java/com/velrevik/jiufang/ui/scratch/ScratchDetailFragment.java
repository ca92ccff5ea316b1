/*
 * Runs a scratch-card screen: it fetches the remaining scratch count ("card/index") and a list of
 * card groups ("card/group"), then loads one group's images and reward values at a time
 * ("card/detail") under a ScratchCard cover. Once more than 30% of the cover is scratched, the
 * cover hides, and a handler message sent one second later decrements ptTimes and opens a result
 * dialog. That dialog's onDialogClick callback restores the cover and loads the next group,
 * refetching groups when the list runs out; on one call in three it also shows a preloaded reward
 * video. When no scratches remain, a countdown to the next refresh hour replaces the card. gold,
 * same, cardPos, cardLists and ptTimes are shared between the network callbacks, the handler and
 * the dialog callback, and a feed ad plus a per-resume reward video run alongside.
 */
package com.velrevik.jiufang.ui.scratch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.pojo.Group;
import com.velrevik.jiufang.pojo.WordIndex1;
import com.velrevik.jiufang.pojo.WordIndex2;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.ScraDialogFragment;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.velrevik.jiufang.widget.ScratchCard;
import com.lzy.okgo.model.HttpParams;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * @ Describe 刮刮卡详情页
 */
public class ScratchDetailFragment extends BaseFragment implements ScraDialogFragment.Dialogclick {


    /**
     * Selects which set of reward labels initView shows and is handed to every result dialog;
     * "card" gives the coin labels, any other value the cash labels.
     */
    private String type = "card";
    /**
     * Reward of the current card, overwritten by each card/detail response; the result dialog
     * shows it as is, and openDoubleDialog shows it doubled.
     */
    private int gold = 15;
    /**
     * Set from each card/detail response; the value 6 makes the handler open the TYPE_SIX dialog,
     * and any other value opens TYPE_KIND1.
     */
    private int same = 1;

    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, ivRank;
    private TextView tvReward1, tvReward2, tvReward3, tvReward4, tvReward5, tvReward6,
            tvTip, tvTimes, tvRules, tvRefresh;
    private ScrollView scrollView;
    private VerticalTextview tvLunbo;
    /**
     * The six card image views in layout order, so element i of card_list is drawn into iv1 for i
     * = 0 through iv6 for i = 5.
     */
    private ArrayList<ImageView> imgLists;
    /**
     * Dialog currently on screen; onDialogClick dismisses it, so that callback relies on one of
     * the show paths having assigned it first.
     */
    ScraDialogFragment fragment;
    CountDownTimer countDownTimer;

    /**
     * Groups from the latest card/group response; cardPos is the index of the next one to load.
     */
    ArrayList<Group> cardLists;

    View rootView;

    /**
     * viewScra1 holds the card while scratches remain and viewScra2 holds the refresh countdown;
     * every branch that sets them makes one VISIBLE and the other GONE.
     */
    private View viewScra1, viewScra2;

    /**
     * A Handler built without an explicit Looper binds to the Looper of the thread creating the
     * fragment, so handleMessage runs on that thread, which is where the dialog must be shown.
     * Message 1 is the delayed "show result" signal posted after scratching.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The count is lowered locally when the result appears; the text view only catches
                // up in onDialogClick, after the dialog is closed.
                ptTimes--;
                if (same == 6) {
                    fragment = new ScraDialogFragment(mActivity, ScraDialogFragment.TYPE_SIX, type, ScratchDetailFragment.this);
                } else {
                    fragment = new ScraDialogFragment(mActivity, ScraDialogFragment.TYPE_KIND1, type, ScratchDetailFragment.this);
                }
                fragment.show(mActivity.getSupportFragmentManager(), "0");
                fragment.setGold(gold);
            }
        }

        ;
    };

    /**
     * Shows the double-reward dialog under tag "1" with twice the current gold, e.g. gold 15 is
     * shown as 30.
     */
    public void openDoubleDialog() {
        fragment = new ScraDialogFragment(mActivity, ScraDialogFragment.TYPE_DOUBLE, type, ScratchDetailFragment.this);
        fragment.show(mActivity.getSupportFragmentManager(), "1");
        fragment.setGold(gold * 2);
    }

    /**
     * Ends a round. The cover is made visible and reset, its listeners are bound again, and the
     * lowered count is displayed before the next card is chosen.
     */
    @Override
    public void onDialogClick() {
        fragment.dismiss();
        mScratchCard.setVisibility(View.VISIBLE);
        mScratchCard.reset();
        initScraView(rootView);
        tvTimes.setText(ptTimes + "");

        // The shared counter is checked before it is incremented, so the video plays whenever the
        // counter is a multiple of three and at most one call in three. goWatchVideo does nothing
        // if no video has loaded yet.
        if (BaseApplication.isScraVideo % 3 == 0) {
            goWatchVideo();
        }
        BaseApplication.isScraVideo++;
        if (ptTimes > 0) {
            viewScra1.setVisibility(View.VISIBLE);
            viewScra2.setVisibility(View.GONE);
            // cardPos was already advanced by the last initData, so this tests whether an unused
            // group remains. For example, with 3 groups, cardPos is 3 after index 2 loads; 3 > 3
            // fails, and reqCard fetches a fresh list starting again at 0.
            if (cardLists.size() > cardPos) {
                initData(cardLists.get(cardPos).getGroup());
            } else {
                reqCard();
            }
        } else {
            // 查询距离下次刷新的时间
            viewScra1.setVisibility(View.GONE);
            viewScra2.setVisibility(View.VISIBLE);
            initRefreshTimes();
        }
    }

    // 刮刮卡
    private ScratchCard mScratchCard;


    private FrameLayout mExpressContainer;

    private Context mContext;
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    public static ScratchDetailFragment newInstance() {
        return new ScratchDetailFragment();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * mContext is the application context used for toasts in the feed-ad callbacks, so it is set
     * before the request that triggers them.
     */
    private void initAd() {
        mContext = mActivity.getApplicationContext();
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        loadExpressAd();
    }

    private TTRewardVideoAd mttRewardVideoAd;


    /**
     * Requests one template feed ad as wide as the screen in dp minus 45, with height 0 passed as
     * the accepted height. For example, 1080 px at density 3.0 gives 360 − 45 = 315 dp. The
     * rendered view lands in mExpressContainer.
     */
    private void loadExpressAd() {

        mExpressContainer.removeAllViews();
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize((int)(width/density)-45, 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();

        //请求广告，加载到广告后绑定监听并渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures are reported to UB with the SDK error code, and the container is
                // left empty.
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "刮卡-详情", 0, 0, code);
                TToast.show(mActivity, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the container cleared and nothing rendered.
                if (ads == null || ads.size() == 0){
                    return;
                }
                // Only the first ad is used, matching setAdCount(1); keeping it in mTTAd lets
                // onDestroy release it.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Start mark for the render time logged in onRenderSuccess and onRenderFail.
                startTime = System.currentTimeMillis();
                // Rendering completes asynchronously; the view is only added to the screen in
                // onRenderSuccess.
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches three things to the feed ad: an interaction listener that reports clicks, shows and
     * render results to UB; the default dislike handling; and, only for download-type ads, a
     * download-progress listener that shows toasts.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UB.uploadClick(mActivity, Constant.AD_FEED_ID, "刮卡-详情", 0, 0);
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "刮卡-详情", 1, 1, 0);
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                UB.uploadView(mActivity, Constant.AD_FEED_ID, "刮卡-详情", 1, 0, code);
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg+" code:"+code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // Removing first keeps the container to a single ad view even if a render
                // completes more than once.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Non-download ads stop here, so they get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(mActivity, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The progress toast appears once per download. The flag is shared with the reward
                // video's download listener, whose onIdle clears it.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(mActivity, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mActivity, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mActivity, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(mActivity, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(mActivity, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * With customStyle true, a DislikeDialog lists the ad's filter words, and the method returns
     * with no dislike handling if there are none. With false, the SDK's default dislike popup is
     * used. Both paths remove the ad from the container once a reason is picked; this class calls
     * it with false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, words);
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
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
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
     * The countdown is cancelled so onTick stops writing to tvRefresh after the fragment is gone,
     * and the feed ad is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scra_detail;
    }

    /**
     * Binds views, fills the winner ticker, sets the reward labels by type, wires the rules and
     * rank buttons, and collects the six images in order before the scratch card is set up.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rootView = view;
        mExpressContainer = view.findViewById(R.id.express_container);
        tvReward1 = view.findViewById(R.id.tv_scra_reward_1);
        tvReward2 = view.findViewById(R.id.tv_scra_reward_2);
        tvReward3 = view.findViewById(R.id.tv_scra_reward_3);
        tvReward4 = view.findViewById(R.id.tv_scra_reward_4);
        tvReward5 = view.findViewById(R.id.tv_scra_reward_5);
        tvReward6 = view.findViewById(R.id.tv_scra_reward_6);
        tvTip = view.findViewById(R.id.tv_detail_tip);
        viewScra1 = view.findViewById(R.id.view_scra_1);
        viewScra2 = view.findViewById(R.id.view_scra_2);
        tvTimes = view.findViewById(R.id.tv_scra_times);
        tvRefresh = view.findViewById(R.id.tv_detail_refresh);
        tvLunbo = view.findViewById(R.id.tv_scra_lunbo);

        // The 15 ticker lines are generated locally. The coin amount is nextInt(20) + 10, giving
        // 10 to 29, and the user number is (int)(Math.random() * 9000) + 1000, giving 1000 to
        // 9999.
        Random random = new Random();
        ArrayList<String> mList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            int money = random.nextInt(20) + 10;
            mList.add("用户_" + ((int) (Math.random() * 9000) + 1000) + "刮中了" + money + "金币");
        }
        tvLunbo.setTextList(mList);
        tvLunbo.setText(14, 5, Color.WHITE);
        tvLunbo.setTextStillTime(1500);
        tvLunbo.setAnimTime(300);

        if (type.equals("card")) {
            tvReward1.setText("+10");
            tvReward2.setText("+15");
            tvReward3.setText("+25");
            tvReward4.setText("+40");
            tvReward5.setText("+50");
            tvReward6.setText("+800");
            tvTip.setText("刮中6个奖励800金币");
        } else {
            tvReward1.setText("+18");
            tvReward2.setText("+22");
            tvReward3.setText("+30");
            tvReward4.setText("+45");
            tvReward5.setText("+55");
            tvReward6.setText("2元");
            tvTip.setText("刮中6个奖励￥2现金");
        }

        scrollView = view.findViewById(R.id.scrollview);

        tvRules = view.findViewById(R.id.tv_scra_rules);
        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                View mView = View.inflate(mActivity, R.layout.dialog_scra_rules, null);
                // The dialog window is made transparent so that only the inflated layout's own
                // background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setView(mView);
                dialog.show();
                mView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        iv1 = view.findViewById(R.id.iv_scra_01);
        iv2 = view.findViewById(R.id.iv_scra_02);
        iv3 = view.findViewById(R.id.iv_scra_03);
        iv4 = view.findViewById(R.id.iv_scra_04);
        iv5 = view.findViewById(R.id.iv_scra_05);
        iv6 = view.findViewById(R.id.iv_scra_06);
        ivRank = view.findViewById(R.id.iv_scra_rank);
        ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank screen needs a logged-in user; otherwise the login screen opens
                // instead.
                if (BaseApplication.isLogin) {
                    startActivity(new Intent(mActivity, ScraRankActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }

            }
        });
        imgLists = new ArrayList<>();
        imgLists.add(iv1);
        imgLists.add(iv2);
        imgLists.add(iv3);
        imgLists.add(iv4);
        imgLists.add(iv5);
        imgLists.add(iv6);

        initScraView(view);
    }

    /**
     * Runs once from initView and again after each round from onDialogClick, each time looking the
     * card up again and reattaching the cover image, brush width and listeners.
     */
    private void initScraView(View view) {
        mScratchCard = view.findViewById(R.id.scratchCard);
        mScratchCard.setScratchDrawable(getResources().getDrawable(R.drawable.scra_cover));
        mScratchCard.setScratchWidth(80.0F);

        mScratchCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard card, float visibleWatermark) {

                // Once more than 30% of the card is uncovered, the cover is hidden and the result
                // is posted one second later as message 1. onStop may hold that message until
                // onStart.
                if (visibleWatermark > 0.3) {
                    mScratchCard.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(1, 1000);

                }

            }
        });

        mScratchCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the card, the scroll view is told not to intercept,
                // so scratching does not scroll the page. Interception is allowed again when the
                // finger lifts. Returning false still lets the card itself handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * initData increments cardPos before its request, so after group k is loaded, cardPos is k +
     * 1.
     */
    int cardPos = 0;
    /**
     * Starts at 40 and keeps that value until a card/index response replaces it.
     */
    int ptTimes = 40;

    @Override
    protected void init(View view) {
        cardLists = new ArrayList<>();
        initAd();
        HttpParams params = new HttpParams();
        OKGoUtils.excuteGet(mActivity, "card/index", params,
                1, new StrCallBack() {
                    @Override
                    public void requestOk(String result) {
                        JsonObject js = new Gson().fromJson(result, JsonObject.class);
                        JsonObject dataObject = js.getAsJsonObject("data");
                        JsonObject userObject = dataObject.getAsJsonObject("user");
                        int rank = userObject.get("rank").getAsInt();
                        Gson gson = new Gson();
                        WordIndex1 dataBean = gson.fromJson(dataObject, WordIndex1.class);
                        List<WordIndex2> listBeans = dataBean.getList();
                        // Remaining scratches equal total − finish for the entry typed "card"; for
                        // example, total 40 and finish 12 give 28. With no such entry, ptTimes
                        // keeps its previous value.
                        for (WordIndex2 entry : listBeans) {
                            if (entry.getType().equals("card")) {
                                ptTimes = entry.getTotal() - entry.getFinish();
                            }
                        }

                        // A count of zero or below, including a negative one from finish exceeding
                        // total, switches to the countdown view.
                        if (ptTimes > 0) {
                            viewScra1.setVisibility(View.VISIBLE);
                            viewScra2.setVisibility(View.GONE);
                        } else {
                            // 查询距离下次刷新的时间
                            viewScra1.setVisibility(View.GONE);
                            viewScra2.setVisibility(View.VISIBLE);
                            initRefreshTimes();
                        }

                        tvTimes.setText(ptTimes + "");
                    }
                });
        reqCard();
    }

    /**
     * Replaces the group list with the server's, stores the shared base_url in
     * BaseApplication.baseUrl, and loads the first group.
     */
    private void reqCard() {
        HttpParams params = new HttpParams();
        OKGoUtils.excuteGet(mActivity, "card/group", params,
                1, new StrCallBack() {
                    @Override
                    public void requestOk(String result) {

                        JsonObject js = new Gson().fromJson(result, JsonObject.class);

                        JsonObject dataObject = js.getAsJsonObject("data");

                        BaseApplication.baseUrl = dataObject.get("base_url").getAsString();

                        Gson gson = new Gson();

                        JsonArray jsonArray = dataObject.getAsJsonArray("groups");

                        ArrayList<Group> datas = gson.fromJson(jsonArray,
                                new TypeToken<ArrayList<Group>>() {
                                }.getType());

                        // Clearing and resetting the index before adding keeps cardPos pointing
                        // into the new list, not past its end.
                        cardLists.clear();
                        cardPos = 0;
                        cardLists.addAll(datas);

                        // An empty groups array loads no card and leaves cardPos at 0.
                        if (cardLists.size() > cardPos) {
                            initData(cardLists.get(cardPos).getGroup());
                        }
                    }
                });
    }

    /**
     * cardPos is advanced before the request is sent, so a failed card/detail request still moves
     * on to the next group next time.
     */
    private void initData(int id) {
        cardPos++;

        HttpParams params = new HttpParams();
        params.put("type", "card");
        params.put("group_id", id);
        OKGoUtils.excuteGet(mActivity, "card/detail", params,
                1, new StrCallBack() {
                    @Override
                    public void requestOk(String result) {

                        JsonObject js = new Gson().fromJson(result, JsonObject.class);

                        JsonObject dataObject = js.getAsJsonObject("data");

                        // gold and same are overwritten here, so the result dialog always reflects
                        // the most recently loaded card.
                        gold = dataObject.get("gold").getAsInt();
                        same = dataObject.get("same").getAsInt();
                        String baseUrl = dataObject.get("base_url").getAsString();
                        JsonArray jsonArray = dataObject.getAsJsonArray("card_list");

                        // Each image URL is base_url followed by the element's string, and element
                        // i fills imgLists[i], so card_list may hold at most six entries. A null
                        // or empty array leaves the previous images in place.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {

                                Glide.with(mActivity).load(baseUrl + jsonArray.get(i).getAsString())
                                        .into(imgLists.get(i));
                            }
                        }

                    }

                });
    }

    /**
     * A fresh reward video is requested on every resume. The root view takes focus so backListener
     * receives the back key, and the ticker starts here because onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadVideoAd();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus(); //获取焦点
        getView().setOnKeyListener(backListener);

        tvLunbo.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        tvLunbo.stopAutoScroll();
    }

    private boolean resultPending;

    @Override
    public void onStart() {
        super.onStart();
        // A result whose dialog was held back by onStop opens now.
        if (resultPending) {
            resultPending = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dialog cannot be shown on a stopped screen: the pending result waits for onStart.
        resultPending = handler.hasMessages(1);
        handler.removeMessages(1);
    }

    /**
     * Consumes only the back key's ACTION_DOWN and opens ExitDialog in its place; the matching
     * ACTION_UP and all other keys return false and go on to normal handling.
     */
    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                ExitDialog exitDialog = new ExitDialog(mActivity, 1, "day");
                exitDialog.show(mActivity.getSupportFragmentManager(), "6");

                return true;

            }
            return false;
        }
    };

    /**
     * Counts down to the next refresh boundary, which is 12:00 for hours 0–11, 17:00 for 12–16,
     * 20:00 for 17–19 and midnight for 20–23. For example, at 14:30:00 the timer runs 17 h − 14.5
     * h = 2.5 h = 9,000,000 ms. The largest product, 24 × 60 × 60 × 1000 = 86,400,000, fits in an
     * int.
     */
    private void initRefreshTimes() {

        // HOUR_OF_DAY is always 0 to 23 and every hour has a case, so this starting value is
        // always replaced.
        long millisInFuture = 1;

        // The locale affects only calendar conventions; the hour read here uses the device's
        // default time zone.
        Calendar mCal = Calendar.getInstance(Locale.CHINA);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);//小时
        int minute = mCal.get(Calendar.MINUTE);//分
        int second = mCal.get(Calendar.SECOND);//秒

        switch (hour) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                millisInFuture = 12 * 60 * 60 * 1000
                        - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                millisInFuture = 17 * 60 * 60 * 1000
                        - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 17:
            case 18:
            case 19:
                millisInFuture = 20 * 60 * 60 * 1000
                        - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                millisInFuture = 24 * 60 * 60 * 1000
                        - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            // Hour 0 counts to noon as well, with only minutes and seconds taken off. For example,
            // at 00:10:00 the timer runs 11h50m.
            case 0:
                millisInFuture = 12 * 60 * 60 * 1000 - (minute * 60 + second) * 1000;
                break;
        }

        // Ticks every second. onFinish is empty, so when the countdown reaches zero, the countdown
        // view stays until another call changes it.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into days, then hours, minutes and seconds. For
                // example, 9,000,000 ms gives 0 days, 2 h, 30 min and 0 s, shown as "2:30:0" with
                // no zero padding.
                long day = millisUntilFinished / 86400000;
                long dayD = millisUntilFinished - day * 86400000;
                long hour = dayD / 3600000;
                long hourD = dayD - hour * 3600000;
                long min = hourD / 60000;
                long minD = hourD - min * 60000;
                long se = minD / 1000;

                tvRefresh.setText("下一轮刷新倒计时: " + hour + ":" + min + ":" + se);

            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Shows the loaded reward video at most once and clears the reference so it cannot be shown
     * again; the next video arrives from loadVideoAd on the following resume.
     */
    public void goWatchVideo() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        }
    }

    /**
     * Requests a vertical reward video with its reward name and amount, replacing the TTAdNative
     * created in initAd. When loaded, the ad is stored in mttRewardVideoAd for goWatchVideo and
     * given display, click and download listeners.
     */
    private void loadVideoAd() {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        //请求广告，对请求回调的广告设置监听
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                UB.uploadView(mActivity, Constant.AD_REWARD_ID, "刮卡-激励", 0, 0, code);
                TToast.show(mActivity, message);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                        // Each time the video shows, a dividend/report post with type 5 is sent
                        // and its response is ignored; a UB view report tagged with the ad's
                        // request_id follows.
                        HttpParams params = new HttpParams();
                        params.put("type", 5);
                        OKGoUtils.excutePost(mActivity, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String result) {

                            }
                        });

                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "刮卡-激励", 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");

                        TToast.show(mActivity, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                        UB.uploadClick(mActivity, Constant.AD_REWARD_ID, "刮卡-激励", 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {

                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "刮卡-激励", 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Clearing the shared flag lets the next download show its progress toast
                        // again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(mActivity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(mActivity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(mActivity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }
        });
    }

}
