package com.velrevik.jiufang.earn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.TuiAActivity;
import com.velrevik.jiufang.ui.dialogfragment.DayTaskDialog;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.HongBaoyuDialog;
import com.velrevik.jiufang.ui.dialogfragment.InviteCodeDialog;
import com.velrevik.jiufang.ui.dialogfragment.InviteDialogFragment;
import com.velrevik.jiufang.ui.earn.EarnFragment;
import com.velrevik.jiufang.ui.earn.EggActivity;
import com.velrevik.jiufang.ui.earn.InviteActivity;
import com.velrevik.jiufang.ui.earn.LotteryActivity;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.ui.scratch.ScratchDetailFragment;
import com.velrevik.jiufang.ui.word.WordFragment;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The Earn tab's jobs, each from the tab as the user sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnFragmentTest {

    /**
     * Replaced whenever a test rebuilds the activity, so helpers always act on the current one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity host;
    private View root;

    @BeforeClass
    public static void startBackend() {
        // Has to run before any app class reads the backend address.
        Backend.start();
    }

    @Before
    public void flags() {
        // With isInvited at 0 the tab asks for an invite code, as the invite test shows; 1 keeps
        // that dialog away from the other tests.
        BaseApplication.isInvited = 1;
        BaseApplication.isInvited2 = 0;
        BaseApplication.isLogin = true;
    }

    /** Logs in as token, opens MainActivity's Earn tab and waits for its `activity` reply. */
    private EarnFragment showEarn(String token) {
        // The token is stored before the activity exists, so the tab's first request already
        // carries it.
        Backend.login(RuntimeEnvironment.getApplication(), token);
        // a phone the user has touched: only views focusable in touch mode take focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // setup() runs create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        // The second tab item shows EarnFragment in fragment_main.
        host.findViewById(R.id.item_tab2).performClick();
        // the tab's tiles shake forever: idling the looper with them on would draw frames without end
        host.getSupportFragmentManager().executePendingTransactions();
        EarnFragment fragment = (EarnFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        root = fragment.getView();
        stopShaking(root);
        // tv_water is filled only from the activity reply, so non-empty text means the reply has
        // arrived and been applied.
        Backend.await(() -> !text(R.id.tv_water).isEmpty());
        return fragment;
    }

    /**
     * Clears the animation on every view in the tree, depth first.
     */
    private static void stopShaking(View v) {
        v.clearAnimation();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) stopShaking(((ViewGroup) v).getChildAt(i));
    }

    private int selectedTab() {
        return ((BottomNavigationView) host.findViewById(R.id.bottom_view)).getSelectedItemId();
    }

    private void resume() {
        // Going through pause runs onResume again, which the tests use to make the tab refetch and
        // show any pending reward dialog.
        controller.pause().resume();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // A condition that is always true makes await idle the looper once and return, so work
        // posted by the click runs.
        Backend.await(() -> true);
    }

    private Fragment tag(String tag) {
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Replies wrap their payload in a "data" object.
     */
    private static JsonObject data(String reply) {
        return new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data");
    }

    /**
     * Returns the finish count of the list entry whose type matches, and fails with the type's
     * name if there is none.
     */
    private static int finish(String token, String type) {
        for (com.google.gson.JsonElement e : data(Backend.call("activity", token)).getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(type)) return o.get("finish").getAsInt();
        }
        throw new AssertionError(type);
    }

    private static int gold(String token) {
        return data(Backend.call("activity", token)).get("gold").getAsInt();
    }

    /**
     * Each call records one completion, without doubling.
     */
    private static void report(String token, String type, int gold, int times) {
        for (int i = 0; i < times; i++)
            Backend.call("activity/report", token, "type", type, "gold", "" + gold, "is_double", "0");
    }

    @Test
    public void tabShowsGoldSignStripWaterAndTasks() {
        report("earn-show", "red_pack", 500, 1);
        report("earn-show", "sign", 66, 1);
        report("earn-show", "water", 10, 1);
        report("earn-show", "watch_video", 0, 3);
        showEarn("earn-show");
        // 500 + 66 + 10 = 576; the three watch_video reports carry 0 gold and only raise the count
        // to 3/10.
        assertEquals("576", text(R.id.tv_mygold));
        assertEquals("已签到1天，连续签到7天即领大奖", text(R.id.tv_qiandao_tip));
        assertEquals("已签到", text(R.id.tv_sign));
        assertEquals("√", text(R.id.tv_qiandao1));
        // A done day is fully opaque and an undone day is dimmed.
        assertEquals(1f, root.findViewById(R.id.view_qiandao1).getAlpha(), 0);
        assertEquals("2天", text(R.id.tv_qiandao2));
        assertTrue(root.findViewById(R.id.view_qiandao2).getAlpha() < 1);
        assertEquals("喝水打卡领金币(1/8)", text(R.id.tv_water));
        assertEquals("3/10", text(R.id.tv_earn_task1_num));
        assertEquals("0/40", text(R.id.tv_earn_task2_num));
        assertEquals("0/20", text(R.id.tv_earn_task3_num));
        assertEquals("0/30", text(R.id.tv_earn_task4_num));
        assertEquals("去完成", text(R.id.tv_earn_finish1));
        assertEquals("去完成", text(R.id.tv_earn_finish4));
    }

    @Test
    public void signingShowsTheDayGoldReportsItAndMarksTheDay() {
        showEarn("earn-sign");
        assertEquals("立即签到", text(R.id.tv_sign));
        click(R.id.tv_sign);
        // The sign dialog opens with tag "5" before the report has come back.
        DefaultDialogFragment dialog = (DefaultDialogFragment) tag("5");
        assertEquals("+66", ((TextView) dialog.getView().findViewById(R.id.tv_dialog_coin)).getText().toString());
        // The button label flips only after the server reply.
        Backend.await(() -> text(R.id.tv_sign).equals("已签到"));
        assertEquals("66", text(R.id.tv_mygold));
        assertEquals("√", text(R.id.tv_qiandao1));
        assertEquals("已签到1天，连续签到7天即领大奖", text(R.id.tv_qiandao_tip));
        assertEquals(1, finish("earn-sign", "sign"));
        assertEquals(66, gold("earn-sign"));

        // "我知道了" closes it, and the signed day's button does not sign again
        dialog.getView().findViewById(R.id.tv_dialog_double).performClick();
        Backend.await(() -> tag("5") == null);
        click(R.id.tv_sign);
        // The day is already signed, so the second tap opens nothing.
        assertNull(tag("5"));
    }

    @Test
    public void drinkingWhenAllowedReportsTheGlass() {
        showEarn("earn-water");
        assertEquals("喝一杯", text(R.id.tv_go_drink));
        click(R.id.tv_go_drink);
        assertNotNull(tag("5"));
        Backend.await(() -> text(R.id.tv_water).equals("喝水领金币(1/8)"));
        assertEquals(1, finish("earn-water", "water"));
        assertEquals(Integer.parseInt(text(R.id.tv_mygold)), gold("earn-water"));
        // The glass pays a varying amount, so only the range 10–29 is checked, with the tab
        // agreeing with the server.
        assertTrue(gold("earn-water") >= 10 && gold("earn-water") < 30);
    }

    @Test
    public void drinkingTooEarlyAsksToWaitAndAVideoGivesExtraGold() {
        // Eight reports leave the counter at 8/8, and the drinkforgold preference starts at "0".
        report("earn-early", "water", 10, 8);
        new ShareManager(RuntimeEnvironment.getApplication(), "user").setShare("drinkforgold", "0");
        showEarn("earn-early");
        assertEquals("已喝8杯水", text(R.id.tv_go_drink));
        click(R.id.tv_go_drink);
        // The early tap shows a plain AlertDialog instead of reporting.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还没到喝水打卡的时间", shadowOf(prompt).getMessage().toString());

        // The positive button plays the loaded reward video.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> true);
        resume();
        // The eight reports gave 80 gold, so a total of 100–109 means the video added 20–29. The
        // reward dialog appears with tag "1" only after resume.
        Backend.await(() -> tag("1") instanceof DefaultDialogFragment && gold("earn-early") >= 100);
        assertTrue(gold("earn-early") < 110);
        // The preference moves from "0" to "2" after the video reward.
        assertEquals("2", new ShareManager(host, "user").getShare("drinkforgold"));
    }

    @Test
    public void aDailyTaskAtItsTargetClaimsItsGoldThroughDayTaskDialog() {
        showEarn("earn-task");
        // Reported after the tab loaded, so the tab still shows the old count until resume
        // refetches it.
        report("earn-task", "watch_video", 0, 10);
        resume();
        Backend.await(() -> text(R.id.tv_earn_finish1).equals("领取"));
        assertEquals("10/10", text(R.id.tv_earn_task1_num));
        click(R.id.tv_earn_finish1);
        DayTaskDialog dialog = (DayTaskDialog) tag("6");
        // The claim dialog opens with tag "6" and shows the task's 200 gold.
        assertEquals("+200", ((TextView) dialog.getView().findViewById(R.id.tv_dialog_coin)).getText().toString());
        Backend.await(() -> text(R.id.tv_earn_finish1).equals("已领取"));
        assertEquals("200", text(R.id.tv_mygold));
        assertEquals(200, gold("earn-task"));

        dialog.getView().findViewById(R.id.tv_dialog_ok).performClick();
        Backend.await(() -> tag("6") == null);
        click(R.id.tv_earn_finish1);
        // A claimed task opens no second dialog.
        assertNull(tag("6"));
    }

    @Test
    public void exchangingTurnsGoldIntoMoneyAndAsksToLogInWhenLoggedOut() {
        report("earn-change", "red_pack", 12000, 1);
        showEarn("earn-change");
        click(R.id.tv_earn_change);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("12000", ((TextView) dialog.findViewById(R.id.tv_mygold)).getText().toString());
        // 12000 gold shows as 1.20, so 10000 gold make one unit of money.
        assertEquals("1.20", ((TextView) dialog.findViewById(R.id.tv_canmoney)).getText().toString());
        TextView ok = dialog.findViewById(R.id.tv_ok);
        assertEquals("确定兑换", ok.getText().toString());
        ok.performClick();
        Backend.await(() -> text(R.id.tv_mygold).equals("0"));
        assertEquals(0, gold("earn-change"));
        // The stored money drops the trailing zero that the dialog showed.
        assertEquals("1.2", BaseApplication.money);
        assertTrue(!dialog.isShowing());

        BaseApplication.isLogin = false;
        // Logged out, the same button starts LoginActivity instead of opening the exchange dialog.
        click(R.id.tv_earn_change);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesOpenTheirScreensAndTabs() {
        showEarn("earn-tiles");
        click(R.id.view_zhuanpan);
        // Each assertion consumes the intent it checks, so the next one sees only the next click's
        // intent.
        assertEquals(LotteryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.view_egg);
        assertEquals(EggActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.view_yaoqing);
        assertEquals(InviteActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.view_scra);
        // The scratch and word tiles switch tabs inside MainActivity instead of starting an
        // activity.
        assertEquals(R.id.item_tab5, selectedTab());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof ScratchDetailFragment);
        click(R.id.view_word);
        assertEquals(R.id.item_tab3, selectedTab());
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof WordFragment);
    }

    @Test
    public void theRedPacketOpensAndPaysGold() {
        showEarn("earn-hongbao");
        click(R.id.view_earn_hongbao);
        // The red packet dialog opens with tag "1", and tapping its image asks the server for the
        // gold.
        HongBaoyuDialog dialog = (HongBaoyuDialog) tag("1");
        dialog.getView().findViewById(R.id.iv_hongbao).performClick();
        TextView coin = dialog.getView().findViewById(R.id.tv_dialog_coin);
        Backend.await(() -> coin.getText().toString().startsWith("+"));
        // The account had no gold before, so its whole total is what the packet paid.
        assertEquals(coin.getText().toString(), "+" + gold("earn-hongbao") + "金币");
    }

    @Test
    public void theTuiAPageSendsTheUserToTheTabItPicks() {
        showEarn("earn-tuia");
        click(R.id.tv_earn_ad);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TuiAActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent MainActivity sent, as the system would build it.
        TuiAActivity tuia = Robolectric.buildActivity(TuiAActivity.class, started).setup().get();
        tuia.findViewById(R.id.tv_tuia_word).performClick();
        assertTrue(tuia.isFinishing());
        // 3 is the result code the word button returns; the host maps it to the word tab.
        assertEquals(3, shadowOf(tuia).getResultCode());
        // Robolectric does not pass results between separately built activities, so the test
        // passes it back itself.
        shadowOf(host).receiveResult(started, shadowOf(tuia).getResultCode(), null);
        Backend.await(() -> host.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof WordFragment);
        assertEquals(R.id.item_tab3, selectedTab());
    }

    @Test
    public void theInvitePageShowsMyCode() {
        Backend.login(RuntimeEnvironment.getApplication(), "earn-invite-page");
        InviteActivity page = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The expected code is read straight from the server, not from the app.
        String code = data(Backend.call("dividend/index", "earn-invite-page")).getAsJsonObject("user").get("code").getAsString();
        TextView tv = page.findViewById(R.id.tv_invite_code);
        Backend.await(() -> tv.getText().toString().equals(code));
    }

    @Test
    public void anUnsetInviterIsAskedForACodeAndTheInviterSeesTheReward() {
        String code = data(Backend.call("dividend/index", "earn-inviter")).getAsJsonObject("user").get("code").getAsString();
        // With the flag at 0, the tab asks for an invite code as it opens.
        BaseApplication.isInvited = 0;
        showEarn("earn-invitee");
        DialogFragment ask = (DialogFragment) tag("37");
        assertTrue(ask instanceof InviteCodeDialog);
        // The tab sets the flag to 1 as soon as it shows the dialog.
        assertEquals(1, BaseApplication.isInvited);
        ((EditText) ask.getView().findViewById(R.id.et_invite_code)).setText(code);
        ask.getView().findViewById(R.id.tv_invite_ok).performClick();
        // A valid code sets isInvited2 to 1 and closes the dialog.
        Backend.await(() -> BaseApplication.isInvited2 == 1 && tag("37") == null);
        assertEquals(1, data(Backend.call("activity", "earn-invitee")).get("has_invited").getAsInt());

        // The invitee's activity is torn down before the inviter's is built.
        controller.pause().stop().destroy();
        showEarn("earn-inviter");
        Backend.await(() -> tag("1") instanceof InviteDialogFragment && tag("1").getView() != null);
        // The inviter's next visit shows the invite reward of 3000 and the server holds the same
        // amount.
        assertEquals("+3000", ((TextView) tag("1").getView().findViewById(R.id.tv_dialog_coin)).getText().toString());
        assertEquals(3000, gold("earn-inviter"));
    }

    @Test
    public void backOpensTheExitDialog() {
        showEarn("earn-back");
        // Back is sent to the activity, and the exit dialog appears with tag "6".
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Backend.await(() -> tag("6") instanceof ExitDialog);
    }

    @Test
    public void drinkingTooEarlyWithNoVideoLoadedGivesNoExtraGold() {
        report("earn-early-novideo", "water", 10, 8);
        new ShareManager(RuntimeEnvironment.getApplication(), "user").setShare("drinkforgold", "0");
        showEarn("earn-early-novideo");
        // the watch-video task plays the loaded video: none is left until the next resume
        click(R.id.tv_earn_finish1);
        // Waits until the server has counted the video, so the drink tap comes after it.
        Backend.await(() -> finish("earn-early-novideo", "watch_video") == 1);
        click(R.id.tv_go_drink);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> true);
        // With no video loaded, the positive button only shows a toast.
        assertEquals("视频加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        resume();
        Backend.await(() -> true);
        assertNull(tag("1"));
        // No reward dialog, and the preference stays at "0".
        assertEquals("0", new ShareManager(host, "user").getShare("drinkforgold"));
    }

    @Test
    public void rewardDialogsOnScreenWhenTheSystemRecreatesTheTabCloseInsteadOfCrashing() {
        String code = data(Backend.call("dividend/index", "earn-recreate-inviter")).getAsJsonObject("user").get("code").getAsString();
        // Binding the invitee straight through the server gives the inviter a reward to see on
        // first open.
        Backend.call("user/inviter", "earn-recreate-invitee", "code", code);
        showEarn("earn-recreate-inviter");
        Backend.await(() -> tag("1") instanceof InviteDialogFragment && tag("1").getView() != null);
        // The sign dialog opens over the invite reward dialog.
        click(R.id.tv_sign);
        assertTrue(tag("5") instanceof DefaultDialogFragment);
        Backend.await(() -> text(R.id.tv_sign).equals("已签到"));
        // The total after signing, which must not change when the dialogs come back.
        int gold = gold("earn-recreate-inviter");

        // a rotation: the system brings both dialogs back through their no-argument constructors
        Bundle state = new Bundle();
        // The saved bundle carries both dialogs, which the new activity restores.
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(MainActivity.class).create(state).start()
                .restoreInstanceState(state).postCreate(state).resume();
        host = controller.get();
        // the new tab's tiles shake: still them before the window draws
        stopShaking(host.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView());
        // Made visible only after the new tiles are stilled, because a visible window draws
        // frames.
        controller.visible();
        Backend.await(() -> true);
        // the copies closed themselves (no report sent again): the tab is all that is left
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof EarnFragment);
        assertEquals(gold, gold("earn-recreate-inviter"));
    }

    @Test
    public void theSignDoubleOpensOnlyAfterAWatchedVideo() {
        // ABTest is static, so it is put back in finally even if the test fails.
        BaseApplication.ABTest = false;
        try {
            showEarn("earn-sign-double");
            root.findViewById(R.id.tv_sign).performClick();
            // Commits the dialog's transaction so tag "5" can be found without idling the looper.
            host.getSupportFragmentManager().executePendingTransactions();
            // tapped before the reward video has loaded: no video plays
            tag("5").getView().findViewById(R.id.tv_dialog_double).performClick();
            Backend.await(() -> text(R.id.tv_sign).equals("已签到"));
            // A full stop-and-restart cycle, like coming back from another screen.
            controller.pause().stop().restart().start().resume();
            Backend.await(() -> true);
            assertNull(tag("1"));
            // Without a watched video no double dialog opens, the sign dialog stays and the gold
            // stays at 66.
            assertTrue(tag("5").isAdded());
            assertEquals(66, gold("earn-sign-double"));

            // tapped again with the video loaded: it is watched, and back on the tab the double opens
            tag("5").getView().findViewById(R.id.tv_dialog_double).performClick();
            Backend.await(() -> true);
            controller.pause().stop().restart().start().resume();
            // The double pays 132, twice the day's 66, so the total reaches 198.
            Backend.await(() -> tag("1") instanceof DefaultDialogFragment && gold("earn-sign-double") == 66 + 132);
            // The sign dialog closes once the double dialog opens.
            assertNull(tag("5"));
        } finally {
            BaseApplication.ABTest = true;
        }
    }
}
