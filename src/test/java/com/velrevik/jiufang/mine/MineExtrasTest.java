/*
 * Covers the mine screen's extra entries: the money detail list after a withdrawal, the box that
 * waits out a video before its reward dialog, the invite card and its copied link, feedback and
 * the version page, and the in-app web page with its app links and downloads. Most tests sign in
 * through MineTestBase helpers, open the mine screen in MineHost, and follow the activity that
 * each click starts by building it from nextStarted.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.MyWebViewActivity;
import com.velrevik.jiufang.ui.dialogfragment.MineBoxDialogFragment;
import com.velrevik.jiufang.ui.mine.MoreActivity;
import com.velrevik.jiufang.ui.mine.QuestionActivity;
import com.velrevik.jiufang.ui.note.MoneyDetailActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineExtrasTest extends MineTestBase {

    @Test
    public void moneyDetailListsTheWithdrawals() {
        login("mine-detail");
        // The account is given 50 and a phone number, then transfer/create with type 3 files a
        // withdrawal that the detail row must show as 30.0 together with its step text.
        fund("mine-detail", 50, "13900003333");
        Backend.call("transfer/create", "mine-detail", "type", "3");
        MineHost a = showMine().get();
        click(a, R.id.tv_mine_detail);
        MoneyDetailActivity d = Robolectric.buildActivity(MoneyDetailActivity.class, nextStarted(a)).setup().get();
        // The list fills only after the reply arrives, so the test waits for tv_money and then
        // reads it through the whole window.
        Backend.await(() -> d.findViewById(R.id.tv_money) != null);
        View row = d.getWindow().getDecorView();
        assertEquals("提现30.0元", text(row, R.id.tv_money));
        assertEquals("发起", text(row, R.id.tv_step));
    }

    @Test
    public void boxPlaysTheVideoThenShowsTheReward() {
        login("mine-box");
        BaseApplication.ABTest = false;
        MineHost a = showMine().get();
        click(a, R.id.iv_box);
        // An AlertDialog is showing right after the tap; two seconds of clock then let the reward
        // dialog arrive under tag 13 as MineBoxDialogFragment, and box is set to 1 in the
        // preferences.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> a.getSupportFragmentManager().findFragmentByTag("13") != null);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("13") instanceof MineBoxDialogFragment);
        assertEquals("1", new ShareManager(a, "user").getShare("box"));
        BaseApplication.ABTest = true;
    }

    @Test
    public void inviteCardShowsTheCodeAndCopiesTheLink() {
        login("mine-invite");
        MineHost a = showMine().get();
        // The expected code is read from dividend/index for the same token before the card is
        // opened.
        String code = data(Backend.call("dividend/index", "mine-invite")).getAsJsonObject("user").get("code").getAsString();
        Backend.await(() -> true);
        click(a, R.id.tv_mine_finish3);
        Backend.await(() -> a.getSupportFragmentManager().findFragmentByTag("68") != null);
        Fragment card = a.getSupportFragmentManager().findFragmentByTag("68");
        assertEquals("邀请码：" + code, text(card.getView(), R.id.tv_invite_code));
        card.getView().findViewById(R.id.tv_invite_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with the same code line that the card shows.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("邀请码：" + code));
    }

    @Test
    public void feedbackIsSentAndMorePageShowsTheVersion() {
        login("mine-ques");
        MineHost a = showMine().get();
        click(a, R.id.view_mine_question);
        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, nextStarted(a)).setup().get();
        ((EditText) q.findViewById(R.id.et_ques_content)).setText("闪退了");
        click(q, R.id.tv_ques_confirm);
        // Sending finishes QuestionActivity and toasts success.
        Backend.await(q::isFinishing);
        awaitToast("反馈成功");

        click(a, R.id.view_mine_more);
        MoreActivity m = Robolectric.buildActivity(MoreActivity.class, nextStarted(a)).setup().get();
        // The version text on the More page is checked against a fixed string.
        assertEquals("当前版本：1.3.28", text(m.getWindow().getDecorView(), R.id.tv_more_version));
    }

    @Test
    public void webPageLoadsOpensAppLinksAndDownloadsOnce() {
        String url = "https://www.sample-host.example/page.html";
        MyWebViewActivity w = Robolectric.buildActivity(MyWebViewActivity.class,
                new Intent(app(), MyWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = w.findViewById(R.id.web);
        ShadowWebView sw = shadowOf(web);
        assertEquals(url, sw.getLastLoadedUrl());

        // App-scheme links are taken over: shouldOverrideUrlLoading returns true, and an activity
        // is started with that URI as its data.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals("weixin://dl/business", nextStarted(w).getDataString());
        // With activity checks on, starting an intent that nothing handles throws, and the payment
        // link must still be consumed without finishing the page.
        shadowOf(app()).checkActivities(true);                     // no payment app installed
        try {
            assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
        } finally {
            shadowOf(app()).checkActivities(false);
        }
        assertFalse(w.isFinishing());

        // Without storage permission, the first download only asks for WRITE_EXTERNAL_STORAGE.
        sw.getDownloadListener().onDownloadStart("https://www.sample-host.example/a.apk", "", "", "", 0);
        Backend.await(() -> true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted, a second start queues exactly one DownloadManager
        // request; a third for the same file only shows the still-downloading toast.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sw.getDownloadListener().onDownloadStart("https://www.sample-host.example/a.apk", "", "", "", 0);
        awaitToast("开始下载应用...在任务栏可以查看");
        DownloadManager dm = (DownloadManager) w.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        sw.getDownloadListener().onDownloadStart("https://www.sample-host.example/a.apk", "", "", "", 0);
        awaitToast("正在下载，请稍等");
    }
}
