/*
 * Covers the two ways a session ends. In one the user logs out from the sidebar and confirms in a
 * dialog; in the other the server ends this device's session and the app notices when it resumes.
 * Both tests check that preferences no longer hold a user. The first also asks the server
 * directly, through checkUserSessionActive, whether the session is gone and whether a new login
 * makes it active again.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void userLogsOutFromTheSidebar() throws Exception {
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        // The user id is read before logging out, because afterwards preferences no longer hold a
        // user and the id is still needed for the server query.
        String userId = SPUser.getValue(app(), "user_id");

        home.findViewById(R.id.rb_nav_logout).performClick();
        // In this flow, the tv_second view of the dialog the logout item opens is the one that
        // carries out the logout.
        latestDialog().findViewById(R.id.tv_second).performClick();
        waitUntil(() -> dialogTexts().contains("You have been logged out."));

        assertFalse(SPUser.haveLoggedInUser(app()));
        assertEquals("Welcome, Guest", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());
        // Asking the server about this user id and DEVICE_ID shows that the server session ended,
        // not only the local state.
        assertFalse(ok(post("checkUserSessionActive", "user_id", userId, "device_id", DEVICE_ID)));

        // The watch forgot the device id with the logout; the login screen takes it anew.
        LoginActivity login = openLogin(home);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains("Login Successful"));
        // The same query after the new login answers true, so logging in again reopens the session
        // for this device id.
        assertTrue(ok(post("checkUserSessionActive", "user_id", userId, "device_id", DEVICE_ID)));
    }

    @Test
    public void sessionEndedOnTheServerLogsTheDeviceOut() throws Exception {
        String email = uniqueEmail();
        ActivityController<HomeActivity> home = startLoggedIn(email);
        // The id is taken from the server record rather than from preferences, because the server
        // logout below is what this test is about.
        String userId = server().findUserByEmail(email).get("user_id").getAsString();
        // The session of this phone ends elsewhere (e.g. on the website).
        assertTrue(ok(post("logout", "user_id", userId, "device_id", DEVICE_ID)));

        // The pause and resume prompt the home screen to look at its session again, and it finds
        // the logout posted just before.
        home.pause().resume();
        waitUntil(() -> dialogTexts().contains("Your session on this device has ended. Please log in again."));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        assertFalse(SPUser.haveLoggedInUser(app()));
        assertTrue(home.get().isFinishing());
        // After the dialog, the next activity the home screen started is the login screen.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
