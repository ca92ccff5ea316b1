/*
 * Sets up the app process and holds app-wide state in public static fields that any class can read
 * or change. onCreate reads the channel from manifest meta-data, starts the ad, HTTP, analytics
 * and push SDKs, registers this object on EventBus, opens the database, restores login state from
 * shared preferences and loads the current month's entries. Lifecycle callbacks count started
 * activities, and each time the count drops to zero the session's start and end times are posted
 * to "app/open". Every entry reload replaces the contents of one shared list and then posts an
 * EntryUpdateEvent, so listeners read the fresh data through getEntries().
 */
package com.velrevik.jiufang;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.velrevik.jiufang.database.DatabaseManager;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.event.EntryChangedEvent;
import com.velrevik.jiufang.event.EntryUpdateEvent;
import com.velrevik.jiufang.http.OKGoUtils;
import com.velrevik.jiufang.http.StrCallBack;
import com.velrevik.jiufang.util.ShareManager;
import com.velrevik.jiufang.util.TTAdManagerHolder;
import com.lechuan.midunovel.view.FoxSDK;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BaseApplication extends Application {
    /**
     * Default channel; onCreate replaces it with the manifest value, which is then used by
     * UMConfigure.init and every app/open report.
     */
    public static String CHANNEL = "and-ziranliang-1";
    public static String mobile = "";
    public static boolean isLogin = false;
    public static boolean isUpdate = true;
    public static boolean ABTest = true;//是否AB测试
    public static int isInvited2 = 0;//备用跳过邀请
    public static int isNewUser = 0;//是否是新用户 值为1：新用户
    public static int isInvited = 0;//是否填写邀请码 值为1：没填
    public static String money = "0.00";//当前余额
    public static int isNewGift = 1;//展示签到礼盒入口 1：展示
    public static int isNewGift2 = 0;//签到礼盒入口动效：1：展示
    public static int isGoldEgg = 1;//展示金蛋入口 1：展示
    public static int isEggVideo = 1;//展示金蛋视频广告入口 default：1：展示 2：展示激励视频，3：展示feed广告
    public static int isScraVideo = 1;//展示刮刮奖激励视频入口 default：1：展示 2.不展示
    public static int isWordVideo = 1;//是否付费字数换看广告1:字数换视频 2：文字换自动跳 default:1
    public static String banner_url = "";//首页弹窗链接
    public static String statusType = "N";//视频看完状态
    /**
     * Set in the constructor, so getInstance returns this object once the framework has built the
     * Application, even before onCreate runs.
     */
    private static BaseApplication instance = null;
    public static String baseUrl = "";
    public static String device_id = "99001026716493";
    private DatabaseManager dbManager;

    /**
     * One list object for the life of the app, holding the entries of the month in calendar; it is
     * cleared and refilled in place, so references from getEntries stay current.
     */
    private List<Entry> entries = new ArrayList<>();
    long suotime = 0;
    /**
     * Number of activities started but not yet stopped; zero means no activity is visible and the
     * app is in the background.
     */
    private int count = 0;
    private int isFirstOpen = 1;
    /**
     * Starts at 1 and becomes 2 after the first app/open report, which picks type 0 for the first
     * report of this process and 1 for later ones.
     */
    private int isFirstOpen2 = 1;
    /**
     * Wall-clock milliseconds at which the count last fell to zero; it stays 0 until the app first
     * goes to the background.
     */
    private long time = 0;
    /**
     * Start of the current foreground session in milliseconds, reported as "st" when the session
     * ends.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * The month whose entries are loaded; queryEntry(Calendar) or an EntryChangedEvent replaces
     * it.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);

    public BaseApplication() {
        instance = this;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data of this package; the default is returned only when the
     * package lookup throws NameNotFoundException.
     */
    private String getChannel() {
        //友盟统计的渠道
        String channel = "and-ziranliang-1";  // 此处为默认值
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return channel;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Records a session start so that the first report covers the time since process start.
        startTime = System.currentTimeMillis();
        MultiDex.install(this);
        JLibrary.InitEntry(this);
        // Must run before initUmeng, because UMConfigure.init receives CHANNEL.
        CHANNEL = getChannel();
        HttpParams params = new HttpParams();
        params.put("channel", CHANNEL);
        TTAdManagerHolder.init(this);
        OkGo.getInstance().init(this);
        initUmeng();
        initUpdate();
        FoxSDK.init(this);
        // Lets onEntryChanged receive EntryChangedEvent posts from anywhere in the app.
        EventBus.getDefault().register(this);
        // Must exist before initData, because its queryEntry reads from this manager.
        dbManager = new DatabaseManager(this);
        initData();
        setBackgroundLogin();//前后台的回调
    }

    /**
     * Finds this process by matching its pid against the running processes; returns "" when no
     * entry matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private void setBackgroundLogin() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.v("viclee", activity+"onActivityCreated");

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // 应用切换到前台或初次启动，打开app。 每次onActivityStarted都做一次计数，
                // 当计数为0是，确定app切回至前台；当计数第一次为1时，初始化启动app；

                Log.v("viclee", activity+"onActivityStarted");

               // Milliseconds since the app last went to the background; before the first
               // background time is still 0, so the value is the whole current epoch time.
               long sinceBackground = System.currentTimeMillis()-time;
                // A start while the count is zero means the app is coming to the foreground, so a
                // new session begins here.
                if (count==0){
                    startTime = System.currentTimeMillis();
                }
                if (count == 0) {//上一次切到后台的时间与本次的时间间隔，30s
                    // Both branches increment the count; the 30-second check decides only whether
                    // isFirstOpen is cleared.
                    if (isFirstOpen == 1||sinceBackground<30000) {
                        count++;
                        isFirstOpen = 0;
                    } else {

                        count++;
                    }

                } else {
                    // Another activity starting while one is already visible, for example a screen
                    // opened on top of the home screen.
                    count++;
                    isFirstOpen = 0;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {


                Log.v("viclee", activity+"onActivityResumed");
                // 应用push到前台时执行。

            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.v("viclee", activity+"onActivityPaused");
                // 应用退出/至后台时执行


            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("viclee", activity+"onActivityStopped");
                // 每次onActivityStopped()执行都计数减一，
                // 当计数为0时，标记app已切换至后台
                count--;
                // The last visible activity has stopped, so the app is now in the background and
                // the finished session is reported.
                if (count == 0) {
                    Log.v("viclee", "app_open");
                    time= System.currentTimeMillis();
                    HttpParams params = new HttpParams();
                    // Times are sent in whole seconds: startTime 125500 ms becomes st 125, and
                    // integer division drops the remainder.
                    params.put("st", startTime / 1000);
                    params.put("et", time / 1000);
                    params.put("channel", CHANNEL);
                    if (isFirstOpen2 == 1){
                        params.put("type", 0);
                        isFirstOpen2 = 2;

                    }else{
                        params.put("type", 1);

                    }
                    // The server reply is ignored; the callback does nothing.
                    OKGoUtils.excutePost2(BaseApplication.this, "app/open", params, 1, new StrCallBack() {
                        @Override
                        public void requestOk(String json) {
                        }
                    });

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                Log.v("viclee", activity+"onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.v("viclee", activity+"onActivityDestroyed");


            }
        });
    }

    /**
     * Initialises analytics with the resolved channel and manual page tracking, sets the share
     * platform keys, registers for push with callbacks that only log, and registers the vendor
     * push channels.
     */
    private void initUmeng() {
        // 在此处调用基础组件包提供的初始化函数, 相应信息可在应用管理 -> 应用信息 中找到, 未获取相应信息前可先填写 null,
        /**
         * 第一个参数：上下文，必须的参数，不能为空。
         * 第二个参数：【友盟+】 AppKey，非必须参数，如果在 Manifest 文件中配置过appkey，此参数为null。否则此参数必须提供。
         * 第三个参数：【友盟+】 Channel，非必须参数，用来统计应用的渠道来源，不需要统计可以传空。channel等于null或空串，sdk会默认设置为 "Unknown"。
         * 第四个参数：设备类型，必须参数，传参数为UMConfigure.DEVICE_TYPE_PHONE则表示手机；传参数为UMConfigure.DEVICE_TYPE_BOX则表示盒子；默认为手机。
         * 第五个参数：Push推送业务的secret 填充Umeng Message Secret对应信息（需要在友盟官网的业务详情中查看），如果不需要使用Push功能，此参数传null,
         */

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

        //需要自己调用打开和关闭页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        //友盟推送 确保配置的是正确的 applicationId 。
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i("UMENG", "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("UMENG", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        //小米通道
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        //华为通道
        HuaWeiRegister.register(this);

        //OPPO通道
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }

    private void initUpdate() {
    }

    /**
     * Login state comes from the "user" preferences: an empty token means logged out and leaves
     * money and mobile at their defaults; otherwise both are restored. Entries are loaded at the
     * end.
     */
    private void initData() {
        ShareManager user = new ShareManager(getApplicationContext(), "user");
        String token = user.getShare("token");
        if (token.isEmpty()) {
            isLogin = false;
        } else {
            isLogin = true;
            money = user.getShare("money");
            mobile = user.getShare("mobile");
        }
        queryEntry();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Switches to the month of the given calendar and reloads; the object is stored, not copied.
     */
    public void queryEntry(Calendar calendar) {
        this.calendar = calendar;
        queryEntry();
    }

    /**
     * Clears the list, then fills it from the database for calendar's year and month.
     * Calendar.MONTH is zero-based (January is 0) and is passed on unchanged. An EntryUpdateEvent
     * carrying the same calendar is posted afterwards.
     */
    private void queryEntry() {
        if (!entries.isEmpty()) {
            entries.clear();
        }
        entries.addAll(dbManager.queryEntryByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
        EventBus.getDefault().post(new EntryUpdateEvent(calendar));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the database opened in onCreate.
        dbManager.close();
    }

    /**
     * Takes the calendar from the event and reloads, which in turn posts an EntryUpdateEvent.
     */
    @Subscriber
    private void onEntryChanged(EntryChangedEvent event) {
        calendar = event.getCalendar();
        queryEntry();
    }

    public DatabaseManager getDbManager() {
        return dbManager;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
