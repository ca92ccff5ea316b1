package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the Mine area tests: a logged-in user on the stand-in, the Mine tab on screen. */
public abstract class MineTestBase {

    @BeforeClass
    public static void startBackend() {
        // Runs once for each test class, before any test in it calls Backend.
        Backend.start();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static JsonObject data(String reply) {
        // Every reply is read as a JSON object, and only its "data" member is returned.
        return new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data");
    }

    static JsonObject userinfo(String token) {
        return data(Backend.call("user/index", token)).getAsJsonObject("userinfo");
    }

    /** Logs the app in as token, with the task counters that the Word tab's "activity" reply writes. */
    static void login(String token) {
        Backend.login(app(), token);
        Context c = app();
        // commit() writes the preferences before it returns, so a screen started right after reads
        // these counters and not old ones.
        c.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("watch_video", "0")
                .putString("lottery", "0").putString("box", "0").putString("box_total", "10")
                .putString("sign", "0").commit();
        BaseApplication.isLogin = true;
        // These statics persist from one test to the next in the same JVM. Every login resets
        // them: no money, no mobile, ABTest on.
        BaseApplication.money = "0";
        BaseApplication.mobile = "";
        BaseApplication.ABTest = true;
    }

    /** Gives the user a balance of yuan (gold converts at 10000 to 1) and, if mobile is set, binds it. */
    static void fund(String token, int yuan, String mobile) {
        // 3 yuan is sent as "30000" gold. It is first credited as gold and then converted, so the
        // balance becomes 3.0.
        Backend.call("idiom/idiom", token, "gold", "" + yuan * 10000);
        Backend.call("user/gold2money", token, "gold", "" + yuan * 10000);
        if (mobile != null) {
            // The captcha comes from the sms/send reply itself, so binding the mobile needs no
            // real SMS.
            String code = data(Backend.call("sms/send", token, "mobile", mobile)).get("captcha").getAsString();
            Backend.call("user/changemobile", token, "mobile", mobile, "captcha", code);
        }
    }

    /** Puts the Mine tab on screen and waits for user/index to fill the header. */
    static ActivityController<MineHost> showMine() {
        ActivityController<MineHost> c = Robolectric.buildActivity(MineHost.class).setup();
        TextView name = c.get().findViewById(com.velrevik.jiufang.R.id.tv_mine_name);
        // The name field stays empty until user/index answers, so a non-empty name means the
        // header is filled.
        Backend.await(() -> name.getText().length() > 0);
        return c;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // The condition is always true. The call is made only for what Backend.await does before
        // its first check.
        Backend.await(() -> true);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent nextStarted(Activity a) {
        // Robolectric removes the returned intent from its queue, so each call gives the next
        // activity that was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarts(Activity a, Class<?> cls) {
        Intent i = nextStarted(a);
        // Fails with a NullPointerException if no activity was started at all.
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }
}
