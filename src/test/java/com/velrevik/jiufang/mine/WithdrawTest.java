/*
 * Runs the Mine tab's fixed-amount withdrawals and the new-user withdrawal against the backend.
 * Each withdrawal passes two AlertDialogs: a confirm that shows the amount, then a second dialog
 * whose go button submits it. After that, the balance is checked in BaseApplication.money and on
 * the backend user. Coming back to the activity afterwards brings up a result dialog. tap() and
 * shown() are the waits that let dialog clicks and fragment views settle before the asserts.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.dialogfragment.MoreGameDialog;
import com.velrevik.jiufang.ui.dialogfragment.NewUserApplyConfirmDialog;
import com.velrevik.jiufang.ui.dialogfragment.NewUserNotMoneyDialog;
import com.velrevik.jiufang.ui.dialogfragment.TixianResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends MineTestBase {

    /**
     * The await after the click gives any backend reply the click started a chance to arrive
     * before the next step.
     */
    private static void tap(AlertDialog d, int id) {
        d.findViewById(id).performClick();
        Backend.await(() -> true);
    }

    /**
     * A DialogFragment found by its tag may still have no view until its transaction runs, so the
     * wait needs both before the fragment is returned.
     */
    private static Fragment shown(FragmentManager fm, String tag) {
        Backend.await(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag);
    }

    @Test
    public void withdrawalGoesThroughBothConfirmsAndLowersTheBalance() {
        login("mine-draw");
        // 25 yuan and a bound mobile, so the withdrawal goes to the confirm dialogs rather than to
        // PhoneBindActivity.
        fund("mine-draw", 25, "13900002222");
        ActivityController<MineHost> c = showMine();
        MineHost a = c.get();
        // The buttons read BaseApplication.money, which the tab fills from the user reply; waiting
        // for 25.0 makes sure they see the funded balance.
        Backend.await(() -> "25.0".equals(BaseApplication.money));

        click(a, R.id.tv_mine_transfer2);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("20.0元", ((android.widget.TextView) first.findViewById(R.id.tv_mon)).getText().toString());
        tap(first, R.id.tv_ok);
        tap((AlertDialog) ShadowAlertDialog.getLatestDialog(), R.id.dialog_tixian_go);
        // 25 minus 20 leaves 5.0, both locally and on the backend.
        Backend.await(() -> "5.0".equals(BaseApplication.money));
        assertEquals("5.0", userinfo("mine-draw").get("money").getAsString());

        // Back from the video: the result dialog.
        c.pause().stop().restart().start().resume();
        Fragment result = shown(a.getSupportFragmentManager(), "8");
        assertTrue(result instanceof TixianResultDialog);
        assertEquals("提现20.0元申请已提交", text(result.getView(), R.id.tv_tixian_result_money));
        result.getView().findViewById(R.id.tv_tixian_result_ok).performClick();
        Backend.await(() -> a.getSupportFragmentManager().findFragmentByTag("8") == null);

        // 1 元 goes once a day.
        click(a, R.id.tv_mine_transfer1);
        AlertDialog one = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("1.0元", ((android.widget.TextView) one.findViewById(R.id.tv_mon)).getText().toString());
        tap(one, R.id.tv_ok);
        tap((AlertDialog) ShadowAlertDialog.getLatestDialog(), R.id.dialog_tixian_go);
        // 5.0 minus 1 leaves 4.0, and a second 1 yuan tap on the same day is turned away with a
        // toast.
        Backend.await(() -> "4.0".equals(BaseApplication.money));
        click(a, R.id.tv_mine_transfer1);
        assertTrue(ShadowToast.showedToast("今日你已提现过啦，明天再来！"));

        // 30 元 is more than is left.
        click(a, R.id.tv_mine_transfer3);
        // 30 yuan is more than the 4.0 left, so tag 8 now holds a MoreGameDialog; the same tag is
        // used by different dialogs.
        assertTrue(shown(a.getSupportFragmentManager(), "8") instanceof MoreGameDialog);
    }

    @Test
    public void newUserWithdrawalNeedsTheGiftFirst() {
        login("mine-new");
        MineHost a = showMine().get();
        click(a, R.id.tv_mine_transfer4);
        Fragment notYet = shown(a.getSupportFragmentManager(), "37");
        assertTrue(notYet instanceof NewUserNotMoneyDialog);
        // With no gold yet, the tip reports 0 of 3000 gold and the 0.3 yuan that new users can
        // withdraw.
        assertEquals("当前金币0/3000，再赚3000金币即可提现0.3元", text(notYet.getView(), R.id.tv_not_money_tip));

        // The gift is granted on the backend, but the tab checks BaseApplication.money, so 0.3 is
        // set there by hand.
        Backend.call("user/new_gift", "mine-new");
        BaseApplication.money = "0.3";
        click(a, R.id.tv_mine_transfer4);
        Fragment confirm = shown(a.getSupportFragmentManager(), "39");
        assertTrue(confirm instanceof NewUserApplyConfirmDialog);
        confirm.getView().findViewById(R.id.tv_apply_ok).performClick();
        // Confirming withdraws the whole 0.3 and leaves 0.0; the backend then reports new_gift as
        // 2.
        Backend.await(() -> "0.0".equals(BaseApplication.money));
        assertEquals("0.0", userinfo("mine-new").get("money").getAsString());
        assertEquals(2, userinfo("mine-new").get("new_gift").getAsInt());
    }
}
