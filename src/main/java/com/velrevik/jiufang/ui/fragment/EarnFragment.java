/*
 * Runs an earning screen where a user collects gold through a daily check-in, hourly water
 * check-ins, three counted tasks and rewarded video ads, and can trade gold for money. On each
 * resume, req fetches banners and an activity summary. The summary's gold balance and per-type
 * finish counts are saved in the "user" ShareManager store and passed to initSign, initWater,
 * initTask1, initTask2 and initTask3, which set each row's text and click action. loadAd runs
 * after every summary response, and each loaded video is shown at most once; the videoType field
 * tells onRewardVerify which task a verified video counts for. The "drinkforgold" preference links
 * a verified extra-water video to the doubled water dialog that onResume opens later.
 */
package com.velrevik.jiufang.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.pojo.Banner;
import com.velrevik.jiufang.pojo.Index;
import com.velrevik.jiufang.ui.LoginActivity;
import com.velrevik.jiufang.ui.LotteryActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.GlideRoundTransform;
import com.lzy.okgo.model.HttpParams;
import com.stx.xhb.xbanner.XBanner;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EarnFragment extends BaseFragment implements DefaultDialogFragment.Dialogclick {
    /**
     * Set by newInstance to the most recently created fragment.
     */
    private static EarnFragment instance;
    /**
     * Preference store named "user". It is assigned only inside the activity summary response, so
     * the claim handlers and the exchange callback that read it depend on that response having
     * been handled first.
     */
    ShareManager sp;

    /**
     * Gold balance last reported by the server. Every display of it divides by 10000 and formats
     * with two decimals, e.g. 12345 gold shows as "1.23".
     */
    private int gold = 0;
    private DefaultDialogFragment fragment;
    /**
     * Copy of the "drinkforgold" preference taken in onResume. initWater offers the extra-water
     * video only while it is "0"; "1" means a verified video is owed a doubled dialog, and
     * onResume turns that into "2".
     */
    String drinkForGold = "0";
    /**
     * Gold for the pending check-in, picked from the day table when the sign button is clicked and
     * tripled by openDoubleDialog2.
     */
    int signGold = 0;
    /**
     * Cups allowed at the current hour, computed in initWater and reused by initFromDialog to
     * decide whether another cup is open.
     */
    int canWater = 1;
    /**
     * Last random water reward, in the range 10 to 29; both doubled-water dialogs show twice this
     * value.
     */
    private int waterGold = 10;
    /**
     * Limits the "downloading" toast to one per active download; the download listener clears it
     * again on idle.
     */
    private boolean mHasShowDownloadActive;
    private int videoType = 0;//在播的视频：1 看视频任务，2 喝水打卡赚取金币
    private TTAdNative mTTAdNative;
    /**
     * Holds a loaded rewarded video until it is shown. Both show paths null it right after
     * showing, so a fresh loadAd is needed before the next video.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private XBanner xBanner;
    private TextView tvChange;
    private View viewTiaodong1;
    private View viewTiaodong2;
    private View viewGotoMine;
    private TextView tvmoney;
    private TextView tvgold;
    private TextView tvcangold;
    private TextView tvSignTip;
    private TextView tvWater;
    private TextView tvTask1;
    private TextView tvTask1Num;
    private TextView tvTask1Finish;
    private TextView tvTask2;
    private TextView tvTask2Num;
    private TextView tvTask2Finish;
    private TextView tvTask3;
    private TextView tvTask3Num;
    private TextView tvTask3Finish;
    private View viewZhuanpan;
    private TextView tvSign;
    private View viewSign1;
    private View viewSign2;
    private View viewSign3;
    private View viewSign4;
    private View viewSign5;
    private View viewSign6;
    private View viewSign7;
    private ImageView tvSign1;
    private ImageView tvSign2;
    private ImageView tvSign3;
    private ImageView tvSign4;
    private ImageView tvSign5;
    private ImageView tvSign6;
    private ImageView tvSign7;
    private TextView tvGoDrink;
    /**
     * Sign day containers and icons in day order, so index 0 is day one; initSign and
     * initFromDialog light the first finish entries.
     */
    ArrayList<View> viewLists;
    ArrayList<ImageView> tvLists;

    /**
     * Collects the seven sign views into the two lists and creates the ad loader from
     * TTAdManagerHolder. The lists copy whatever the viewSign and tvSign fields hold at this
     * moment, so initView must already have bound them.
     */
    @Override
    protected void init(View view) {
        viewLists = new ArrayList<>();
        viewLists.add(viewSign1);
        viewLists.add(viewSign2);
        viewLists.add(viewSign3);
        viewLists.add(viewSign4);
        viewLists.add(viewSign5);
        viewLists.add(viewSign6);
        viewLists.add(viewSign7);
        tvLists = new ArrayList<>();
        tvLists.add(tvSign1);
        tvLists.add(tvSign2);
        tvLists.add(tvSign3);
        tvLists.add(tvSign4);
        tvLists.add(tvSign5);
        tvLists.add(tvSign6);
        tvLists.add(tvSign7);

        //创建TTAdNative对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mTTAdNative = ttAdManager.createAdNative(mActivity);

    }

    /**
     * Re-fetches the whole screen each time the page becomes visible. It also finishes the
     * extra-water route: if a verified video left "drinkforgold" at "1", the doubled water dialog
     * opens once.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EarnFragment");
        req();
        // Refreshes the field that initWater compares against, instead of having initWater read
        // the stored preference.
        drinkForGold = new ShareManager(mActivity,"user").getShare("drinkforgold");
        if (drinkForGold.equals("1")) {
            // Stored as "2" before the dialog opens, so a later resume does not open it again.
            new ShareManager(mActivity, "user").setShare("drinkforgold", "2");
            //打开双倍领取的弹窗
            fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "water_extra", this);
            fragment.show(mActivity.getSupportFragmentManager(), "1");
            // Shows twice the last random water reward, e.g. 17 becomes 34.
            fragment.setGold(waterGold * 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EarnFragment");

    }

    /**
     * Sends two independent requests: a GET for banners and a POST for the activity summary. The
     * summary response drives every task section and starts loading the next rewarded video.
     */
    private void req() {
        HttpParams bannerParams = new HttpParams();
        OKGoUtils.excuteGet(mActivity, "common/banner", bannerParams, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                Gson gson = new Gson();
                // Expects a body shaped like data.list and maps the list to Banner objects with
                // Gson.
                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                JsonArray jsonElements = dataJSON.getAsJsonArray("list");
                ArrayList<Banner> recLists = gson.fromJson(jsonElements, new TypeToken<ArrayList<Banner>>() {
                }.getType());
                // The banner is set up only when the server returned at least one entry and
                // XBanner has no pages yet, so later resumes leave a running banner as it is. The
                // first entry's url is also stored in BaseApplication.banner_url.
                if (recLists.size() > 0) {
                    //获取到banner了才加载
                    if (xBanner.getRealCount() <= 0) {
                        //还没有加载过banner时才加载
                        BaseApplication.banner_url = recLists.get(0).getUrl();
                        xBanner.setData(recLists, null);
                        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, View view, int position) {
                                // Each page loads the image of the entry at the same position,
                                // using the application context and GlideRoundTransform.
                                Glide.with(mActivity.getApplicationContext()).load(recLists.get(position).getImg()).transform(new GlideRoundTransform(mActivity, 10)).into((ImageView) view);
                            }
                        });
                        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(XBanner banner, int position) {
                                // A tapped page opens its entry's url in MyWebViewActivity.
                                Intent intent = new Intent(mActivity, MyWebViewActivity.class);
                                intent.putExtra("url", recLists.get(position).getUrl());
                                startActivity(intent);
                            }
                        });
                        xBanner.setPageChangeDuration(2000);
                        xBanner.setPoinstPosition(XBanner.RIGHT);
                    }

                }
            }
        });
        HttpParams params = new HttpParams();
        OKGoUtils.excutePost(mActivity, "activity", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String rsp) {
                // Each summary response starts a new ad load. When that load completes it replaces
                // whatever mttRewardVideoAd held.
                loadAd();
                Gson gson = new Gson();
                if (BaseApplication.isLogin) {
                    // Money is taken from BaseApplication.money, not from this response, and is
                    // shown only when logged in.
                    tvmoney.setText(BaseApplication.money);
                }

                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                // data.gold must be present. It becomes the stored balance and is shown both raw
                // and divided by 10000, e.g. 5000 shows "0.50".
                gold = dataJSON.get("gold").getAsInt();
                tvgold.setText(gold + "");

                DecimalFormat df = new DecimalFormat("0.00");
                tvcangold.setText(df.format(gold / 10000f) + "");
                JsonArray indexArray = dataJSON.getAsJsonArray("list");
                ArrayList<Index> lists = gson.fromJson(indexArray, new TypeToken<ArrayList<Index>>() {
                }.getType());

                sp = new ShareManager(mActivity, "user");

                // Each list entry describes one task by type. Types not listed here are ignored,
                // and each handled type saves its finish count as text before redrawing its
                // section.
                for (Index index : lists) {
                    String type = index.getType();
                    if (type.equals("water")) {
                        sp.setShare("water", index.getFinish() + "");
                        tvWater.setText("喝水打卡领金币(" + index.getFinish() + "/8)");
                        initWater(index.getFinish());
                    } else if (type.equals("watch_video")) {
                        //观看视频数量，为0时重置wv_earn和wv_mine为0
                        sp.setShare("watch_video", index.getFinish() + "");
                        // A zero count resets the claim flags to "0", so the 100-gold claim is
                        // offered again once the count reaches the goal.
                        if (index.getFinish() == 0) {
                            sp.setShare("wv_earn", "0");
                            sp.setShare("wv_mine", "0");
                        }

                        initTask1(index.getFinish());
                    } else if (type.equals("egg")) {

                        sp.setShare("egg", index.getFinish() + "");
                        tvTask3Num.setText(index.getFinish() + "/10");

                        // An egg count of zero resets egg_earn, which initTask3 checks before
                        // offering its claim.
                        if (index.getFinish() == 0) {
                            sp.setShare("egg_earn", "0");
                        }
                        initTask3(index.getFinish());
                    } else if (type.equals("turntable")) {
                        //转盘抽奖数量，为0时重置抽奖相关的领取记录为0
                        sp.setShare("lottery", index.getFinish() + "");
                        // initTask2 replaces this count text right away with its own "/40" form.
                        tvTask2Num.setText(index.getFinish() + "/10");

                        // A zero turntable count resets all lottery-related claim flags at once.
                        if (index.getFinish() == 0) {
                            sp.setShare("tixian1", "0");
                            sp.setShare("lottery_earn", "0");
                            sp.setShare("lottery_mine", "0");
                            sp.setShare("jiangli1", "0");
                            sp.setShare("jiangli2", "0");
                            sp.setShare("jiangli3", "0");
                            sp.setShare("jiangli4", "0");
                            sp.setShare("jiangli5", "0");
                        }
                        initTask2(index.getFinish());
                    } else if (type.equals("sign")) {
                        //签到天数和是否可签到
                        sp.setShare("sign", index.getFinish() + "");
                        // canSign is saved as its numeric text next to the day count.
                        sp.setShare("cansign", index.getCanSign() + "");

                        initSign(index.getFinish(), index.getCanSign());

                    }
                }
            }
        });
    }

    /**
     * Lights the first finish day slots and sets the sign button. When canSign is non-zero, a
     * click opens a reward dialog whose gold depends on the finish value captured when this method
     * ran.
     */
    private void initSign(int finish, int canSign) {
        //签到天数,是否可签到
        tvSignTip.setText("已签到" + finish + "天，连续签到7天即领大奖");
        // finish must not exceed 7, the size of both lists.
        for (int i = 0; i < finish; i++) {
            viewLists.get(i).setAlpha(1);
            tvLists.get(i).setImageResource(R.drawable.sign_yes);
        }
        if (canSign == 0) {
            tvSign.setText("已签到");

        } else {
            tvSign.setText("立即签到");
            tvSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reward for the day being signed: finish 0 gives 66, 1 gives 88, 2 gives 188,
                    // 3 gives 118, 4 gives 166, 5 gives 218 and 6 gives 288. For finish 7 or more,
                    // signGold keeps its previous value.
                    switch (finish) {
                        case 0:
                            signGold = 66;
                            break;
                        case 1:
                            signGold = 88;
                            break;
                        case 2:
                            signGold = 188;
                            break;
                        case 3:
                            signGold = 118;
                            break;
                        case 4:
                            signGold = 166;
                            break;
                        case 5:
                            signGold = 218;
                            break;
                        case 6:
                            signGold = 288;
                            break;
                        default:
                            break;
                    }
                    // Kept in the fragment field so onDialogClick can dismiss it;
                    // openDoubleDialog2 later triples signGold, e.g. 188 becomes 564.
                    fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_KIND1, "sign", EarnFragment.this);
                    fragment.show(mActivity.getSupportFragmentManager(), "5");
                    fragment.setGold(signGold);
                }
            });
        }
    }

    private void initTask3(int finish) {
        // The egg task goal is 10. At 10 or more it offers a one-time 100-gold claim guarded by
        // the "egg_earn" flag; below that, the button calls MainActivity.sel(2).
        if (finish > 9) {
            tvTask3Num.setText("10/10");
            if (sp.getShare("egg_earn").equals("0")) {
                tvTask3Finish.setText("领取");
                tvTask3Finish.setOnClickListener(new View.OnClickListener() {//领取100
                    @Override
                    public void onClick(View v) {
                        HttpParams params = new HttpParams();
                        params.put("type", "day_mission");
                        // Reports type day_mission with 100 gold. The response's data.gold
                        // replaces the displayed balance and money estimate.
                        params.put("gold", 100);
                        OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String rsp) {
                                Gson gson = new Gson();
                                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                int gold = dataJSON.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                DecimalFormat df = new DecimalFormat("0.00");
                                tvcangold.setText(df.format(gold / 10000f) + "");
                                // The flag is set inside requestOk, so the claim stays available
                                // until a response has been handled. Removing the listener blocks
                                // a second claim in this view.
                                sp.setShare("egg_earn", "1");
                                tvTask3Finish.setText("已领取");
                                tvTask3Finish.setOnClickListener(null);
                            }
                        });
                    }
                });
            } else {
                tvTask3Finish.setText("已领取");
                tvTask3Finish.setOnClickListener(null);
            }
        } else {
            //去完成
            tvTask3Num.setText(finish + "/10");
            // Shows the count and sends the user away to finish the task.
            tvTask3Finish.setText("去完成");
            tvTask3Finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) mActivity).sel(2);
                }
            });
        }
    }

    /**
     * Follows the same claim pattern as initTask3 for the turntable task, but with a goal of 40
     * and the "lottery_earn" flag. Below the goal, the button opens LotteryActivity.
     */
    private void initTask2(int finish) {
//        lottery_earn      抽奖任务100金币


        if (finish > 39) {
            // finish above 39 means the goal of 40 is reached; the count is capped at "40/40" even
            // if the server reports more.
            tvTask2Num.setText("40/40");
            if (sp.getShare("lottery_earn").equals("0")) {//未领取
                tvTask2Finish.setText("领取");
                tvTask2Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpParams params = new HttpParams();
                        params.put("type", "day_mission");
                        params.put("gold", 100);
                        OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String rsp) {
                                Gson gson = new Gson();
                                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                int gold = dataJSON.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                DecimalFormat df = new DecimalFormat("0.00");
                                tvcangold.setText(df.format(gold / 10000f) + "");
                                sp.setShare("lottery_earn", "1");
                                tvTask2Finish.setText("已领取");
                                tvTask2Finish.setOnClickListener(null);
                            }
                        });

                    }
                });
            } else {
                tvTask2Finish.setText("已领取");
                tvTask2Finish.setOnClickListener(null);
            }
        } else {
            //去完成
            tvTask2Num.setText(finish + "/40");
            tvTask2Finish.setText("去完成");
            tvTask2Finish.setOnClickListener(new View.OnClickListener() {//去转盘
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, LotteryActivity.class);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Draws the video task row, whose goal is 4. Below the goal, the button plays the loaded
     * rewarded video. The verified watch is reported from onRewardVerify, which calls this method
     * again with the server's new count.
     */
    private void initTask1(int finish) {
        // finish above 3 means at least 4 videos were watched. The "wv_earn" flag decides between
        // the claim button and the claimed text.
        if (finish > 3) {//完成
            tvTask1Num.setText("4/4");
            if (sp.getShare("wv_earn").equals("0")) {
                tvTask1Finish.setText("领取");
                tvTask1Finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //领取金币任务
                        HttpParams params = new HttpParams();
                        params.put("type", "day_mission");
                        // The 100-gold claim uses the same day_mission report as the other task
                        // rows.
                        params.put("gold", 100);
                        OKGoUtils.excutePost(mActivity, "activity/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String rsp) {
                                Gson gson = new Gson();
                                JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                int gold = dataJSON.get("gold").getAsInt();
                                tvgold.setText(gold + "");
                                DecimalFormat df = new DecimalFormat("0.00");
                                tvcangold.setText(df.format(gold / 10000f) + "");
                                tvTask1Finish.setText("已领取");
                                tvTask1Finish.setOnClickListener(null);
                                sp.setShare("wv_earn", "1");

                            }
                        });

                    }
                });
            } else {
                tvTask1Finish.setText("已领取");
            }
        } else {
            //去完成
            tvTask1Num.setText(finish + "/4");
            tvTask1Finish.setText("去完成");
            tvTask1Finish.setOnClickListener(new View.OnClickListener() {//广告
                @Override
                public void onClick(View v) {
                    // With no loaded ad it only shows a toast. Setting videoType to 1 before
                    // showing is what lets onRewardVerify report a video-task watch.
                    if (mttRewardVideoAd != null) {
                        //看完视频（onRewardVerify）后上报
                        videoType = 1;
                        mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                        // Dropped right after showing, so this ad cannot play twice.
                        mttRewardVideoAd = null;
                    } else {
                        Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();

                    }
                }
            });

        }
    }

    /**
     * Compares the cups allowed by the current hour with the cups already submitted (finish).
     * Example: at hour 13, canWater is 3; with finish 2, the button offers a cup; with finish 3,
     * it shows the next cup at 14:00.
     */
    private void initWater(int finish) {
        //fianish：提交成功的水杯个数
        //canwater： 现在可喝的水杯个数
        //canwater-finish：还可喝的水杯个数
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 9 allow one cup, and each two-hour step from 10:00 adds one more, up to 8
        // from 22:00. Any other value leaves canWater unchanged.
        switch (hour) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                canWater = 1;
                break;
            case 10:
            case 11:
                canWater = 2;
                break;
            case 12:
            case 13:
                canWater = 3;
                break;
            case 14:
            case 15:
                canWater = 4;
                break;
            case 16:
            case 17:
                canWater = 5;
                break;
            case 18:
            case 19:
                canWater = 6;
                break;
            case 20:
            case 21:
                canWater = 7;
                break;
            case 22:
            case 23:
            case 24:
                canWater = 8;
                break;
            default:
                break;
        }
        // A positive difference means at least one cup is open now.
        if (canWater - finish > 0) {//还可喝水，领取金币
            // Resets the stored flag so the extra-water video is offered again; the drinkForGold
            // field only picks this up on the next onResume.
            sp.setShare("drinkforgold", "0");
            tvGoDrink.setText("喝一杯");
            tvGoDrink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_KIND1, "water", EarnFragment.this);
                    fragment.show(mActivity.getSupportFragmentManager(), "5");
                    // Math.random() is in [0,1), so times 20 and truncated it gives 0 to 19, and
                    // the reward is 10 to 29.
                    waterGold = (int) (Math.random() * 20) + 10;
                    fragment.setGold(waterGold);
                }
            });
        } else {//不可喝，展示下一杯时间
            // The text depends only on finish: n cups done shows when cup n+1 opens, e.g. 4 shows
            // 16:00. A finish of 8 or any unlisted count shows the all-done text.
            String nextdrink;
            switch (finish) {
                case 1:
                    nextdrink = "下一杯: 10:00";
                    break;
                case 2:
                    nextdrink = "下一杯: 12:00";
                    break;
                case 3:
                    nextdrink = "下一杯: 14:00";
                    break;
                case 4:
                    nextdrink = "下一杯: 16:00";
                    break;
                case 5:
                    nextdrink = "下一杯: 18:00";
                    break;
                case 6:
                    nextdrink = "下一杯: 20:00";
                    break;
                case 7:
                    nextdrink = "下一杯: 22:00";
                    break;
                case 8:
                    nextdrink = "已喝8杯水";
                    break;
                default:
                    nextdrink = "已喝8杯水";
            }
            tvGoDrink.setText(nextdrink + "");
            // While the field is "0", a click offers a rewarded video instead of a cup. Any other
            // value only shows a toast.
            if (drinkForGold.equals("0")) {
                tvGoDrink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                                .setMessage("还没到喝水打卡的时间")
                                .setPositiveButton("赚取金币", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same show-once handling as the video task, but videoType
                                        // 2 makes onRewardVerify store "drinkforgold" as "1". That
                                        // leads onResume to open the doubled water dialog.
                                        if (mttRewardVideoAd != null) {
                                            //看完视频（onRewardVerify）后才记下 drinkforgold
                                            videoType = 2;
                                            mttRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                            mttRewardVideoAd = null;
                                        } else {
                                            Toast.makeText(mActivity, "视频加载失败，请稍后再试", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling only closes the dialog; nothing is stored.
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.show();
                    }
                });
            } else {
                tvGoDrink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mActivity, "喝水太快啦，亲，休息一下再来吧", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Requests one portrait rewarded video for Constant.AD_REWARD_ID. On load it keeps the ad in
     * mttRewardVideoAd and attaches the interaction and download listeners. Most callbacks only
     * show a toast; onRewardVerify and onAdClose carry the task logic.
     */
    private void loadAd() {
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // On failure only the message is shown. mttRewardVideoAd keeps its earlier value,
                // which is null after any show.
                TToast.show(mActivity, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(mActivity, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(mActivity, "rewardVideoAd loaded");
                // Stored for the show paths in initTask1 and initWater. A later load overwrites
                // it.
                mttRewardVideoAd = ad;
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
                        // Reset on close, so a verification arriving afterwards matches neither
                        // branch in onRewardVerify.
                        videoType = 0;
                        TToast.show(mActivity, "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        TToast.show(mActivity, "rewardVideoAd complete");

                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(mActivity, "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        TToast.show(mActivity, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                        // Only verified rewards count. videoType 2 marks the extra-water video as
                        // earned for the next resume.
                        if (rewardVerify && videoType == 2) {
                            new ShareManager(mActivity, "user").setShare("drinkforgold", "1");
                        }
                        if (rewardVerify && videoType == 1) {
                            //上报看视频
                            HttpParams params2 = new HttpParams();
                            // Reports one watched video worth 1 gold. The response's data.finish
                            // redraws the video task row through initTask1.
                            params2.put("type", "watch_video");
                            params2.put("gold", 1);
                            OKGoUtils.excutePost(mActivity, "activity/report", params2, 1, new StrCallBack() {
                                @Override
                                public void requestOk(String rsp) {
                                    Gson gson = new Gson();
                                    JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                    int finish = dataJSON.get("finish").getAsInt();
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
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Shows the toast on the first progress callback only, until onIdle clears
                        // the flag.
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
     * Binds every view, starts the bobbing animation on the two tiaodong views, and wires the
     * clicks that need no server data: the turntable opens LotteryActivity, the mine view calls
     * MainActivity.sel(3), and the change button opens the exchange dialog.
     */
    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        xBanner = view.findViewById(R.id.xbanner);
        tvChange = view.findViewById(R.id.tv_earn_change);

        viewTiaodong1 = view.findViewById(R.id.view_tiaodong1);
        viewTiaodong2 = view.findViewById(R.id.view_tiaodong2);

        startShakeByView(viewTiaodong2);
        startShakeByView(viewTiaodong1);
        viewGotoMine = view.findViewById(R.id.view_gotomine);
        tvmoney = view.findViewById(R.id.tv_mymoney);
        tvgold = view.findViewById(R.id.tv_mygold);
        tvcangold = view.findViewById(R.id.tv_canmoney);
        tvSignTip = view.findViewById(R.id.tv_qiandao_tip);
        tvWater = view.findViewById(R.id.tv_water);
        tvTask1 = view.findViewById(R.id.tv_earn_task1);
        tvTask1Num = view.findViewById(R.id.tv_earn_task1_num);
        tvTask1Finish = view.findViewById(R.id.tv_earn_finish1);
        tvTask2 = view.findViewById(R.id.tv_earn_task2);
        tvTask2Num = view.findViewById(R.id.tv_earn_task2_num);
        tvTask2Finish = view.findViewById(R.id.tv_earn_finish2);
        tvTask3 = view.findViewById(R.id.tv_earn_task3);
        tvTask3Num = view.findViewById(R.id.tv_earn_task3_num);
        tvTask3Finish = view.findViewById(R.id.tv_earn_finish3);
        viewZhuanpan = view.findViewById(R.id.view_zhuanpan);
        tvSign = view.findViewById(R.id.tv_sign);
        viewSign1 = view.findViewById(R.id.view_qiandao1);
        viewSign2 = view.findViewById(R.id.view_qiandao2);
        viewSign3 = view.findViewById(R.id.view_qiandao3);
        viewSign4 = view.findViewById(R.id.view_qiandao4);
        viewSign5 = view.findViewById(R.id.view_qiandao5);
        viewSign6 = view.findViewById(R.id.view_qiandao6);
        viewSign7 = view.findViewById(R.id.view_qiandao7);
        tvSign1 = view.findViewById(R.id.tv_qiandao1);
        tvSign2 = view.findViewById(R.id.tv_qiandao2);
        tvSign3 = view.findViewById(R.id.tv_qiandao3);
        tvSign4 = view.findViewById(R.id.tv_qiandao4);
        tvSign5 = view.findViewById(R.id.tv_qiandao5);
        tvSign6 = view.findViewById(R.id.tv_qiandao6);
        tvSign7 = view.findViewById(R.id.tv_qiandao7);
        tvGoDrink = view.findViewById(R.id.tv_go_drink);


        viewZhuanpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LotteryActivity.class);
                startActivity(intent);
            }
        });
        viewGotoMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).sel(3);
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exchange needs a login; otherwise LoginActivity is opened.
                if (BaseApplication.isLogin) {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(mActivity);
                    final AlertDialog dialog3 = builder3.create();
                    View dialogView = View.inflate(mActivity, R.layout.dialog_change, null);
                    dialog3.setView(dialogView);
                    dialog3.show();
                    // This local tvgold belongs to the dialog and hides the field. That is why the
                    // response handler below updates the screen's value through EarnFragment.this.
                    final TextView tvgold = dialogView.findViewById(R.id.tv_mygold);
                    TextView tvcanmoney = dialogView.findViewById(R.id.tv_canmoney);
                    TextView tvGo = dialogView.findViewById(R.id.tv_ok);
                    ImageView tvCancel = dialogView.findViewById(R.id.iv_dialog_close);
                    tvgold.setText(gold + "");
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The dialog previews the balance at 10000 gold per unit, e.g. 25000 shows
                    // "2.50".
                    tvcanmoney.setText(df.format(gold / 10000f) + "");
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog3.dismiss();
                        }
                    });
                    // Exchange is enabled only above 10000 gold. At exactly 10000, the button just
                    // closes the dialog.
                    if (gold > 10000) {
                        tvGo.setText("确定兑换");
                        tvGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //兑换，刷新金币
                                HttpParams params = new HttpParams();
                                // Sends the whole balance. The response supplies the new gold and
                                // money, and money is written to the preference store,
                                // BaseApplication.money and the money text.
                                params.put("gold", gold);
                                OKGoUtils.excuteGet(mActivity, "user/gold2money", params, 1, new StrCallBack() {
                                    @Override
                                    public void requestOk(String rsp) {
                                        Gson gson = new Gson();
                                        JsonObject dataJSON = gson.fromJson(rsp, JsonObject.class).getAsJsonObject("data");
                                        double money = dataJSON.get("money").getAsDouble();
                                        gold = dataJSON.get("gold").getAsInt();
                                        EarnFragment.this.tvgold.setText(gold + "");
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        tvcangold.setText(df.format(gold / 10000f) + "");
                                        tvmoney.setText(money + "");
                                        sp.setShare("money", money + "");
                                        BaseApplication.money = money + "";
                                        dialog3.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        tvGo.setText("更多赚钱任务");
                        tvGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog3.dismiss();
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_earn;
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Creates a new fragment on every call and records it in the static field.
     */
    public static EarnFragment newInstance() {
        instance = new EarnFragment();
        return instance;
    }

    /**
     * Dismisses whichever dialog was opened last, because every dialog-opening path overwrites the
     * fragment field.
     */
    @Override
    public void onDialogClick() {
        fragment.dismiss();
    }

    /**
     * Opens the doubled water dialog with type "water", unlike the "water_extra" type used in
     * onResume, at twice the last random reward.
     */
    public void openDoubleDialog() {
        fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "water", this);
        fragment.show(mActivity.getSupportFragmentManager(), "1");
        fragment.setGold(waterGold * 2);
    }


    /**
     * Repaints the balance and either the water or the sign area from the values passed in. The
     * water branch relies on canWater from the last initWater run. Example: canWater 3 and finish
     * 3 show the next cup at 14:00 and remove the click action.
     */
    public void initFromDialog(int gold, int finish, String which) {
        tvgold.setText(gold + "");
        DecimalFormat df = new DecimalFormat("0.00");
        tvcangold.setText(df.format(gold / 10000f) + "");
        if (which.equals("water")) {
            tvWater.setText("喝水领金币(" + finish + "/8)");
            String nextdrink = "";
            // With a cup still open, only the text changes and the existing click listener stays.
            if (canWater - finish > 0) {//还可喝
                tvGoDrink.setText("再喝一杯");
            } else {
                switch (finish) {
                    case 1:
                        nextdrink = "10:00";
                        break;
                    case 2:
                        nextdrink = "12:00";
                        break;
                    case 3:
                        nextdrink = "14:00";
                        break;
                    case 4:
                        nextdrink = "16:00";
                        break;
                    case 5:
                        nextdrink = "18:00";
                        break;
                    case 6:
                        nextdrink = "20:00";
                        break;
                    case 7:
                        nextdrink = "22:00";
                        break;
                    case 8:
                        tvGoDrink.setText("已喝8杯水");
                        break;
                    default:
                }
                // finish 8 already set its text inside the switch.
                if (finish != 8) {
                    tvGoDrink.setText("下一杯: " + nextdrink);
                }
                // No click action remains until the next initWater call sets one.
                tvGoDrink.setOnClickListener(null);
            }
        } else if (which.equals("sign")) {
            // Lights the same day slots as initSign and marks the button as signed, without
            // changing its click listener.
            tvSignTip.setText("已签到" + finish + "天，连续签到7天即领大奖");
            tvSign.setText("已签到");
            for (int i = 0; i < finish; i++) {
                viewLists.get(i).setAlpha(1);
                tvLists.get(i).setImageResource(R.drawable.sign_yes);
            }
        }

    }

    /**
     * Opens the sign dialog typed "sign" with triple the last check-in reward, e.g. 88 becomes
     * 264.
     */
    public void openDoubleDialog2() {
        fragment = new DefaultDialogFragment(mActivity, DefaultDialogFragment.TYPE_DOUBLE, "sign", this);
        fragment.show(mActivity.getSupportFragmentManager(), "1");
        fragment.setGold(signGold * 3);
    }

    /**
     * 开始抖动动画
     */
    private void startShakeByView(View view) {
        // Moves the view 0 to 10 pixels down over 1000 ms, then reverses, repeating forever, so
        // the view keeps bobbing. It is started through an AnimationSet.
        Animation tranAnim = new TranslateAnimation(0, 0, 0, 10);
        tranAnim.setDuration(1000);
        tranAnim.setRepeatMode(Animation.REVERSE);
        tranAnim.setRepeatCount(Animation.INFINITE);
        AnimationSet smallAnimationSet = new AnimationSet(false);
        smallAnimationSet.addAnimation(tranAnim);
        smallAnimationSet.setRepeatMode(Animation.REVERSE);
        view.startAnimation(smallAnimationSet);
    }
}
