/*
 * Drives the Mine tab through MineHost against the backend that MineTestBase starts. It checks the
 * header texts, the withdrawal tier list and its invite gate, how BaseApplication.ABTest changes
 * the balance and the box button, and what becomes of the box reward dialog when the activity is
 * recreated. Each test logs in under its own token, so the users it creates on the backend stay
 * apart. Tests that clear ABTest set it back to true as their last step.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.ui.dialogfragment.MineBoxDialogFragment;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends MineTestBase {

    @Test
    public void showsProfileBalanceAndTiersAndGatesATierOnInvites() {
        login("mine-tab");
        fund("mine-tab", 3, null);
        // ABTest is cleared before the tab is built, because the tab reads it when it fills the
        // balance; the next test shows the account reading 0 when it stays true, as login leaves
        // it.
        BaseApplication.ABTest = false;
        MineHost a = showMine().get();
        View root = a.getWindow().getDecorView();

        assertEquals(userinfo("mine-tab").get("nickname").getAsString(), text(root, R.id.tv_mine_name));
        // fund gave 3 yuan, so the account label reads 3.0.
        assertEquals("3.0", text(root, R.id.tv_mine_account));
        assertEquals("今天是你记账的第1天", text(root, R.id.tv_mine_note_tip));
        RecyclerView tiers = root.findViewById(R.id.recyclerview);
        // Tier rows appear only after the data arrives and the list lays out, so the test waits
        // for all four before reading row 0 (0.3 yuan) and row 2 (one invite needed).
        Backend.await(() -> tiers.getChildCount() == 4);
        assertEquals("0.3元", text(tiers.getChildAt(0), R.id.tv_tixian_money));
        assertEquals("邀请0/1", text(tiers.getChildAt(2), R.id.tv_tixian_tip));

        // No tier chosen yet, then the 5 元 tier that needs one invite.
        root.findViewById(R.id.iv_tixian).performClick();
        // With no tier selected, the withdraw button only shows the not-met toast.
        awaitToast("还未满足提现条件！");
        tiers.getChildAt(2).performClick();
        assertTrue(text(root, R.id.tv_mine_dojob3).startsWith("您还需邀请1位好友才可成功提现。"));
        assertEquals("去邀请", text(root, R.id.tv_mine_finish3));
        // The 1 元 tier needs no invite; with no mobile bound the withdrawal asks for one first.
        tiers.getChildAt(1).performClick();
        assertEquals("已完成", text(root, R.id.tv_mine_finish3));
        root.findViewById(R.id.iv_tixian).performClick();
        // fund was given a null mobile and login cleared BaseApplication.mobile, so the withdrawal
        // opens PhoneBindActivity instead of a confirm dialog.
        assertStarts(a, PhoneBindActivity.class);
        BaseApplication.ABTest = true;
    }

    @Test
    public void abTestShowsNoBalanceAndRefusesTheTierWithdrawal() {
        login("mine-ab");
        fund("mine-ab", 3, null);
        // ABTest stays true from login, so the account shows 0 despite the 3 funded yuan, and the
        // box button is gone.
        View root = showMine().get().getWindow().getDecorView();
        assertEquals("0", text(root, R.id.tv_mine_account));
        assertEquals(View.GONE, root.findViewById(R.id.iv_box).getVisibility());
        root.findViewById(R.id.iv_tixian).performClick();
        awaitToast("金额不足！");
    }

    @Test
    public void theBoxRewardOnScreenWhenTheSystemRecreatesTheTabClosesInsteadOfCrashing() {
        login("mine-box-recreate");
        BaseApplication.ABTest = false;
        ActivityController<MineHost> c = showMine();
        click(c.get(), R.id.iv_box);
        // Two seconds of main-looper time let the box click's delayed work run before the test
        // waits for the dialog tagged 13.
        shadowOf(c.get().getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> c.get().getSupportFragmentManager().findFragmentByTag("13") instanceof MineBoxDialogFragment);

        // a rotation: the system brings the dialog back through its no-argument constructor
        c.recreate();
        Backend.await(() -> true);
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("13"));
        // login wrote box as 0, so the value 1 shows that the one box opened before the rotation
        // was counted.
        assertEquals("1", new ShareManager(c.get(), "user").getShare("box"));
        BaseApplication.ABTest = true;
    }
}
