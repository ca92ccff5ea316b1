/*
 * Drives the user's "mine" page: it loads the profile from the server, tracks two reward tasks,
 * and handles cash withdrawals that are paired with a reward video ad. Task counts, the bound
 * phone number and the daily withdrawal flag live in a ShareManager store named "user". The
 * profile comes from the "user/index" request. The reward video is loaded asynchronously by loadAd
 * into mttRewardVideoAd, consumed by either the task button or the withdrawal confirmation, then
 * reloaded. Two shared flags carry state across callbacks: isWatchVideo decides whether a verified
 * reward counts toward the video task, and isVideoBack makes onStart show the withdrawal result
 * dialog.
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
import com.velrevik.jiufang.ui.AgreementActivity;
import com.velrevik.jiufang.ui.LotteryActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MoneyDetailActivity;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.ui.ProfileActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements both dialog callbacks because it passes itself as the listener when it creates the
 * insufficient-balance dialog (Dialogclick3) and the withdrawal result dialog (Dialogclick).
 */
public class MineFragment1 extends BaseFragment implements DefaultDialogFragment3.Dialogclick3, DefaultDialogFragment2.Dialogclick {

    /**
     * View references assigned in initView; init and the task methods dereference them, so
     * initView must have run before init.
     */
    private View viewProfile, viewMore;
    private TextView tvNoteTip;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvAccountNum;
    private TextView tvDetail, tvTransfer1, tvTransfer2, tvTransfer3;
    private TextView tvDoJob1, tvDoJob2;
    private TextView tvFinish1, tvFinish2;
    /**
     * Created in init and again in the withdrawal confirmation; loadAd always requests through
     * whichever instance is current.
     */
    private TTAdNative mTTAdNative;
    //展示激励广告
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Created in init; initTask1 and transferReq read it, so they must not run before init.
     */
    ShareManager sp;

    public MineFragment1() {
    }

    /**
     * Written from the withdrawal response callback and read in onStart.
     */
    private boolean isVideoBack = false;
    // Set while the task's video plays: onRewardVerify then sends the watch report.
    private boolean isWatchVideo = false;
    /**
     * Assigned only when the dialog is shown, which is the only way onDialogClick can be reached.
     */
    private DefaultDialogFragment2 tixianResultDialog;
    private DefaultDialogFragment3 moreGameDialog;

