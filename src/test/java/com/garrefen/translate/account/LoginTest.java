/*
 * Covers three login cases against an account registered just before. A correct login stores the
 * user locally, a wrong password shows the failure dialog and stores nothing, and a malformed
 * email or short password is turned away by a toast before any dialog appears. Each test uses its
 * own unique email, so no two tests share an account.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void userWhoSignedUpLogsInFromTheSidebar() throws Exception {
        String email = uniqueEmail();
        register(email, "Ada", "Lovelace");
        LoginActivity login = openLogin(startApp());

        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // The wait is on the dialog title alone; the greeting is then checked to carry the first
        // name given at registration.
        waitUntil(() -> dialogTexts().contains("Login Successful"));
        assertTrue(dialogTexts().contains("Welcome back, Ada!"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        assertTrue(login.isFinishing());
        // The stored user_id must equal the id the server gave this account, which ties the local
        // session to that record.
        assertEquals(server().findUserByEmail(email).get("user_id").getAsString(), SPUser.getValue(app(), "user_id"));
        assertEquals("Ada", SPUser.getValue(app(), "first_name"));
        assertFalse("no password in plain text", SPUser.getValue(app(), "password").contains(PASSWORD));
        assertTrue("the watch heard of it", ShadowToast.showedToast("Data Saved Login"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheFailureDialog() throws Exception {
        String email = uniqueEmail();
        register(email, "Ada", "Lovelace");
        LoginActivity login = openLogin(startApp());

        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains("Login Failed"));

        // A refused login keeps the login screen open and leaves no logged-in user in preferences.
        assertTrue(dialogTexts().contains("The password is incorrect."));
        assertFalse(login.isFinishing());
        assertFalse(SPUser.haveLoggedInUser(app()));
    }

    @Test
    public void invalidEmailAndShortPasswordAreCaughtBeforeSending() throws Exception {
        String email = uniqueEmail();
        register(email, "Ada", "Lovelace");
        LoginActivity login = openLogin(startApp());

        // An address without an @ is refused by toast; the password beside it is valid, so the
        // email check alone causes this message.
        type(login, R.id.et_email, "ada.example.com");
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("Please enter your valid Email", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_email, email);
        // "abc" has three characters, fewer than the six the message names.
        type(login, R.id.et_password, "abc");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("Please enter a password with at least 6 characters and no spaces", ShadowToast.getTextOfLatestToast());

        // idle is called first so that any work the clicks queued has run; only then does an empty
        // dialog list show that no login answer came back.
        idle();
        assertTrue("no dialog: nothing was sent", dialogTexts().isEmpty());
        assertFalse(SPUser.haveLoggedInUser(app()));
    }
}
