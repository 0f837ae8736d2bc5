/*
 * Robolectric tests of changing the password from profile settings against the stub server. The
 * first test checks each effect: the new-password field is cleared, and the server then accepts
 * only the new password. It also checks that the password stored on the device matches the new
 * one, while the stored value does not contain it as plain text. The second test leaves the page
 * before the reply and still expects the stored password to be updated.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.leaveBeforeTheReply;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void passwordIsChangedFromProfileSettings() throws Exception {
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_change_password);

        type(home, R.id.et_old_password, PASSWORD);
        type(home, R.id.et_new_password, "fresh-secret");
        type(home, R.id.et_confirm_new_password, "fresh-secret");
        home.findViewById(R.id.tv_save).performClick();
        // Polled because the server's reply comes in off the main thread.
        waitUntil(() -> dialogTexts().contains("Your password has been changed."));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        assertEquals("", ((TextView) home.findViewById(R.id.et_new_password)).getText().toString());
        // Logins sent with a device id other than the app's, straight to the server.
        assertTrue(ok(post("login", "email", email, "password", "fresh-secret", "device_id", "other-device")));
        assertFalse(ok(post("login", "email", email, "password", PASSWORD, "device_id", "other-device")));
        // The password that the lock screen and the account's deletion check against, kept hashed.
        assertTrue(SPUser.isPassword(app(), "fresh-secret"));
        assertFalse(SPUser.getValue(app(), "password").contains("fresh-secret"));
    }

    @Test
    public void aUserWhoLeavesBeforeTheReplyKeepsTheNewPassword() throws Exception {
        HomeActivity home = startLoggedIn(uniqueEmail()).get();
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_change_password);
        type(home, R.id.et_old_password, PASSWORD);
        type(home, R.id.et_new_password, "fresh-secret");
        type(home, R.id.et_confirm_new_password, "fresh-secret");
        home.findViewById(R.id.tv_save).performClick();
        // The user leaves right after the click, while the request is running.
        leaveBeforeTheReply(home);

        // The stored password must change even with the page gone; waitUntil fails after 15 s if
        // it never does.
        waitUntil(() -> SPUser.isPassword(app(), "fresh-secret"));
    }
}
