/*
 * Drives the "mine" tab: it shows the logged-in user's profile and balance, two task rows
 * (reward-video views and lottery spins), and withdrawal buttons. Each resume either fetches user
 * data from the server or, when logged out, hands control back to MainActivity. Task progress is
 * stored as numeric strings in the "user" preferences. The video count grows only after a verified
 * ad reward, a server report and a rebuild of the row. A withdrawal passes balance and phone
 * checks and two confirmation dialogs, sends the transfer request and plays a reward video; its
 * result dialog waits for the next onStart.
 */
package com.velrevik.jiufang.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.UserInfo;
import com.velrevik.jiufang.ui.LotteryActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MoneyDetailActivity;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.ui.ProfileActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment2;
import com.velrevik.jiufang.ui.dialogfragment.MoreGameDialog;
import com.velrevik.jiufang.ui.mine.MoreActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements MoreGameDialog.Dialogclick3, DefaultDialogFragment2.Dialogclick{
    /**
     * Created in onStart after a withdrawal video and dismissed through onDialogClick; it is null
     * before the first withdrawal.
     */
    private DefaultDialogFragment2 tixianResultDialog;
    private MoreGameDialog moreGameDialog;
    /**
     * Wraps the "user" preferences. Keys read or written here are watch_video, lottery, mobile,
     * tixian1 and money, all stored as strings.
     */
    ShareManager sp;
    private View viewProfile;//个人名片视图
    private TextView tvNoteTip;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvAccountNum;
    private TextView tvDetail;

    private TextView tvTransfer1;
    private TextView tvTransfer2;
    private TextView tvTransfer3;

    private TextView tvDoJob1;
    private TextView tvDoJob2;
    private TextView tvFinish1;
    private TextView tvFinish2;
    private View viewMore;

    /**
     * Set in the transfer response and consumed in onStart, linking the network reply to the
     * moment the fragment is visible again.
     */
    private boolean isVideoBack = false;
    // Set while the task's video plays: onRewardVerify then sends the watch report.
    private boolean isWatchVideo = false;

    /**
     * Limits the "downloading" toast to one per download; onIdle clears it so a later download can
     * toast again.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Used by loadAd, so it must exist before the first loadAd call; it is built in init and
     * rebuilt before each withdrawal video.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds at most one loaded ad. It is null until onRewardVideoAdLoad fires and is set back to
     * null after every show, so each show needs a fresh load.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");  //统计页面
        // User data is refetched on every resume, so balance and name refresh after returning from
        // other screens.
        if ( BaseApplication.isLogin ){
            requestData();
        }
        else {
            switchFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }
    @Override
    protected void init(View view) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // Must come before initTask1, because initTask1 calls loadAd, which uses mTTAdNative.
        mTTAdNative = ttAdManager.createAdNative(mActivity);

        sp = new ShareManager(mActivity,"user");
        String watch_video = sp.getShare("watch_video");
        String lottery = sp.getShare("lottery");
        // Both stored values must be numeric strings; Integer.parseInt throws
        // NumberFormatException on a missing or non-numeric value.
        initTask1(Integer.parseInt(watch_video));
        initTask2(Integer.parseInt(lottery));
        //两项任务都完成后，改为提现0.3元
        if ( Integer.parseInt(watch_video) > 9 && Integer.parseInt(lottery) > 59 ){
            // INVISIBLE rather than GONE, so the hidden button still holds its place in the
            // layout.
            tvFinish1.setVisibility(View.INVISIBLE);
            tvFinish2.setText("提现");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferReq(0.3);
                }
            });
        }

        // These buttons request 20 and 30. The first transfer button has no listener set here.
        tvTransfer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferReq(20);
            }
        });
        tvTransfer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferReq(30);
            }
        });
        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,ProfileActivity.class);
                startActivityForResult(intent,1);
            }
        });
        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity,MoreActivity.class));
            }
        });
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,MoneyDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        viewProfile = view.findViewById(R.id.view_mine_profile);
        tvNoteTip = view.findViewById(R.id.tv_mine_note_tip);
        ivAvatar = view.findViewById(R.id.iv_mine_avatar);
        tvName = view.findViewById(R.id.tv_mine_name);
        tvAccountNum = view.findViewById(R.id.tv_mine_account);
        tvDetail = view.findViewById(R.id.tv_mine_detail);

        tvTransfer1 = view.findViewById(R.id.tv_mine_transfer1);
        tvTransfer2 = view.findViewById(R.id.tv_mine_transfer2);
        tvTransfer3 = view.findViewById(R.id.tv_mine_transfer3);

        tvDoJob1 = view.findViewById(R.id.tv_mine_dojob1);
        tvDoJob2 = view.findViewById(R.id.tv_mine_dojob2);
        tvFinish1 = view.findViewById(R.id.tv_mine_finish1);
        tvFinish2 = view.findViewById(R.id.tv_mine_finish2);
        viewMore = view.findViewById(R.id.view_mine_more);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {}

    /**
     * This also triggers a new ad load on each call, including the re-call made after every
     * successful watch report. A task video closed without its reward loads the next ad in
     * onAdClose.
     */
    private void initTask1( int finish ){
        //视频广告
        loadAd();
        // Any count of 10 or more displays as (10/10); for example, finish 12 still shows 10/10.
        // No click listener is set in this branch.
        if ( finish > 9 ){
            tvDoJob1.setText("观看激励视频次数(10/10)");
            tvFinish1.setText("已完成");
        }
        else {
            // For example, finish 3 shows (3/10), and the button shows the next loaded ad when one
            // is present.
            tvDoJob1.setText("观看激励视频次数("+finish+"/10)");
            tvFinish1.setText("去完成");
            tvFinish1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mttRewardVideoAd != null) {
                        isWatchVideo = true;
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // The shown ad is dropped so the same instance is not shown twice. The
                        // next ad comes from the loadAd call inside the re-run of initTask1, or
                        // from onAdClose when the video brought no reward.
                        mttRewardVideoAd = null;
                    } else {
                        Toast.makeText(mActivity,"视频加载失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Progress is re-read from preferences rather than taken from finish, so lottery progress
        // also decides whether the withdraw button appears.
        String watch_video = sp.getShare("watch_video");
        String lottery = sp.getShare("lottery");
        //两项任务都完成后，改为提现0.3元

        if ( Integer.parseInt(watch_video) > 9 && Integer.parseInt(lottery) > 59 ){
            tvFinish1.setVisibility(View.INVISIBLE);
            tvFinish2.setText("  提现  ");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferReq(0.3);
                }
            });
        }

    }
    /**
     * Only the label and the route to LotteryActivity are set. In this class the lottery count is
     * read from preferences only in init, so the row changes after the fragment is recreated. For
     * example, 59 shows (59/60), and 60 or more shows complete.
     */
    private void initTask2( int finish){
        if ( finish > 59 ){
            tvDoJob2.setText("玩幸运转盘次数(60/60)");
            tvFinish2.setText("已完成");
        }
        else {
            tvDoJob2.setText("玩幸运转盘次数("+finish+"/60)");
            tvFinish2.setText("去完成");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity,LotteryActivity.class));
                }
            });

        }
    }
    /**
     * Maps the amount to a transfer type, then checks balance, phone binding and the once-per-day
     * flag before opening the confirmation dialogs. BaseApplication.money must parse as a double
     * or Double.valueOf throws.
     */
    private void transferReq(double amount ){
        double money = Double.valueOf(BaseApplication.money);
        String mobile = sp.getShare("mobile");
        int rtype = 1;
        // The mapping is 0.3 to type 1, 20 to type 2 and 30 to type 3. Any other amount keeps the
        // default type 1.
        if ( amount == 0.3 ){
            rtype = 1;
        }
        else if ( amount == 20 ){
            rtype = 2;
        }
        else if ( amount == 30 ){
            rtype = 3;
        }
        // rtype is reassigned above, so the anonymous listeners below need this final copy to
        // capture it.
        final int finalRtype = rtype;
        // The balance must cover the requested amount; a smaller balance falls through to the
        // insufficient-balance dialog.
        if ( money >= amount ){
            //判断是否绑定手机号
            if ( mobile.isEmpty() ){
                startActivity(new Intent(mActivity,PhoneBindActivity.class));
            }
            else if ( rtype == 1 && sp.getShare("tixian1").equals("1")){
                Toast.makeText(mActivity,"今日你已提现过啦，明天再来！",Toast.LENGTH_SHORT).show();
            }
            else {
                // The first dialog only asks for confirmation. Its OK button closes it and opens
                // the second dialog, whose OK starts the request and the video.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(mActivity);
                final android.app.AlertDialog dialog3 = builder3.create();
                View dialogView = View.inflate(mActivity, R.layout.dialog_tixian_first, null);
                dialog3.setView(dialogView);
                dialog3.show();
                TextView tvGo = dialogView.findViewById(R.id.tv_ok);
                TextView tvCancel = dialogView.findViewById(R.id.tv_no);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
                tvGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(mActivity);
                        final android.app.AlertDialog dialog2 = builder2.create();
                        View dialogView = View.inflate(mActivity, R.layout.dialog_tixian, null);
                        dialog2.setView(dialogView);
                        dialog2.show();
                        TextView tvGo = dialogView.findViewById(R.id.dialog_tixian_go);
                        TextView tvCancel = dialogView.findViewById(R.id.dialog_tixian_cancel);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                            }
                        });
                        tvGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                //提现 看视频
                                TTAdManager ttAdManager = TTAdManagerHolder.get();
                                // This only rebuilds the ad loader; the video shown below is the
                                // ad already held in mttRewardVideoAd.
                                mTTAdNative = ttAdManager.createAdNative(mActivity);

                                // Without a loaded ad, no transfer request is sent at all; only
                                // the failure toast appears.
                                if (mttRewardVideoAd != null) {
                                    //提现请求
                                    HttpParams param = new HttpParams();
                                    param.put("type",finalRtype);
                                    // The request is sent and the video is shown right after,
                                    // without waiting. The response may arrive while the video
                                    // plays.
                                    OKGoUtils.excuteGet( mActivity,"transfer/create",param,1,new StrCallBack() {
                                        @Override
                                        public void requestOk(String rsp) {
                                            Gson gson = new Gson();
                                            JsonObject dataJSON = gson.fromJson( rsp ,JsonObject.class) .getAsJsonObject("data");
                                            // This flag is read and cleared in onStart, so the
                                            // result dialog appears once, when the fragment starts
                                            // again after the ad activity.
                                            isVideoBack = true;
                                            // The server's balance replaces the local one in three
                                            // places: preferences, the app-wide field and the
                                            // label.
                                            double money = dataJSON.get("money").getAsDouble();
                                            sp.setShare("money",""+money);
                                            BaseApplication.money = ""+money;
                                            tvAccountNum.setText(""+money);
                                            if ( finalRtype == 1 ){
                                                sp.setShare("tixian1","1");
                                            }
                                        }
                                    });
                                    //播放视频
                                    mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                    // Cleared so this ad is not shown twice. isWatchVideo stays
                                    // false here, so onAdClose does not reload; onStart does.
                                    mttRewardVideoAd = null;
                                } else {
                                    Toast.makeText(mActivity,"视频加载失败，请稍后再试",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

            }
        }
        else {
            //dialog提醒余额不足
            moreGameDialog = new MoreGameDialog(mActivity,1,"tixian",MineFragment.this);
            moreGameDialog.show(mActivity.getSupportFragmentManager(),"8");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the transfer response lands after the fragment has restarted, the flag waits for the
        // following onStart before the dialog appears.
        if ( isVideoBack ){
            isVideoBack = false;
            tixianResultDialog = new DefaultDialogFragment2(mActivity,1,"tixian",MineFragment.this);
            tixianResultDialog.show(mActivity.getSupportFragmentManager(),"8");
            loadAd();
        }
    }

    /**
     * Parses data.userinfo from the response into UserInfo and fills avatar, name, balance and the
     * day counter. Nothing here handles a failed request.
     */
    private void requestData(){
        //获取用户信息
        HttpParams params = new HttpParams();
        params.put("channel","test");
        OKGoUtils.excuteGet(mActivity,"user/index",params,1,new StrCallBack(){
            @Override
            public void requestOk(String rsp) {
                Gson gson = new Gson();
                JsonObject dataJSON = gson.fromJson( rsp ,JsonObject.class).getAsJsonObject("data");
                JsonObject userJSON = dataJSON.getAsJsonObject("userinfo");
                UserInfo userInfo = gson.fromJson( userJSON , UserInfo.class );
                //头像
                Glide.with(mActivity).load(userInfo.getAvatar()).into(ivAvatar);
                //姓名
                tvName.setText(userInfo.getNickname());
                //金额
                tvAccountNum.setText(userInfo.getMoney());

                // createtime is treated as Unix seconds, since it is subtracted from the current
                // time in seconds.
                long timestamp = userInfo.getCreatetime();
                long current = System.currentTimeMillis() / 1000;
                // The elapsed seconds are divided by 3600 and then by 24. For example, 172800
                // seconds gives 2.
                int day = (int) ((current - timestamp) / 3600 / 24);

                // The integer division truncates: 172799 seconds gives day 1, not 2.
                tvNoteTip.setText("今天是你记账的第"+day+"天");

            }
        });
    }
    /**
     * Builds a vertical reward-video slot and requests one ad. The result arrives asynchronously
     * in onRewardVideoAdLoad. On error only a toast appears and the field keeps its previous
     * value.
     */
    private void loadAd(){
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                .build();
        //加载视频广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(mActivity,message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity,"rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(mActivity,"rewardVideoAd loaded");
                // A newer load replaces any ad still held, so only the latest ad can be shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        TToast.show(mActivity,"rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(mActivity,"rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(mActivity,"rewardVideoAd close");
                        // isWatchVideo is still true here only when no verified reward cleared it.
                        // After a verified task video, the reload comes through initTask1 instead.
                        if ( isWatchVideo ){
                            isWatchVideo = false;
                            loadAd();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity,"rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mActivity,"rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(mActivity,"verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // Both conditions are required. Withdrawal videos leave isWatchVideo
                        // false, so they never count toward the task.
                        if ( isWatchVideo && rewardVerify ){
                            isWatchVideo = false;
                            //统计
                            HttpParams params = new HttpParams();
                            params.put("type","watch_video");
                            // Sent with gold 0, so only the watch count is reported.
                            params.put("gold",0);
                            // The report is sent once the video's reward is verified. The server's
                            // "finish" count becomes the stored value, and the task row is rebuilt
                            // from it.
                            OKGoUtils.excutePost( mActivity,"activity/report",params,1,new StrCallBack(){
                                @Override
                                public void requestOk(String rsp) {
                                    Gson gson = new Gson();
                                    JsonObject dataJSON = gson.fromJson( rsp ,JsonObject.class).getAsJsonObject("data");
                                    // For example, finish 4 is stored as "4", the row shows
                                    // (4/10), and initTask1 starts the next ad load.
                                    int finish = dataJSON.get("finish").getAsInt();
                                    sp.setShare("watch_video",""+finish);
                                    initTask1( finish );
                                }
                            });
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity,"rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Download-active callbacks can repeat many times; the flag keeps this to
                        // a single long toast.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(mActivity,"下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity,"下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        TToast.show(mActivity,"下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        TToast.show(mActivity,"下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        TToast.show(mActivity,"安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                    }
                });
            }

        });
    }

    @Override
    public void onDialogClick() {
        // Dismisses the withdrawal result dialog; it expects onStart to have created
        // tixianResultDialog already.
        tixianResultDialog.dismiss();
    }

    @Override
    public void onDialogClick3() {
        // moreGameDialog is created each time the balance is too low, so this dismisses the latest one.
        moreGameDialog.dismiss();
    }

    /**
     * Called from onResume when the user is not logged in. It passes 1 to MainActivity.sel, and
     * the cast throws if the host is not a MainActivity.
     */
    public void switchFragment() {
        ((MainActivity)mActivity).sel(1);
    }
}
