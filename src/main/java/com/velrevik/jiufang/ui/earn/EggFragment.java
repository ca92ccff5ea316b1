/*
 * Drives the golden-egg screen. On each resume it fetches the day's egg counts, builds a scrolling
 * list of randomly generated egg cards, preloads a rewarded video ad and starts a countdown to the
 * next refresh hour. Counts from the server are kept in fields and in the "user" preferences:
 * finished eggs, remaining smashes, and whether the common and rare cards can still be claimed.
 * The "egg" key is written by the server reply, by changeTimes and by the ad close handler. The ad
 * runs as preload, then goWatchVideo, then on close the egg detail screen opens and a fresh
 * preload starts.
 */
package com.velrevik.jiufang.ui.earn;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.pojo.Banner;
import com.velrevik.jiufang.pojo.EggCard;
import com.velrevik.jiufang.pojo.Index;
import com.velrevik.jiufang.pojo.Version;
import com.velrevik.jiufang.pojo.WordIndex2;
import com.velrevik.jiufang.ui.adapter.EggAdapter2;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.lzy.okgo.model.HttpParams;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class EggFragment extends BaseFragment {
    private static final String TAG = "SplashActivity";
    /**
     * Set by newInstance each time it runs, so it holds the most recently created fragment.
     */
    private static EggFragment instance;
    private XRecyclerView recyclerView;
    private EggAdapter2 adapter;
    private ArrayList<EggCard> lists;
    private long startTime = 0;
    /**
     * Limits the "downloading" toast to one per download run. It is set on the first progress
     * callback and cleared when the download goes idle.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Remaining smashes shown in tvTimes. It is 80 until the egg/index reply overwrites it, and
     * each changeTimes call lowers it by one.
     */
    int times = 80;
    /**
     * True when the server reports the common card as claimed, meaning a finish of exactly 1. When
     * false, initList adds a type 3 card.
     */
    private boolean isGetPT = false;
    /**
     * True when the rare card has no claims left. When false, initList adds a type 4 card carrying
     * xlNum.
     */
    private boolean isGetXL = false;
    /**
     * Finished egg count from the server. changeTimes raises it and stores it under "egg", and it
     * is also the number shown on the type 3 card.
     */
    private int ptNum = 0;
    /**
     * Rare card finish count. It is only updated while the rare card still has claims left, so
     * otherwise it keeps its last value.
     */
    private int xlNum = 0;
    private TextView tvTimes;
    private TTAdNative mTTAdNative;
    /**
     * Loaded ad waiting to be shown. goWatchVideo clears it after showing, so one load yields at
     * most one playback.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private FrameLayout mSplashContainer;
    ShareManager shareManager;
    ShareManager sp;
    ProgressBar pb;
    private TextView tvRefresh;
    /**
     * Counts down to the next refresh hour. It is replaced on every resume and cancelled in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    private VerticalTextview tvLunbo;
    /**
     * 创建广告加载对象
     */
    private void loadVideoAd() {
        //创建广告加载对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        // Requests a vertical rewarded video for the egg slot; the listener stores the ad and
        // wires its show, click, close and download events. Each call builds a new loader, and
        // onAdClose calls this method again so the next ad loads while the detail screen is open.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)  //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures are reported with the SDK error code as the last argument.
                // mttRewardVideoAd is not touched here, so a failed load leaves whatever was there
                // before.
                UB.uploadView(mActivity, Constant.AD_REWARD_ID, "砸蛋-激励", 0, 0, code);
                TToast.show(mActivity, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在这个回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此时播放视频不卡顿。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // Storing the ad here is what lets goWatchVideo show it. Until this callback runs,
                // the field is null and goWatchVideo does nothing.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // 收益上报
                        HttpParams p = new HttpParams();
                        // Reports the impression to the dividend endpoint with type 5. The reply
                        // is ignored, so a failed report does not hold up the video.
                        p.put("type", 5);
                        OKGoUtils.excutePost(mActivity, "dividend/report", p, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String s) {

                            }
                        });
                        // The request id is taken from the ad's extra info, so the show, click and
                        // video-error reports for one ad share the same id.
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "砸蛋-激励", 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // Click reports use the same slot and label as the show report but
                        // different numeric flags.
                        UB.uploadClick(mActivity, Constant.AD_REWARD_ID, "砸蛋-激励", 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        //获得本地累计的砸蛋次数
                        ShareManager eggSp = new ShareManager(mActivity, "user");
                        String eggNum = eggSp.getShare("egg");
                        if (eggNum != null && !eggNum.isEmpty()) {
                            int num = Integer.parseInt(eggNum) + 1;
                            eggSp.setShare("egg", "" + num);  //修改本地累计领取的金蛋
                        }

                        // After the count update, opens the egg detail screen and starts loading
                        // the next ad, so the following smash has one ready.
                        Intent i = new Intent(mActivity, EggDetailActivity.class);
                        mActivity.startActivity(i);
                        loadVideoAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        // Playback failure is reported with the same request id, so it can be tied
                        // to the earlier show report.
                        UB.uploadView(mActivity, Constant.AD_REWARD_ID, "砸蛋-激励", 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only displays the verification result; nothing is granted here, and the
                        // local count changes in onAdClose instead.
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // The download callbacks only show toasts for each state; none of them changes egg
                // counts or ad fields other than the toast flag.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting on idle lets the next download show its "downloading" toast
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
        });
    }

    /**
     * 承载激励视频广告
     */
    public void goWatchVideo() {
        // Does nothing when no ad has finished loading. Clearing the field right after showing
        // prevents the same ad from being shown twice; the next ad arrives through the reload in
        // onAdClose.
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示,强烈建议在onRewardVideoCached回调后，展示广告，提升播放体验
            //展示广告，并传入广告展示的场景
            mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        }
    }

    public void changeTimes() {
        // Each call uses up one smash. Below zero, the label and both preferences are pinned to
        // "0". Otherwise ptNum and the remaining count are saved, e.g. times 50 and ptNum 30
        // become 49 and 31, stored as egg=31 and egg_left_times=49.
        times--;
        if (times < 0) {
            tvTimes.setText("0");
            shareManager.setShare("egg", "0");
            shareManager.setShare("egg_left_times", "0");
        } else {
            tvTimes.setText("" + times);
            ptNum++;
            shareManager.setShare("egg", "" +ptNum);
            shareManager.setShare("egg_left_times", "" + times);
        }
    }

    public void addMore() {
        // Appends fourteen random cards, each of type 0 or 1 with a number from 1 to 6. lists and
        // adapter must already exist, and they are only created by initList inside the egg/index
        // reply.
        for (int i = 0; i < 14; i++) {
            Random r = new Random();
            int type = r.nextInt(2);
            int num = r.nextInt(6) + 1;
            EggCard myEggCard = new EggCard();
            myEggCard.setType(type);
            myEggCard.setNum(num);
            lists.add(myEggCard);
            adapter.notifyDataSetChanged();
        }
    }

    protected void init() {
        // Runs on every resume. The preference helper must exist before initTip's reply writes to
        // it. The ad is reloaded each time, and a successful load replaces any ad still waiting.
        shareManager = new ShareManager(mActivity, "user");
        initTip();
        loadVideoAd();
    }

    private void initTip() {
        HttpParams param = new HttpParams();
        // Fetches the egg task entries. The card list is built only inside the reply, after the
        // claim flags and counts are set, so initList sees this response's values.
        OKGoUtils.excuteGet(mActivity, "egg/index", param, 1, new StrCallBack() {
            @Override
            public void requestOk(String s) {
                Gson g = new Gson();
                JsonObject jsonObject = g.fromJson(s, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                JsonArray array = data.getAsJsonArray("list");
                ArrayList<WordIndex2> lists = g.fromJson(array, new TypeToken<ArrayList<WordIndex2>>() {
                }.getType());
                for (WordIndex2 index : lists) {
                    // Entries are matched by type, and entries of any other type are skipped.
                    if (index.getType().equals("egg")) {
                        shareManager.setShare("egg", "" + index.getFinish());
                        ptNum = index.getFinish();
                        // The remaining count is total minus finish. For example, a total of 80
                        // with 30 finished leaves 50.
                        times = index.getTotal() - index.getFinish();
                        shareManager.setShare("egg_left_times", "" + times);
                        tvTimes.setText("" + times);
                    } else if (index.getType().equals("pt_card")) {  //普通次数
                        // Only a finish of exactly 1 counts as claimed; 0 or any other value keeps
                        // the common card in the list.
                        if (index.getFinish() == 1) {
                            isGetPT = true;
                        } else {
                            isGetPT = false;
                        }
                    } else if (index.getType().equals("xl_card")) {  //稀有次数
                        // Claimed means none left. Total 1 with finish 1 leaves 0, so the rare
                        // card is hidden; total 3 with finish 1 leaves 2 and stores 1 in xlNum.
                        if (index.getTotal() - index.getFinish() < 1) {
                            isGetXL = true;
                        } else {
                            isGetXL = false;
                            xlNum = index.getFinish();
                        }
                    }
                }
                initList();
            }
        });
        // Runs right away, without waiting for the reply. It picks the next boundary among 12:00,
        // 16:00, 20:00 and 24:00 in China time and counts the milliseconds until it.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//获取当前小时
        int minute = calendar.get(Calendar.MINUTE);//获取当前分钟
        int second = calendar.get(Calendar.SECOND);//获取当前秒
        long nowTime = 1;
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
                // Hours 1 to 11 all count to noon. At 09:00:00 this gives 43,200,000 − 32,400,000
                // = 10,800,000 ms, which is three hours.
                nowTime = 12 * 60 * 60 * 1000 - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                // At 14:30:00 this branch gives 57,600,000 − 52,200,000 = 5,400,000 ms, an hour
                // and a half.
                nowTime = 16 * 60 * 60 * 1000 - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                nowTime = 20 * 60 * 60 * 1000 - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                // Evening hours count to midnight. At 23:59:30 this leaves 30,000 ms.
                nowTime = 24 * 60 * 60 * 1000 - (hour * 60 * 60 + minute * 60 + second) * 1000;
                break;
            case 0:
                // Just after midnight the count runs to noon; the hour is 0, so it drops out of
                // the sum. At 00:10:00 this gives 43,200,000 − 600,000 = 42,600,000 ms.
                nowTime = 12 * 60 * 60 * 1000 - (minute * 60 + second) * 1000;
                break;

        }

        // Ticks once a second from the computed remaining time. If no case matched, nowTime keeps
        // its initial value of 1 ms, so the timer ends almost at once. The previous resume's
        // timer stops first, so only one writes to the label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(nowTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 去掉整天部分后拆分为时、分、秒
                final long rest = millisUntilFinished - millisUntilFinished / 86400000 * 86400000;
                final long hour = rest / 3600000;
                final long minute = (rest - 3600000 * hour) / 60000;
                final long second = (rest - 3600000 * hour - 60000 * minute) / 1000;
                // 5,400,000 ms left gives hour 1, minute 30, second 0, shown as 1:30:0. The parts
                // are not zero-padded.
                tvRefresh.setText(hour + ":" + minute + ":" + second);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void initList() {
        // Builds a fresh list on each reply: one fixed card of type 1 with number 2, four random
        // cards, the common and rare cards when still claimable, then ten more random cards. That
        // gives 15 to 17 cards in all.
        lists = new ArrayList<>();
        EggCard firstEggCard = new EggCard();
        firstEggCard.setType(1);
        firstEggCard.setNum(2);
        lists.add(firstEggCard);
        for (int i = 0; i < 4; i++) {
            Random r = new Random();
            int type = r.nextInt(2);
            int num = r.nextInt(6) + 1;
            EggCard myEggCard = new EggCard();
            myEggCard.setType(type);
            myEggCard.setNum(num);
            lists.add(myEggCard);
        }
        if (!isGetPT) {
            EggCard myEggCard = new EggCard();
            myEggCard.setType(3);
            myEggCard.setNum(ptNum);
            lists.add(myEggCard);
        }
        if (!isGetXL) {
            EggCard myEggCard = new EggCard();
            myEggCard.setType(4);
            myEggCard.setNum(xlNum);
            lists.add(myEggCard);
        }
        for (int i = 0; i < 10; i++) {
            Random r = new Random();
            int type = r.nextInt(2);
            int num = r.nextInt(6) + 1;
            EggCard myEggCard = new EggCard();
            myEggCard.setType(type);
            myEggCard.setNum(num);
            lists.add(myEggCard);
        }
        // The adapter is recreated with the new list on every reply, so the earlier list and
        // adapter are dropped together. It receives this fragment as its third argument.
        adapter = new EggAdapter2(mActivity, lists, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        recyclerView.setHasFixedSize(true);
        //设置adapter
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so only scrolling to the end triggers onLoadMore.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Adds seven random cards only while the list holds fewer than 20. Starting from
                // 15 to 17 cards, the first load reaches 22 to 24, and every later load just ends
                // the loading state.
                if (lists.size() < 20) {
                    for (int i = 0; i < 7; i++) {
                        Random r = new Random();
                        int type = r.nextInt(2);
                        int num = r.nextInt(6) + 1;
                        EggCard myEggCard = new EggCard();
                        myEggCard.setType(type);
                        myEggCard.setNum(num);
                        lists.add(myEggCard);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Called on both paths, so the loading state ends even when nothing was added.
                recyclerView.loadMoreComplete();
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the fragment is destroyed, since onTick writes to tvRefresh.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void init(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_egg;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binds views and starts the rank button's endless bob. The ticker text is built once
        // here, while the counts and cards are refreshed in onResume.
        recyclerView = view.findViewById(R.id.recyclerview);
        tvTimes = view.findViewById(R.id.tv_times);
        tvRefresh = view.findViewById(R.id.tv_refresh_time);
        viewRank = view.findViewById(R.id.view_egg_rank);
        startShakeByView(viewRank);
        tvLunbo = view.findViewById(R.id.tv_lunbo);
        viewRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rank screen needs a logged-in user; otherwise the login screen opens
                // instead.
                if (BaseApplication.isLogin) {
                    startActivity(new Intent(mActivity, EggRankActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
// Random随机类
        Random random = new Random();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            int temp = random.nextInt(20) + 10;//随机生成10-29的数
            // The user number is (random × 9 + 1) × 1000 cut to an int, which falls between 1000
            // and 9999; for example 0.5 gives 5500. Each of the 15 lines pairs one such number
            // with a coin amount.
            list.add("用户_" + ((int) ((Math.random() * 9 + 1) * 1000)) + "  运气爆棚,砸出了" + temp + "金币");
        }
        tvLunbo.setTextList(list);
        tvLunbo.setText(14, 5, Color.WHITE);//设置属性
        tvLunbo.setTextStillTime(1500);//设置停留时长间隔
        tvLunbo.setAnimTime(300);//设置进入和退出的时间间隔
        tvLunbo.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    private View
            viewRank;

    public static EggFragment newInstance() {
        // Each call replaces the stored static reference.
        instance = new EggFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because init runs here, the counts, cards, ad and countdown are refetched or rebuilt
        // whenever the screen returns. The ticker starts here and stops in onPause.
        init();
        tvLunbo.startAutoScroll();
    }

    private void req() {
        //横幅url请求

        HttpParams param = new HttpParams();
        // Two independent requests with no ordering between them. The banner reply keeps only the
        // first banner's url, and the activity reply copies each task's finish count into the
        // "user" preferences.
        OKGoUtils.excuteGet(mActivity, "common/banner", param, 1, new StrCallBack() {
            @Override
            public void requestOk(String s) {
                Gson g = new Gson();
                JsonObject jsonObject = g.fromJson(s, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                JsonArray array = data.getAsJsonArray("list");
                ArrayList<Banner> lists = g.fromJson(array, new TypeToken<ArrayList<Banner>>() {
                }.getType());
                // An empty or absent list leaves the previous banner url untouched.
                if (lists != null && lists.size() > 0) {
                    BaseApplication.banner_url = lists.get(0).getUrl();
                }
            }
        });
        HttpParams p = new HttpParams();
        // huo yue du
        OKGoUtils.excutePost(mActivity, "activity", p, 1, new StrCallBack() {
            @Override
            public void requestOk(String s) {
                Gson g = new Gson();
                JsonObject jsonObject = g.fromJson(s, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                JsonArray array = data.getAsJsonArray("list");
                ArrayList<Index> lists = g.fromJson(array, new TypeToken<ArrayList<Index>>() {
                }.getType());
                sp = new ShareManager(mActivity, "user");
                // Each known task type writes its finish count, and a finish of 0 also resets that
                // task's related keys to "0". The turntable entry is stored under "lottery", and
                // the sign entry also stores whether signing is allowed.
                for (Index index : lists) {
                    String type = index.getType();
                    if (type.equals("water")) {
                        sp.setShare("water", "" + index.getFinish());

                    } else if (type.equals("idiom")) {
                        sp.setShare("idiom", "" + index.getFinish());
                        if (index.getFinish() == 0) {
                            sp.setShare("idiom_earn", "0");
                        }
                    } else if (type.equals("watch_video")) {
                        sp.setShare("watch_video", "" + index.getFinish());
                        if (index.getFinish() == 0) {
                            sp.setShare("wv_earn", "0");
                            sp.setShare("wv_mine", "0");
                        }

                    } else if (type.equals("egg")) {
                        // Shares the "egg" key with initTip, changeTimes and the ad close handler,
                        // so whichever reply or call writes last wins.
                        sp.setShare("egg", "" + index.getFinish());
                        if (index.getFinish() == 0) {
                            sp.setShare("egg_earn", "0");
                        }

                    } else if (type.equals("turntable")) {
                        sp.setShare("lottery", "" + index.getFinish());
                        if (index.getFinish() == 0) {
                            sp.setShare("thisday", "0");
                            sp.setShare("lottery_earn", "0");
                            sp.setShare("lottery_mine", "0");
                            sp.setShare("jiangli1", "0");
                            sp.setShare("jiangli2", "0");
                            sp.setShare("jiangli3", "0");
                            sp.setShare("jiangli4", "0");
                            sp.setShare("jiangli5", "0");

                        }
                    } else if (type.equals("sign")) {
                        sp.setShare("sign", "" + index.getFinish());
                        sp.setShare("cansign", "" + index.getCanSign());
                    } else if (type.equals("card")) {
                        sp.setShare("card", "" + index.getFinish());
                        if (index.getFinish() == 0) {
                            sp.setShare("tixian1", "0");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startAutoScroll in onResume, so the ticker does not run while the fragment
        // is paused.
        tvLunbo.stopAutoScroll();
    }

    private void startShakeByView(View view) {
        //TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
        TranslateAnimation shake = new TranslateAnimation(0, 0, 0, 10);
        shake.setDuration(600);
        shake.setRepeatMode(Animation.REVERSE);//RESTART：重新开始，从头开始    REVERSE:回头，返回   注：必须与repeatCount为Animation.INFINITE=-1 無限循環一起使用
        shake.setRepeatCount(Animation.INFINITE);    //INFINITE   重複無限次
        // The set wraps the single translation, and false lets the child keep its own
        // interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(shake);
        animationSet.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animationSet);
    }

    AppUpdater mAppUpdater;
/**
 * dialogUpdate and pb are set in onStart and used by the later download callbacks, so onProgress,
 * onFinish and onError rely on onStart having run first.
 */
AlertDialog dialogUpdate;

    private void initUpdate() {
        HttpParams param = new HttpParams();
        param.put("version", Constant.APP_VERSION);
        // Sends the current app version and picks a prompt by the returned level. Level 2 shows a
        // dialog without a cancel button, level 1 clears BaseApplication.isUpdate and offers
        // cancel, and level 0 or any other level shows nothing.
        OKGoUtils.excuteGet(mActivity, "common/new_version", param, 1, new StrCallBack() {
            @Override
            public void requestOk(String s) {
                Gson g = new Gson();
                JsonObject jsonObject = g.fromJson(s, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                final Version version = g.fromJson(data, Version.class);
                if (version.getLevel() == 2) {
                    AppDialogConfig config = new AppDialogConfig();
                    // Hiding cancel leaves upgrade as the only button on this prompt.
                    config.setLayoutId(R.layout.dialog_update).setOk("升级").setHideCancel(true)
                            .setTitle("新版本升级").setContent(version.getNote() + "")
                            .setOnClickOk(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping upgrade starts the download from the returned url
                                    // and closes the prompt. Progress then appears in a separate
                                    // dialog.
                                    mAppUpdater = new AppUpdater.Builder()
                                            .serUrl(version.getUrl()+"")
                                            .build(mActivity);
                                    mAppUpdater.setUpdateCallback(new UpdateCallback(){

                                        @Override
                                        public void onDownloading(boolean isDownloading) {

                                        }

                                        @Override
                                        public void onStart(String url) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                             dialogUpdate = builder.create();
                                            View dialogView = View.inflate(mActivity, R.layout.dialog_download, null);
                                            //设置对话框布局
                                            dialogUpdate.setView(dialogView);
                                            dialogUpdate.show();
                                            dialogUpdate.setCanceledOnTouchOutside(false);
                                            // Not cancelable, so the progress dialog only closes
                                            // through onFinish, onError or onCancel.
                                            dialogUpdate.setCancelable(false);
                                            pb = dialogView.findViewById(R.id.progressBar);
                                              }

                                        @Override
                                        public void onProgress(long progress, long total, boolean isChange) {
                                        //如果对进度的精细程度要去很高，可以自己换算
                                            int rate=Math.round(progress*1.0f/total*100);
                                            // The rate is a whole percent; 512 of 2048 bytes gives
                                            // 0.25 × 100 = 25.
                                            pb.setProgress(rate);
                                        }

                                        @Override
                                        public void onFinish(File path) {
                                            //下载完成，path是apk下载到本地后的本地路径
                                            dialogUpdate.dismiss();
                                            Toast.makeText(mActivity, "更新完成！", Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            dialogUpdate.dismiss();
                                            Toast.makeText(mActivity, "更新出错！！", Toast.LENGTH_SHORT).show();

                                        }

                                        @Override
                                        public void onCancel() {
                                            //用户主动取消下载
                                            dialogUpdate.dismiss();
                                        }
                                    });
                                    mAppUpdater.start();
                                    AppDialog.INSTANCE.dismissDialog();
                                }
                            });
                    View appDialogView = AppDialog.INSTANCE
                            .createAppDialogView(mActivity, config);
                    AppDialog.INSTANCE.showDialog(mActivity, appDialogView, false);
                } else if (version.getLevel() == 1) {
                    // Unlike level 2, this branch first clears the global update flag, then offers
                    // a prompt that can be cancelled.
                    BaseApplication.isUpdate = false;
                    AppDialogConfig config = new AppDialogConfig();
                    config.setLayoutId(R.layout.dialog_update).setOk("升级").setCancel("取消")
                            .setHideCancel(false).setTitle("新版本升级")
                            .setContent(version.getNote() + "")
                            .setOnClickOk(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {

                                                  // Same download flow as the level 2 branch, so the
                                                  // two copies must be changed together.
                                                  mAppUpdater = new AppUpdater.Builder()
                                                          .serUrl(version.getUrl()+"")
                                                          .build(mActivity);
                                                  mAppUpdater.setUpdateCallback(new UpdateCallback(){

                                                      @Override
                                                      public void onDownloading(boolean isDownloading) {

                                                      }

                                                      @Override
                                                      public void onStart(String url) {
                                                          AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                          dialogUpdate = builder.create();
                                                          View dialogView = View.inflate(mActivity, R.layout.dialog_download, null);
                                                          //设置对话框布局
                                                          dialogUpdate.setView(dialogView);
                                                          dialogUpdate.show();
                                                          dialogUpdate.setCanceledOnTouchOutside(false);
                                                          dialogUpdate.setCancelable(false);
                                                          pb = dialogView.findViewById(R.id.progressBar);
                                                      }

                                                      @Override
                                                      public void onProgress(long progress, long total, boolean isChange) {
                                                          //如果对进度的精细程度要去很高，可以自己换算
                                                          int rate=Math.round(progress*1.0f/total*100);
                                                          pb.setProgress(rate);
                                                      }

                                                      @Override
                                                      public void onFinish(File path) {
                                                          //下载完成，path是apk下载到本地后的本地路径
                                                          dialogUpdate.dismiss();
                                                          Toast.makeText(mActivity, "更新完成！", Toast.LENGTH_SHORT).show();

                                                      }

                                                      @Override
                                                      public void onError(Exception e) {
                                                          dialogUpdate.dismiss();
                                                          Toast.makeText(mActivity, "更新出错！！", Toast.LENGTH_SHORT).show();

                                                      }

                                                      @Override
                                                      public void onCancel() {
                                                          //用户主动取消下载
                                                          dialogUpdate.dismiss();
                                                      }
                                                  });
                                                  mAppUpdater.start();
                                                  AppDialog.INSTANCE.dismissDialog();
                                              }
                                          }
                            );
                    View appDialogView = AppDialog.INSTANCE
                            .createAppDialogView(mActivity, config);
                    AppDialog.INSTANCE.showDialog(mActivity, appDialogView, false);
                } else if (version.getLevel() == 0) {

                }
            }
        });
    }

}
