/*
 * Runs the scratch-card screen. On every resume it fetches the user's rank and remaining play
 * counts from card/index and the card groups from card/group, and feeds both into the list
 * adapter. It also restarts a countdown to the next refresh hour and preloads a rewarded video ad.
 * The adapter calls goWatchVideo with the chosen group id and type; these are kept in fields until
 * the ad closes, then passed to the detail activity. A ticker of generated winner messages scrolls
 * only while resumed, and the back key opens an exit dialog instead of leaving.
 */
package com.velrevik.jiufang.ui.scratch;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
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
import com.velrevik.jiufang.pojo.Group;
import com.velrevik.jiufang.pojo.WordIndex1;
import com.velrevik.jiufang.pojo.WordIndex2;
import com.velrevik.jiufang.ui.adapter.ScraAdapter;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ScratchFragment extends BaseFragment {


    private TextView tvRules,tvRank, tvTimes, tvRefresh;
    private VerticalTextview tvLunbo;
    private View viewRank;
    private XRecyclerView recyclerView;
    private ScraAdapter adapter;
    private ArrayList<Group> lists;
    /**
     * Replaced with a new timer on every resume and cancelled in onDestroy, so at most one timer
     * writes to tvRefresh.
     */
    CountDownTimer countDownTimer;
    /**
     * Remaining normal and xl card plays. These defaults of 40 and 5 stay in effect until a
     * card/index reply overwrites them.
     */
    private int ptTimes = 40,xlTimes = 5;


    /**
     * Takes no arguments, so the fragment needs no Bundle to rebuild itself.
     */
    public static ScratchFragment newInstance() {
        return new ScratchFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvRules = view.findViewById(R.id.tv_scra_rules);
        tvLunbo = view.findViewById(R.id.tv_scra_lunbo);
        tvTimes = view.findViewById(R.id.tv_scra_times);
        tvRefresh = view.findViewById(R.id.tv_scra_refresh);
        tvRank = view.findViewById(R.id.tv_scra_rank);
        viewRank = view.findViewById(R.id.view_scra_rank);
        recyclerView = view.findViewById(R.id.recyclerview);
    }


    @Override
    protected void init(View view) {
        tvRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click; the transparent window background lets the
                // inflated layout's own shape show instead of the default dialog frame.
                AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
                View rlView = View.inflate(mActivity, R.layout.dialog_scra_rules, null);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setView(rlView);
                dialog.show();
                TextView tvCancel = rlView.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        viewRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rank page is only opened for a logged-in user; anyone else is sent to login
                // instead.
                if (BaseApplication.isLogin) {
                    startActivity(new Intent(mActivity, ScraRankActivity.class));
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        // Builds 15 ticker lines locally, with no server data. The gold is 10 to 29, because
        // nextInt(20) gives 0 to 19. The id is 1000 to 9999; for example, Math.random() of 0.5
        // gives 4500 + 1000 = 5500.
        Random r = new Random();
        ArrayList<String> textList = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            //生成指定范围的随机数字
            int gold = r.nextInt(20) + 10;
            int lEnd = (int) (Math.random() * 9000) + 1000;
            String text = "用户_" + lEnd + "刮中了" + gold + "金币";
            textList.add(text);
        }
        tvLunbo.setTextList(textList);
        tvLunbo.setText(14, 5, Color.WHITE);
        tvLunbo.setTextStillTime(1500);//设置停留时长间隔
        tvLunbo.setAnimTime(300);//设置进入和退出的时间间隔

        // The adapter shares this list object, so clearing and refilling it in initData is enough
        // before notifyDataSetChanged. The adapter also gets this fragment so that it can call
        // goWatchVideo.
        lists = new ArrayList<Group>();
        adapter = new ScraAdapter(mActivity, lists,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Load-more finishes at once without adding rows, which just stops the footer spinner.
        // Pull-refresh is off, so onRefresh is never used, and the list changes only through
        // initData on resume.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });

    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scratch;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, otherwise backListener never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backListener);
        // Reloads the ad, the countdown and both requests on every resume, so returning from the
        // detail or rank page shows fresh counts.
        initData();
        tvLunbo.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        tvLunbo.stopAutoScroll();
    }

    /**
     * Starts the ad load and the countdown first, then sends the two GET requests. Each request's
     * reply updates the adapter on its own, with no waiting between them.
     */
    private void initData() {
        loadVideoAd();
        initRefreshTimes();
        HttpParams params = new HttpParams();
        OKGoUtils.excuteGet(mActivity, "card/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson = new Gson();
                // The reply is read as a JSON object with data.user.rank, plus a data list that
                // Gson maps through WordIndex1.
                JsonObject jsonStr = gson.fromJson(response, JsonObject.class);
                JsonObject data = jsonStr.getAsJsonObject("data");
                JsonObject user = data.getAsJsonObject("user");
                int rank = user.get("rank").getAsInt();
                tvRank.setText(rank + "");
                WordIndex1 wordIndex1 = gson.fromJson(data, WordIndex1.class);
                List<WordIndex2> list = wordIndex1.getList();
                // Each entry sets a count to total minus finish; for example, total 40 and finish
                // 12 give 28 plays left. An entry of type card sets the normal count and one of
                // type xl_card sets the xl count. Other types are ignored, and a type that is
                // missing from the list keeps its previous value.
                for (WordIndex2 wordIndex2 : list) {
                    if(wordIndex2.getType().equals("card")){
                        ptTimes = wordIndex2.getTotal() - wordIndex2.getFinish();
                    }else if(wordIndex2.getType().equals("xl_card")){
                        xlTimes = wordIndex2.getTotal() - wordIndex2.getFinish();
                    }
                }

                // Only the normal count is shown here. The xl count reaches the screen only
                // through the adapter, which gets both counts here too, in case the groups came
                // first.
                tvTimes.setText(ptTimes+"");
                adapter.setTimes(xlTimes,ptTimes);
                adapter.notifyDataSetChanged();
            }
        });
        // This request and card/index are not ordered against each other. setTimes gets whatever
        // ptTimes and xlTimes hold when this response arrives, which may still be the defaults of
        // 40 and 5; the card/index reply then passes the real counts on.
        OKGoUtils.excuteGet(mActivity, "card/group", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson = new Gson();
                JsonObject jsonStr = gson.fromJson(response, JsonObject.class);
                JsonObject data = jsonStr.getAsJsonObject("data");
                // Stored in an application-wide field and overwritten by every card/group reply.
                BaseApplication.baseUrl=data.get("base_url").getAsString();
                JsonArray groups = data.getAsJsonArray("groups");
                // Gson needs the TypeToken to keep the Group element type of the generic list.
                ArrayList<Group> groupArrayList= gson.fromJson(groups,new TypeToken<ArrayList<Group>>(){}.getType());
                if(groupArrayList!=null&&groupArrayList.size()>0){
                    // The groups replace the list, since this runs again on every resume. An empty
                    // or missing array leaves the list and the counts as they were.
                    lists.clear();
                    lists.addAll(groupArrayList);
                    adapter.setTimes(xlTimes,ptTimes);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    //往出刷新时间是12点、17点、20点、0点
    private void initRefreshTimes() {
        // Computes the milliseconds until the next boundary at 12:00, 17:00, 20:00 or midnight. At
        // 14:30:15 it is 61,200,000 minus (50,400,000 + 1,800,000 + 15,000) = 8,985,000 ms. The
        // largest value, 86,400,000, fits in an int. The Locale argument does not set the time
        // zone, so the device's default zone decides the hour.
        long millisInFuture = 0;
        //拿到日历实例  中国
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        //获取现在的小时数
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        switch (hour) {
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                millisInFuture = (17 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000 + minute * 60 * 1000 + sec * 1000);//17点的毫秒值-现在的毫秒值
                break;
            case 17:
            case 18:
            case 19:
                millisInFuture = (20 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000 + minute * 60 * 1000 + sec * 1000);//20点的毫秒值-现在的毫秒值
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                millisInFuture = (24 * 60 * 60 * 1000) - (hour * 60 * 60 * 1000 + minute * 60 * 1000 + sec * 1000);//24点的毫秒值-现在的毫秒值
                break;
            // Hour 0 and hours 1 to 11 both count down to noon, using the same formula.
            case 0:
                millisInFuture = (12 * 60 * 60 * 1000) - (0 * 60 * 60 * 1000 + minute * 60 * 1000 + sec * 1000);//12点的毫秒值-现在的毫秒值
                break;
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
                millisInFuture = 12 * 60 * 60 * 1000 - (hour * 60 * 60 * 1000 + minute * 60 * 1000 + sec * 1000);//12点的毫秒值-现在的毫秒值
                break;
            // HOUR_OF_DAY only ranges over 0 to 23, all of which have cases, so this branch cannot
            // be reached.
            default:
                millisInFuture = 1;
                break;
        }

        //执行倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into days, hours, minutes and seconds. The days are 0
                // here because the input is under 24 hours. With 8,985,000 ms: 8985 s, th=2,
                // tm=149-120=29, ts=8985-7200-1740=45, shown as 2:29:45. The parts are not
                // zero-padded.
                long td = millisUntilFinished / 1000 / 60 / 60 / 24;
                long th = millisUntilFinished / 1000 / 60 / 60 - td * 24;
                long tm = millisUntilFinished / 1000 / 60 - td * 60 * 24 - th * 60;
                long ts = millisUntilFinished / 1000 - td * 60 * 60 * 24 - th * 60 * 60 - tm * 60;

                tvRefresh.setText(th + ":" + tm + ":" + ts);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }
    /**
     * Records the group and type that onAdClose forwards to the detail page. The ad is shown only
     * if one has loaded. The reference is then cleared so the same ad cannot be shown twice, and
     * the next one loads on the next resume. With no loaded ad, the call only stores the two
     * fields.
     */
    public void goWatchVideo(int groupId,String type){
        this.groupId=groupId;
        this.type=type;
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        }
    }

    /**
     * Sent as the type parameter of dividend/report each time the ad is shown.
     */
    static final int TT_AD_REWARD=5;
    /**
     * These defaults are used only if the ad closes before goWatchVideo has stored a choice.
     */
    private String type="card";
    private int groupId=1;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private long startTime = 0;
    /**
     * Ensures the download-active toast appears once per download; onIdle clears it so that a
     * later download toasts again.
     */
    private boolean mHasShowDownloadActive = false;

    private void loadVideoAd() {
        // A new loader is created on each call, and each resume triggers a new request.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID) //广告代码位ID
                .setSupportDeepLink(true)//是否支持调起外部
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Reports a failed load with the SDK error code, then shows the SDK's message.
                UB.uploadView(mActivity, Constant.AD_REWARD_ID, "刮卡-激励", 0, 0, code);
                TToast.show(mActivity, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // Kept until goWatchVideo shows it and sets the field back to null.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Reports the impression to the server, ignoring the reply, and then
                        // uploads a view record tagged with the ad's request_id.
                        HttpParams params = new HttpParams();
                        params.put("type",TT_AD_REWARD);
                        OKGoUtils.excutePost(mActivity, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String response) {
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
                        // Opens the detail page with the stored group id and type whenever the ad
                        // closes. Nothing here checks whether the video was completed, skipped or
                        // reward-verified.
                        Intent intent = new Intent(mActivity, ScratchDetailActivity.class);
                        intent.putExtra("id",groupId);
                        intent.putExtra("type",type);
                        startActivity(intent);
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");


                    }

                    @Override
                    public void onVideoError() {
                        // Records the playback failure against the same request_id used for the
                        // impression.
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
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // onDownloadActive fires repeatedly during a download, so the flag limits
                        // the toast to the first call.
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


    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁时记得cancel()
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    //点击返回键逻辑处理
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


}
