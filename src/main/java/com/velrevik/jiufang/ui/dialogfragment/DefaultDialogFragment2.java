/*
 * Shows a reward or sign-in dialog whose layout and buttons depend on `type`. It reports the gold
 * amount to the "egg/report" endpoint and shows a feed ad plus an optional reward video. The host
 * is the fragment passed in if there is one, otherwise the context, and every dismiss-style button
 * calls that host's onDialogClick, so the host must implement Dialogclick. A close-button
 * countdown runs on the handler from onViewCreated until onStop. When a reward video verifies,
 * onRewardVerify sets isDoubleBack, and the next onStart dismisses this dialog and asks the host
 * named by `which` to open its double-reward dialog.
 */
package com.velrevik.jiufang.ui.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.Constant;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.base.BaseFragment;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.http.UB;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.ui.earn.EarnFragment;
import com.velrevik.jiufang.ui.earn.EggDetailActivity;
import com.velrevik.jiufang.ui.earn.LotteryActivity;
import com.velrevik.jiufang.ui.note.EntryAddActivity;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.velrevik.jiufang.util.TToast;
import com.velrevik.jiufang.widget.DislikeDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class DefaultDialogFragment2 extends MDialogFragment {


    private View mRootView;
    /**
     * Selects the layout and the button wiring by comparison with TYPE_KIND1, type_KIND2 and
     * TYPE_DOUBLE; any other value inflates dialog_default but wires only the close icon and the
     * feed ad.
     */
    private int type = 1;

    public static int TYPE_KIND1 = 1;
    public static int type_KIND2 = 2;
    public static int TYPE_DOUBLE = 3;
    private Context context;
    private TextView tvClose, tvTitle, tvCoin, tvCheck, tvDouble, tvJinBi, tvTip;

    /**
     * Names the calling screen. requestLottery and onStart compare it with fixed strings to pick
     * the doubling rule and the host method to call back, and it is appended to every ad report
     * label.
     */
    private String which = "unknown";
    /**
     * When non-null, this fragment rather than the context receives onDialogClick; the "water" and
     * "sign" paths cast it to EarnFragment.
     */
    private BaseFragment fragment = null;
    private ImageView tvSign1, tvSign2, tvSign3, tvSign4, tvSign5, tvSign6, tvSign7, ivLingqu, ivClose;
    /**
     * The seven sign-in day images in order, filled by initData, so index i is day i+1.
     */
    ArrayList<ImageView> tvLists;
    /**
     * Gold shown and reported. The context-taking constructors replace this default with a random
     * value, and setGold may overwrite it before the view is created.
     */
    int gold = 10;
    /**
     * Seconds left on the close countdown; the handler decrements it and nothing resets it, so the
     * countdown runs once per instance.
     */
    int count = 3;
    // 关闭按钮倒计时，结束后显示关闭图标
    Handler handler = new Handler() {
        // Each message either shows the current count and reschedules itself one second later, or,
        // at zero, swaps the text for the close icon. With count 3 and the first message sent one
        // second after onViewCreated, the text reads 3, 2, 1 and the icon appears after about four
        // seconds.
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            if (count == 0) {
                tvClose.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            } else {
                tvClose.setText(count + "");
                count--;
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }

    };
    /**
     * Set from onRewardVerify's result and read by onStart, so that returning from a verified
     * reward video closes this dialog and opens the host's double dialog.
     */
    boolean isDoubleBack = false;

    public DefaultDialogFragment2() {
    }

    public DefaultDialogFragment2(Context context, int type, String which) {
        this.context = context;
        this.type = type;
        this.which = which;
        // Math.random() is in [0, 1), so gold falls in 20–39; for example 0.5 gives (int) 10.0 +
        // 20 = 30.
        gold = (int) (Math.random() * 20) + 20;
    }

    /**
     * Same as the previous constructor, but onDialogClick and the EarnFragment callbacks go to the
     * given fragment instead of the context.
     */
    public DefaultDialogFragment2(Context context, int type, String which, BaseFragment fragment) {
        this.context = context;
        this.type = type;
        this.which = which;
        this.fragment = fragment;
        gold = (int) (Math.random() * 20) + 20;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog theme without a title bar; the window size, background and padding are set
        // afterwards in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
    }

    /**
     * Reports this dialog's gold to "egg/report" and, for "water" and "sign", hands the server's
     * gold and finish values to the EarnFragment host. isDouble is 1 for a doubled report and 0
     * otherwise.
     */
    private void requestLottery(int isDouble) {
        // "water_extra" is always reported as not doubled, whatever the caller passes.
        if (which.equals("water_extra")) {
            isDouble = 0;
        }
        if (isDouble == 1) {
            // Only "entry" doubles the amount locally before sending, e.g. 30 becomes 60; other
            // screens send the undoubled gold with is_double 1.
            if (which.equals("entry")) {
                gold = gold * 2;
            }
        }
        HttpParams params = new HttpParams();
        params.put("type", "egg");
        params.put("gold", gold);
        params.put("is_double", isDouble);//是否双倍 1为是 0为不是
        OKGoUtils.excutePost(context, "egg/report", params, 1, new StrCallBack() {
            @Override
            public void requestOk(String response) {
                // The response must hold a "data" object with integer "gold" and "finish"; this
                // local gold shadows the field and is not stored back into it.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                JsonObject jsonData = jsonObject.getAsJsonObject("data");

                int gold = jsonData.get("gold").getAsInt();
                int finish = jsonData.get("finish").getAsInt();
                // Other `which` values get no callback; for these two, fragment must be an
                // EarnFragment.
                if (which.equals("water")) {
                    ((EarnFragment) fragment).initFromDialog(gold, finish, which);
                } else if (which.equals("sign")) {
                    ((EarnFragment) fragment).initFromDialog(gold, finish, which);
                }


            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no context, as after the no-arg constructor, no view is built and
        // dismissRecreated() supplies the return value.
        if (context == null) return dismissRecreated();

        // The root view is inflated once and reused if onCreateView runs again. Types 1 and 3
        // share dialog_default; only type 2 uses dialog_default2.
        if (mRootView == null) {
            if (type == TYPE_KIND1) {
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            } else if (type == type_KIND2) {
                mRootView = inflater.inflate(R.layout.dialog_default2, container, false);
            } else {
                mRootView = inflater.inflate(R.layout.dialog_default, container, false);
            }
            // Cancel and outside taps are disabled, and the key listener consumes Back by
            // returning true, so the dialog closes only through the host's onDialogClick or
            // through onStart.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 当KeyEvent事件为返回键时执行方法
                        return true;
                    }
                    return false;
                }
            });
        }

        // The window width is 80% of the screen width in pixels, e.g. 0.8 × 1080 = 864. The height
        // wraps the content, and the window is centred in both directions.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        Window window = getDialog().getWindow();
        // The transparent background lets the layout's own shape show, and the decor view gets 60
        // px of padding at top and bottom.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 60, 0, 60);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (0.8 * screenWidth);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        window.setAttributes(params);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mExpressContainer = view.findViewById(R.id.express_container);
        // The ad loader is created before any type branch because initData calls loadVideoAd,
        // which uses it; initFeedAd later uses the same loader.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        ivClose = view.findViewById(R.id.iv_dialog_close);
        tvClose = view.findViewById(R.id.tv_dialog_close);
        // Starts the close countdown; onStop cancels whatever is still pending.
        handler.sendEmptyMessageDelayed(1, 1000);
        // Type 1 wires the check button, the double button and the sign-in row; initData then
        // reports the gold undoubled.
        if (type == TYPE_KIND1) {

            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When BaseApplication.ABTest is true, the check button only notifies the
                    // host; otherwise it opens MyWebViewActivity with BaseApplication.banner_url.
                    if (BaseApplication.ABTest) {
                        if (fragment == null) {
                            ((Dialogclick) context).onDialogClick();
                        } else {
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    } else {
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("url", BaseApplication.banner_url);
                        startActivity(intent);
                    }


                }
            });
            // Under ABTest the double button becomes an acknowledge button; otherwise it plays the
            // preloaded reward video.
            if (BaseApplication.ABTest) {
                tvDouble.setText("我知道了");
                tvDouble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment == null) {
                            ((Dialogclick) context).onDialogClick();
                        } else {
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    }
                });

            } else {
                tvDouble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video reference is cleared after showing, so later taps do nothing;
                        // loadVideoAd is called only from initData. A tap before loading finishes
                        // also does nothing. context must be an Activity here.
                        if (mttRewardVideoAd != null) {
                            mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                            mttRewardVideoAd = null;
                        }
                    }
                });
            }


            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            initData();


        } else if (type == type_KIND2) {
            // Type 2 wires only the claim image, then zeroes gold and reports it undoubled.
            // initData is not called, so no reward video or sign-in row is set up.
            ivLingqu = view.findViewById(R.id.iv_dialog_lingqu);
            ivLingqu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseApplication.ABTest) {
                        if (fragment == null) {
                            ((Dialogclick) context).onDialogClick();
                        } else {
                            ((Dialogclick) fragment).onDialogClick();
                        }
                    } else {
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("url", BaseApplication.banner_url);
                        startActivity(intent);
                    }

                }
            });
            gold = 0;
            requestLottery(0);

        } else if (type == TYPE_DOUBLE) {
            // Type 3 hides the check button, and its double button only acknowledges; initData
            // then reports with isDouble 1.
            tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvCoin = view.findViewById(R.id.tv_dialog_coin);
            tvJinBi = view.findViewById(R.id.tv_dialog_jinbi);
            tvTip = view.findViewById(R.id.tv_dialog_tip);
            tvDouble = view.findViewById(R.id.tv_dialog_double);
            tvCheck = view.findViewById(R.id.tv_dialog_check);
            tvCheck.setVisibility(View.GONE);
            tvDouble.setText("我知道了");
            tvDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment == null) {
                        ((Dialogclick) context).onDialogClick();
                    } else {
                        ((Dialogclick) fragment).onDialogClick();
                    }


                }
            });
            tvSign1 = view.findViewById(R.id.tv_qiandao1);
            tvSign2 = view.findViewById(R.id.tv_qiandao2);
            tvSign3 = view.findViewById(R.id.tv_qiandao3);
            tvSign4 = view.findViewById(R.id.tv_qiandao4);
            tvSign5 = view.findViewById(R.id.tv_qiandao5);
            tvSign6 = view.findViewById(R.id.tv_qiandao6);
            tvSign7 = view.findViewById(R.id.tv_qiandao7);
            initData();

        }
        // The close icon becomes visible when the countdown ends or on onStop, and for every type
        // it notifies the host.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null) {
                    ((Dialogclick) context).onDialogClick();
                } else {
                    ((Dialogclick) fragment).onDialogClick();
                }
            }
        });
        // The feed ad is requested after every type branch has bound its views; it fills the
        // express_container found at the top.
        initFeedAd();
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Starts loading the reward video, fills the coin text and the sign-in row, then sends the
     * report for types 1 and 3. tvCoin, tvJinBi, tvTip and the seven sign images must already be
     * bound.
     */
    private void initData() {
        loadVideoAd();
        // Gold 0 shows a fixed cash text and hides the gold label. The context-taking constructors
        // never produce 0, so this case needs setGold(0) before the view is created.
        if (gold == 0) {
            tvCoin.setText("+5元");
            tvJinBi.setVisibility(View.INVISIBLE);
        } else {
            tvCoin.setText("+" + gold);
        }
        ShareManager shareManager = new ShareManager(context, "user");
        // The sign-in day count is stored as a string under "sign" in the "user" preferences and
        // is also shown in the tip text.
        String sign = shareManager.getShare("sign");

        tvTip.setText("已经连续签到" + sign + "天，连续签到7天出大奖");
        tvLists = new ArrayList<>();
        tvLists.add(tvSign1);
        tvLists.add(tvSign2);
        tvLists.add(tvSign3);
        tvLists.add(tvSign4);
        tvLists.add(tvSign5);
        tvLists.add(tvSign6);
        tvLists.add(tvSign7);
        // An empty string counts as 0 days; "3" marks the first three images, tvSign1 to tvSign3,
        // as signed.
        int num = sign.isEmpty()?0:Integer.valueOf(sign);
        for (int i = 0; i < num; i++) {
            tvLists.get(i).setImageResource(R.drawable.sign_yes);
        }
        if (type == TYPE_KIND1){
            requestLottery(0);
        }else if (type == TYPE_DOUBLE){
            requestLottery(1);
        }

    }

    /**
     * Runs each time the dialog becomes visible again, including after a reward video closes. If
     * the reward verified, the dialog dismisses and the host matching `which` opens its double
     * dialog. Each branch casts context or fragment to that screen's class; an unmatched `which`
     * only dismisses.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isDoubleBack) {

            dismiss();
            if (which.equals("turntable")) {
                ((LotteryActivity) context).openDoubleDialog();
            } else if (which.equals("cumulative_times")) {
                ((LotteryActivity) context).openDoubleDialog2();
            } else if (which.equals("egg")) {
                ((EggDetailActivity) context).openDoubleDialog();
            } else if (which.equals("water")) {
                ((EarnFragment) fragment).openDoubleDialog();
            } else if (which.equals("sign")) {
                ((EarnFragment) fragment).openDoubleDialog2();
            } else if (which.equals("entry")) {
                ((EntryAddActivity) context).openDoubleDialog();
            } else if (which.equals("red_pack")) {
                ((MainActivity) context).openDoubleDialog();
            }

        }
    }

    //**********************************信息流广告***************************************
    private FrameLayout mExpressContainer;
    /**
     * The loaded feed ad, kept so that onDestroy can release it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Same context as `context`; set in initFeedAd and used for toasts in the ad callbacks.
     */
    private Context mContext;
    private TTAdNative mTTAdNative;
    /**
     * Shared by the feed ad and reward video download listeners so that the "downloading" toast
     * appears once. Only the reward video listener's onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Time the feed ad loaded, used to log how long rendering took on success or failure.
     */
    private long startTime = 0;

    private void initFeedAd() {
        mContext = context;
        loadExpressAd();
    }

    /**
     * Requests one express feed ad sized to the screen and puts it into mExpressContainer only
     * after rendering succeeds.
     */
    private void loadExpressAd() {
        // Clears any previous ad before the new request.
        mExpressContainer.removeAllViews();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // The accepted width is in dp: screen pixels minus 225, divided by density, e.g. (1080 −
        // 225) / 3 = 285.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_FEED_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize((int) ((width - 225) / density), 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is reported with the SDK error code and leaves the container
                // empty.
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 0, 0, code);
                TToast.show(context, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad is used; a null or empty list is ignored and the container
                // stays cleared.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The listeners are attached before render() is called, since the render result
                // arrives through onRenderSuccess or onRenderFail.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Attaches show, click and render callbacks that report through UB with the "弹框-" label plus
     * `which`. It then binds the dislike handler and adds a download listener only for
     * download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
                UB.uploadClick(context, Constant.AD_FEED_ID, "弹框-" + which, 0, 0);
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 1, 1, 0);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                UB.uploadView(context, Constant.AD_FEED_ID, "弹框-" + which, 1, 0, code);
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, "渲染成功");
                // The rendered view replaces anything already in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        bindDislike(ad, false);
        // Ads that are not download-type return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Each download state shows a long toast; the active state toasts only while
        // mHasShowDownloadActive is false.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(context, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(context, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(context, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(context, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(context, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(context, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * With customStyle true, it uses a DislikeDialog built from the ad's filter words and does
     * nothing if there are none; otherwise it uses the SDK dislike callback, which needs context
     * to be an Activity. Either way, choosing a reason clears the ad container. In this class the
     * only caller passes false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(context, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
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


    //**********************************激励视频广告***************************************

    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Preloads a portrait reward video into mttRewardVideoAd for the type 1 double button. The
     * slot asks for a reward amount of 3 and passes fixed user id and media extra strings.
     */
    private void loadVideoAd() {


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constant.AD_REWARD_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)   //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .build();
        // mttRewardVideoAd is set only when loading succeeds; a failure is reported with its code
        // and leaves it null.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, code);
                TToast.show(context, message);
            }

            @Override
            public void onRewardVideoCached() {
                TToast.show(context, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                TToast.show(context, "rewardVideoAd loaded");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // When the video shows, it posts type 5 to "dividend/report", ignoring the
                        // response. It also logs the view with the request id taken from the ad's
                        // media extra info.
                        HttpParams params = new HttpParams();
                        params.put("type", 5);
                        OKGoUtils.excutePost(context, "dividend/report", params, 1, new StrCallBack() {
                            @Override
                            public void requestOk(String returndata) {

                            }
                        });
                        TToast.show(context, "rewardVideoAd show");
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 1, 0, ad.getMediaExtraInfo().get("request_id") + "");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        TToast.show(context, "rewardVideoAd bar click");
                        UB.uploadClick(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    @Override
                    public void onAdClose() {
                        TToast.show(context, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        TToast.show(context, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        TToast.show(context, "rewardVideoAd error");
                        UB.uploadView(context, Constant.AD_REWARD_ID, "弹框-激励-" + which, 1, 0, 0, ad.getMediaExtraInfo().get("request_id") + "");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //奖励验证通过才在回到弹窗时打开翻倍弹窗
                        isDoubleBack = rewardVerify;
                        TToast.show(context, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        TToast.show(context, "rewardVideoAd has onSkippedVideo");
                    }
                });
                // Reward video download states show toasts; onIdle resets mHasShowDownloadActive
                // so the next active download toasts again.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
     * Implemented by the host, either the fragment or the context, and called by the close icon
     * and by the acknowledge buttons.
     */
    public interface Dialogclick {
        public void onDialogClick();
    }

    /**
     * Only takes effect before onViewCreated, since initData and requestLottery read gold there;
     * type 2 resets it to 0 regardless.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    @Override
    public void onStop() {
        // Cancels the pending countdown messages and shows the close icon, so a dialog left open
        // during a reward video is closable when it returns; onStart does not restart the
        // countdown. Both views must have been bound in onViewCreated.
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        tvClose.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
    }

    //弹窗销毁时释放信息流广告
    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTTAd stays null when the feed ad failed to load or returned no ads, so there is nothing
        // to release.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