    public static MineFragment1 newInstance() {
        return new MineFragment1();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Left empty: all loading happens in init and onResume instead.
     */
    @Override
    protected void lazyLoad() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics session for
        // this page is closed.
        MobclickAgent.onPageStart("MineFragment"); //统计页面
        if (BaseApplication.isLogin) {
            requestData();
        } else {
            // Logged-out users are sent to another tab instead of requesting user data they cannot
            // get.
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

        //获取TTAdManager对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //步骤3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(mActivity);
        // The reward video is requested when the view is set up; after each one is shown the
        // reference is cleared and the next one is requested.
        loadAd();

        // The stored counts must be decimal integer strings; Integer.parseInt throws
        // NumberFormatException on anything else.
        sp = new ShareManager(mActivity, "user");
        String watch_video = sp.getShare("watch_video");
        String lottery = sp.getShare("lottery");
        initTask1(Integer.parseInt(watch_video));
        initTask2(Integer.parseInt(lottery));

        // Both tasks done, for example watch_video "10" and lottery "60" (10 > 9 and 60 > 59),
        // unlocks the 0.3 withdrawal: the first button is hidden and the second becomes a withdraw
        // button.
        if (Integer.parseInt(watch_video) > 9 && Integer.parseInt(lottery) > 59) {
            tvFinish1.setVisibility(View.INVISIBLE);
            tvFinish2.setText("提现");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferReq(0.3);
                }
            });
        }

        // Amounts 20 and 30 become request types 2 and 3 in transferReq.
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
                Intent intent = new Intent(mActivity, ProfileActivity.class);
                // Opened with request code 1; the refreshed profile appears anyway because
                // onResume calls requestData on return.
                startActivityForResult(intent, 1);
            }
        });

        viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AgreementActivity.class));
            }
        });

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MoneyDetailActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        viewProfile = view.findViewById(R.id.view_mine_profile);
        viewMore = view.findViewById(R.id.view_mine_more);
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

    /**
     * finish is the number of videos counted so far. Any value above 9 is shown capped as
     * "(10/10)"; for example 3 gives "(3/10)" plus a button that plays the loaded ad. It is called
     * from init and again from the watch report callback with the server's new count.
     */
    private void initTask1(int finish) {
        if (finish > 9) {
            tvDoJob1.setText("观看激励视频次数" + "(10/10)");
            tvFinish1.setText("已完成");
        } else {
            tvDoJob1.setText("观看激励视频次数" + "(" + finish + "/10)");
            tvFinish1.setText("去完成");
            tvFinish1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示广告，并传入广告展示的场景
                    if (mttRewardVideoAd != null) {
                        // Must be set before showing, because onRewardVerify reports the view only
                        // while this flag is true; onAdClose clears it again.
                        isWatchVideo = true;
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        mttRewardVideoAd = null;
                        loadAd();

                    } else {
                        Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Repeats the unlock check from init so that a report raising the count to 10 switches the
        // buttons at once, without reopening the page.
        String watch_video = sp.getShare("watch_video");
        String lottery = sp.getShare("lottery");
        if (Integer.parseInt(watch_video) > 9 && Integer.parseInt(lottery) > 59) {
            tvFinish1.setVisibility(View.INVISIBLE);
            tvFinish2.setText("提现");
            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    transferReq(0.3);
                }
            });
        }
    }


    /**
     * Lottery progress out of 60, for example 12 gives "(12/60)". In this class it is called only
     * from init, so the count shown is whatever the store held when init ran.
     */
    private void initTask2(int finish) {
        if (finish > 59) {
            tvDoJob2.setText("玩幸运转盘次数" + "(60/60)");
            tvFinish2.setText("已完成");
        } else {
            tvDoJob2.setText("玩幸运转盘次数" + "(" + finish + "/60)");
            tvFinish2.setText("去完成");

            tvFinish2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, LotteryActivity.class));
                }
            });
        }
    }


    /**
     * amount must be one of the literals the callers pass (0.3, 20 or 30) for the exact double
     * comparisons to match; any other value falls back to type 1. Checks run in order: balance,
     * then bound phone, then the once-only flag for type 1, then two confirmation dialogs, then an
     * available ad, before anything is sent.
     */
    private void transferReq(double amount) {
        // The app-wide balance string must parse as a number. With "25.5", a withdrawal of 20
        // passes the check and a withdrawal of 30 opens the insufficient-balance dialog.
        double money = Double.valueOf(BaseApplication.money);
        String mobile = sp.getShare("mobile");
        int rtype = 1;
        if (amount == 0.3) {
            rtype = 1;
        } else if (amount == 20) {
            rtype = 2;
        } else if (amount == 30) {
            rtype = 3;
        }

        int finalRtype = rtype;
        // The balance must cover the amount, so a balance of exactly 20 can withdraw 20; otherwise
        // the insufficient-balance dialog is shown instead.
        if (money >= amount) {
            // Without a stored mobile number, the user is sent to bind a phone and no dialog
            // appears.
            if (mobile.isEmpty()) {
                startActivity(new Intent(mActivity, PhoneBindActivity.class));
            } else if (rtype == 1 && sp.getShare("tixian1").equals("1")) {
                Toast.makeText(mActivity, "今日你已提现过啦，明天再来！", Toast.LENGTH_SHORT).show();
            } else {
                // First confirmation dialog; its OK button dismisses it and opens the second
                // dialog, whose go button performs the withdrawal.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(mActivity);
                final AlertDialog dialog3 = builder3.create();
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
                        final AlertDialog dialog2 = builder2.create();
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
                                //获取TTAdManager对象
                                TTAdManager ttAdManager = TTAdManagerHolder.get();
                                //步骤3:创建TTAdNative对象,用于调用广告请求接口
                                mTTAdNative = ttAdManager.createAdNative(mActivity);

                                // The withdrawal request is sent only when an ad is ready; with no
                                // ad, the user just gets the load-failure toast and no request is
                                // made.
                                if (mttRewardVideoAd != null) {
                                    HttpParams params = new HttpParams();
                                    params.put("type", finalRtype);
                                    // Asynchronous GET; the ad below is shown right after sending,
                                    // without waiting for the response.
                                    OKGoUtils.excuteGet(mActivity, "transfer/create", params, 1, new StrCallBack() {
                                        @Override
                                        public void requestOk(String rsp) {
                                            Gson gson = new Gson();
                                            // The response's data.money is the new balance. It is
                                            // written to the store, the app-wide field and the
                                            // label so that later balance checks in transferReq
                                            // use it.
                                            JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");

                                            // Tells onStart to show the result dialog once the
                                            // user returns from the ad.
                                            isVideoBack = true;
                                            double money = dataJSON.get("money").getAsDouble();
                                            sp.setShare("money", "" + money);
                                            BaseApplication.money = "" + money;
                                            tvAccountNum.setText(money + "");
                                            if (finalRtype == 1) {
                                                sp.setShare("tixian1", "1");
                                            }
                                        }
                                    });

                                    //展示广告，并传入广告展示的场景

                                    mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                    // A reward video can be shown only once, so the reference is
                                    // cleared and another ad is requested; until it has loaded,
                                    // further taps show the load-failure message.
                                    mttRewardVideoAd = null;
                                    loadAd();

                                } else {
                                    Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });
            }

        } else {
            // Created with this fragment as its Dialogclick3 listener, so onDialogClick3 can
            // dismiss it.
            moreGameDialog = new DefaultDialogFragment3(mActivity, 1, "tixian", this);
            moreGameDialog.show(mActivity.getSupportFragmentManager(), "8");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // isVideoBack is set only by a successful withdrawal response and cleared here, so this
        // dialog appears once, on the first start after a withdrawal.
        if (isVideoBack) {
            isVideoBack = false;
            tixianResultDialog = new DefaultDialogFragment2(mActivity, 1, "tixian", this);
            tixianResultDialog.show(mActivity.getSupportFragmentManager(), "8");
        }

    }

    //获取用户信息
    private void requestData() {
        //获取用户信息
        HttpParams params = new HttpParams();
        params.put("channel", "test");
        // The response's data.userinfo object is mapped to UserInfo; avatar, nickname and balance
        // come from it.
        OKGoUtils.excuteGet(mActivity, "user/index", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Gson gson = new Gson();
                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                JsonObject userJSON = dataJSON.getAsJsonObject("userinfo");
                UserInfo userInfo = gson.fromJson(userJSON, UserInfo.class);

                //头像
                Glide.with(mActivity).load(userInfo.getAvatar()).into(ivAvatar);
                //昵称
                tvName.setText(userInfo.getNickname());
                //金额
                tvAccountNum.setText(userInfo.getMoney());

                //多少天
                long timestamp = userInfo.getCreatetime();
                // createtime is compared in seconds. For example, createtime 1,000,000 and now
                // 1,259,200 give 259,200 / 86,400 = 3, so "第3天". Integer division rounds down, so
                // a same-day account shows 0.
                long curTime = System.currentTimeMillis() / 1000;
                int day = (int) ((curTime - timestamp) / (24 * 60 * 60));
                tvNoteTip.setText("今天是你记账的第" + day + "天");

            }
        });
    }

    /**
     * Requests one vertical reward video for the configured code id, with reward name "金币" and
     * amount 3. The ad arrives asynchronously in onRewardVideoAdLoad. On error only a toast is
     * shown and mttRewardVideoAd stays null until the next loadAd.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(mActivity, message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // Stores the new ad and attaches its listeners, so every ad shown from either path
                // reports through the callbacks below.
                mttRewardVideoAd = ad;
                //设置广告的交互监听回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        TToast.show(mActivity, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(mActivity, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // Clearing the flag here stops a later video played from the withdrawal
                        // path from being counted as task progress.
                        isWatchVideo = false;
                        TToast.show(mActivity, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // Reports only verified rewards from task videos. The server replies with
                        // the new finish count, which is saved and passed to initTask1 to redraw
                        // task one.
                        if (isWatchVideo && rewardVerify) {
                            HttpParams params = new HttpParams();
                            params.put("type", "watch_video");
                            params.put("gold", 0);
                            OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                                @Override
                                public void requestOk(String rsp) {
                                    Gson gson = new Gson();
                                    JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                    int finish = dataJSON.get("finish").getAsInt();
                                    sp.setShare("watch_video", "" + finish);
                                    initTask1(finish);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(mActivity, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // mHasShowDownloadActive limits the "downloading" toast to one per download:
                // onDownloadActive sets it and onIdle clears it.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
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
     * Kept on the fragment rather than per ad, so it carries over between successive ads.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onDialogClick() {
        // Dismisses the result dialog through the reference saved when onStart showed it.
        tixianResultDialog.dismiss();
    }

    @Override
    public void onDialogClick3() {
        moreGameDialog.dismiss();
    }


    /**
     * The host activity must be a MainActivity, because the cast throws otherwise; this selects
     * its tab at index 1.
     */
    public void switchFragment() {
        ((MainActivity) mActivity).sel(1);
    }


}
