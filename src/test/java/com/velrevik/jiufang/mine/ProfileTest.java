/*
 * Exercises ProfileActivity and its name editor, UpdateProfileActivity. The profile opens the
 * editor with the current name as the "name" extra, and the editor's confirm writes the name to
 * the backend. A user with no bound mobile is offered binding, and logout clears the login.
 * profile() logs in and waits until the name is filled from the backend, so each test starts with
 * a loaded header.
 */
package com.velrevik.jiufang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.PhoneBindActivity;
import com.velrevik.jiufang.ui.mine.ProfileActivity;
import com.velrevik.jiufang.ui.mine.UpdateProfileActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MineTestBase {

    /**
     * The name row is empty until the user reply arrives, so checking its length is the signal
     * that the profile has loaded.
     */
    private ActivityController<ProfileActivity> profile(String token) {
        login(token);
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        TextView name = c.get().findViewById(R.id.tv_profile_name);
        Backend.await(() -> name.getText().length() > 0);
        return c;
    }

    @Test
    public void editingTheNameChangesTheProfile() {
        ActivityController<ProfileActivity> c = profile("mine-name");
        ProfileActivity p = c.get();
        String old = text(p.getWindow().getDecorView(), R.id.tv_profile_name);
        click(p, R.id.view_profile_name);
        // nextStarted takes the intent the profile fired, and the editor is built from that same
        // intent, so it receives the name extra exactly as sent.
        Intent edit = nextStarted(p);
        assertEquals(old, edit.getStringExtra("name"));

        UpdateProfileActivity u = Robolectric.buildActivity(UpdateProfileActivity.class, edit).setup().get();
        // Confirming the unchanged name, and then an empty one, is each refused with its own
        // toast; only the third, non-empty name goes through.
        click(u, R.id.tv_confirm);
        awaitToast("请修改你要的名字");
        ((EditText) u.findViewById(R.id.et_update_name)).setText("");
        click(u, R.id.tv_confirm);
        awaitToast("名字不能为空");
        ((EditText) u.findViewById(R.id.et_update_name)).setText("新名字");
        click(u, R.id.tv_confirm);
        Backend.await(u::isFinishing);
        // The nickname is read back from the backend, which shows that the editor saved it
        // remotely and did not just change local text.
        assertEquals("新名字", userinfo("mine-name").get("nickname").getAsString());

        // A pause and resume of the profile is enough for it to show the new name, so the header
        // is refilled on resume.
        c.pause().resume();
        Backend.await(() -> "新名字".equals(text(p.getWindow().getDecorView(), R.id.tv_profile_name)));
    }

    @Test
    public void noMobileOffersBindingAndLogoutClearsTheLogin() {
        ProfileActivity p = profile("mine-logout").get();
        // login leaves the mobile empty, so the mobile row offers binding and opens
        // PhoneBindActivity.
        assertEquals("去绑定", text(p.getWindow().getDecorView(), R.id.tv_profile_mobile));
        click(p, R.id.tv_profile_mobile);
        assertStarts(p, PhoneBindActivity.class);

        // Logout clears BaseApplication.isLogin, stores an empty token in the user preferences and
        // finishes the profile.
        click(p, R.id.tv_profile_logout);
        assertFalse(BaseApplication.isLogin);
        assertEquals("", new ShareManager(p, "user").getShare("token"));
        assertTrue(p.isFinishing());
    }
}
