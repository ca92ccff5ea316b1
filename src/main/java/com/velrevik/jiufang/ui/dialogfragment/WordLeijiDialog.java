/*
 * Shows a centred, non-cancelable dialog listing cumulative level milestones, each with a gold
 * reward, and handles claiming them together with reward-video ads. Creating the view builds a
 * fixed list of 31 milestones, then fetches a list of integers from the server and hands it, with
 * the count set through setCishu, to the adapter. Claiming posts the single reward, shows an ad
 * and opens a gold dialog. The same ad SDK fields are shared by every path: loadVideoAd fills
 * mttRewardVideoAd, the open methods consume and reload it, and openVideo also records the ad in
 * doubleAd so that a verified view of it posts a doubled claim.
 */
package com.velrevik.jiufang.ui.dialogfragment;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.pojo.Leiji;
import com.velrevik.jiufang.ui.adapter.LeijiAdapter;
import com.velrevik.jiufang.ui.word.WordFragment;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

public class WordLeijiDialog extends MDialogFragment {
    private Context context;
    private ArrayList<Leiji> lists;
    private RecyclerView recyclerView;
    private View mRootView;
    private LeijiAdapter adapter;
    private int type = 1;
    private String which = "turntable";
    private WordFragment fragment = null;
    private int getgold = 0;
    private int guanka = 0;
    private ImageView ivClose;
    private int leijicishu = 0;
    public WordLeijiDialog() {
    }
    /**
     * Unlike the four-argument constructor, this one does not preload an ad, so the first
     * openVideo or openVideo2 call only shows the tip toast and starts a load.
     */
    public WordLeijiDialog(Context context,int type,String which) {
        this.context = context;
        this.type = type;
        this.which = which;
    }
    public WordLeijiDialog(Context context, int type, String which, WordFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        // Preloads a reward video at construction so an ad can already be cached when the user
        // first claims.
        loadVideoAd();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-argument constructor leaves context null, and the sizing code below needs it, so
        // the dialog returns dismissRecreated's result instead of building a view.
        if (context == null) return dismissRecreated();
        // The inflated root is kept in mRootView and reused if onCreateView runs again, so the
        // cancel and key settings below are applied only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.dialog_word_leiji, container, false);

            // 点击外部不消失
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes every back-key event, both down and up, so the back button cannot
                    // close the dialog; the close icon is the way out.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // 更改宽度
        //获取屏幕尺寸
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // Adds 200 px of padding above and below inside the transparent window so the content
        // never touches the screen edges.
        dialogWindow.getDecorView().setPadding(0, 200, 0, 200);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 80% of the screen width, truncated to int, e.g. 1080 px gives 864 px.
        params.width = (int) (0.8 * screenWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        return mRootView;
    }

    /**
     * Claims a milestone: opens the gold dialog, plays an ad without marking it for doubling, and
     * posts the single reward with is_double 0.
     */
    public void lingqu(int guanka,int gold){
        WordLeijiGoldDialog dialog = new WordLeijiGoldDialog(context,1,"word_leiji",fragment,this);
        dialog.show(((BaseActivity)context).getSupportFragmentManager(),"11");
        // Uses openVideo2 rather than openVideo, so doubleAd is not set and the ad shown here
        // never triggers the doubled post in onRewardVerify.
        openVideo2();
        // getgold and guanka are stored on the dialog because the later doubled claim in
        // onRewardVerify reads them, e.g. a 30-gold claim is re-posted as 60.
        getgold = gold;
        this.guanka = guanka;
        HttpParams httpParams = new HttpParams();
        httpParams.put("gold",getgold);
        httpParams.put("times",guanka);
        httpParams.put("is_double",0);
        OKGoUtils.excutePost(context, "idiom/accumulated", httpParams, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                // The response's data.gold is taken as the user's new total and is shown next to
                // the amount just earned.
                int allGold = data.get("gold").getAsInt();
                dialog.setGold(getgold,allGold);
            }
        });
    }
    public void openVideo2() {
        //展示广告，并传入广告展示的场景
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd((Activity)context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // The shown ad is dropped from the field so the same instance cannot be shown twice,
            // and a new one is loaded at once for the next call.
            mttRewardVideoAd = null;
            loadVideoAd();
        } else {
            // No cached ad: the user sees the tip, and a load is started so a later call can
            // succeed.
            Toast.makeText(context, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
            loadVideoAd();
        }
    }

    public void openVideo() {
        //展示广告，并传入广告展示的场景
        if (mttRewardVideoAd != null) {
            // Remembering this ad lets onRewardVerify tell a doubling view apart from the plain ad
            // shown by openVideo2.
            doubleAd = mttRewardVideoAd;
            mttRewardVideoAd.showRewardVideoAd((Activity)context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
            loadVideoAd();
        } else {
            Toast.makeText(context, Constant.VI_TIP, Toast.LENGTH_SHORT).show();
            loadVideoAd();
        }
    }
    /**
     * Must be called before the reward-list request in initLists returns, because only the value
     * held at that moment is passed to the adapter.
     */
    public  void setCishu(int cishu){
        leijicishu = cishu;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_leiji);
        // The list and adapter are recreated each time the view is created, and the adapter gets
        // this dialog as its third argument.
        lists = new ArrayList<>();
        adapter = new LeijiAdapter(context,lists,this);
        recyclerView.setLayoutManager(new  LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);//让RecyclerView避免重新计算大小
        recyclerView.setAdapter(adapter);
        initLists();
        ivClose = view.findViewById(R.id.iv_dialog_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void initLists() {
        // The first milestone is 5 levels for 10 gold; the loop then adds 30 more, for 31 entries
        // in total.
        Leiji leiji = new Leiji();
        leiji.setGuanka(5);
        leiji.setGold(10);
        lists.add(leiji);
        for (int i = 0; i < 30; i++) {
            Leiji leiji1 = new Leiji();
            // Thresholds grow by 20 levels: i = 0 gives 20 and i = 29 gives 600.
            leiji1.setGuanka(20+i*20);
            // Integer division raises the gold by 10 for every five milestones: i = 0 to 4 give
            // 30, i = 5 to 9 give 40, and so on up to 80 for i = 25 to 29.
            leiji1.setGold(30+(i/5)*10);
            lists.add(leiji1);
        }
        HttpParams httpParams = new HttpParams();
        OKGoUtils.excutePost(context, "idiom/accumulated_rewards_list", httpParams, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                JsonObject data = jsonObject.getAsJsonObject("data");
                ArrayList<Integer> results = new ArrayList<>();
                JsonArray list = data.getAsJsonArray("list");
                for(int i = 0 ; i < list.size(); i ++){
                    // Each element of data.list is read as an int; the order is kept and passed to
                    // the adapter as it stands.
                    results.add(list.get(i).getAsInt());
                }
                adapter.setResultLists(results);
                adapter.setCishu(leijicishu);
                // A full refresh is needed because the result list and count change how all rows
                // are drawn, not just single items.
                adapter.notifyDataSetChanged();
            }
        });

    }

    public interface Dialogclick {
        public void onDialogClick();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private TTAdNative mTTAdNative;
    /**
     * Builds a reward-video slot and loads it asynchronously; the ad arrives in
     * onRewardVideoAdLoad, and until then mttRewardVideoAd stays null.
     */
    private void loadVideoAd() {
        //create a TTAdNative object
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        //create a AdSlot object
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID) //广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();

        //loadRewardVideoAd
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // A failed load is reported through UB with the error code, and no ad is stored,
                // so the open methods keep showing the tip until a later load succeeds.
                UB.uploadView(context,Constant.AD_REWARD_ID,"成语-累积",0,0,code);

                TToast.show(context, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(context, "rewardVideoAd video cached");
            }

            //rewardVideoAd loaded 广告加载到位
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(context, "rewardVideoAd loaded");
                // Every loaded ad gets its own listeners below, and each listener captures that ad
                // as ad, which lets later callbacks compare it with doubleAd.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //rewardVideoAd show ， 广告展示
                    @Override
                    public void onAdShow() {
                        // On each display, a report is posted to dividend/report with type 5, and
                        // the impression is then logged through UB with the ad's request_id.
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("type",5);
                        OKGoUtils.excutePost(context, "dividend/report", httpParams, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String str) {

                            }
                        });
                        // request_id is read from the ad's media extra info and turned into a
                        // string by concatenation, so a missing value is sent as the text null.
                        UB.uploadView(context,Constant.AD_REWARD_ID,"成语-累积",1,1,0, ad.getMediaExtraInfo().get("request_id")+"");

                        TToast.show(context, "rewardVideoAd show");
                    }

                    //rewardVideoAd bar click clickbar 点击
                    @Override
                    public void onAdVideoBarClick() {
                        UB.uploadClick(context, Constant.AD_REWARD_ID,"成语-累积",0,0, ad.getMediaExtraInfo().get("request_id")+"");
                        TToast.show(context, "rewardVideoAd bar click");
                    }

                    //rewardVideoAd close 广告关闭
                    @Override
                    public void onAdClose() {
                        TToast.show(context, "rewardVideoAd close");
                    }

                    //rewardVideoAd complete 广告播放完毕
                    @Override
                    public void onVideoComplete() {
                        TToast.show(context, "rewardVideoAd complete");
                    }

                    //rewardVideoAd error 广告播放失败
                    @Override
                    public void onVideoError() {
                        UB.uploadView(context, Constant.AD_REWARD_ID,"成语-累积",1,0,0,ad.getMediaExtraInfo().get("request_id")+"");
                        TToast.show(context, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //翻倍的视频看完并验证通过，才按双倍上报
                        if (rewardVerify && ad == doubleAd) {
                            HttpParams httpParams = new HttpParams();
                            // The doubled post reuses the gold and level count saved by the last
                            // lingqu call and sets is_double to 1.
                            httpParams.put("gold",getgold*2);
                            httpParams.put("times",guanka);
                            httpParams.put("is_double",1);
                            OKGoUtils.excutePost(context, "idiom/accumulated", httpParams, 1, new StrCallBack() {
                                @Override
                                public void requestOk(String str) {

                                }
                            });
                        }
                        TToast.show(context, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    //rewardVideoAd has onSkippedVideo 广告播放跳过
                    @Override
                    public void onSkippedVideo() {
                        TToast.show(context, "rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Idle resets the flag, so the next active download shows its toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag limits the active-download toast to once per download, even
                        // though progress callbacks repeat.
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

    /**
     * Holds the most recently loaded ad that has not yet been shown, and is null between a show
     * and the next successful load.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Holds the last ad shown by openVideo; it is compared by reference in onRewardVerify.
     */
    private TTRewardVideoAd doubleAd;//翻倍时展示的视频
    private boolean mHasShowDownloadActive = false;
}
