/*
 * Tests the watch's login screen against the web service. Each test registers a fresh account
 * under a random address, so runs never share a user, then fills in email and password and taps
 * the button. A correct password must finish the screen and store the email with a logged-in
 * state. A wrong one must show the service's message in a dialog, keep the screen open and store
 * no user.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.watch.WatchTestSupport.dialogMessage;
import static com.garrefen.translate.watch.WatchTestSupport.onlineWatch;
import static com.garrefen.translate.watch.WatchTestSupport.registerAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garrefen.translate.R;
import com.garrefen.translate.activities.LoginActivity;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** The watch's own login screen, which nothing opens: it runs when started. */
@RunWith(RobolectricTestRunner.class)
public class WatchLoginTest {

    /**
     * Built straight from an explicit intent because no other screen opens it; setup runs create,
     * start and resume so the fields exist before they are filled.
     */
    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.emailET)).setText(email);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        // Returns right after the tap without waiting; each caller polls for its own outcome.
        login.findViewById(R.id.translateBtn).performClick();
        return login;
    }

    @Test
    public void logsInAndStoresTheUser() throws Exception {
        String email = "watch-" + UUID.randomUUID() + "@example.com";
        // Runs before registering so the service and a validated network are in place, and the
        // watch gets a device id of its own.
        onlineWatch();
        registerAccount("Grace", "Hopper", email, "secret12");
        LoginActivity login = logIn(email, "secret12");
        // The screen finishing is the only signal of success the test waits on.
        waitUntil(login::isFinishing);
        assertEquals(email, SPUser.getValue(app(), "user_email"));
        assertTrue(SPUser.haveLoggedInUser(app()));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String email = "watch-" + UUID.randomUUID() + "@example.com";
        onlineWatch();
        registerAccount("Grace", "Hopper", email, "secret12");
        LoginActivity login = logIn(email, "wrong-one");
        // dialogMessage stays null until a dialog is actually showing, so this poll ends once the
        // refusal is on screen.
        waitUntil(() -> dialogMessage() != null);
        assertEquals("The password is incorrect.", dialogMessage());
        assertFalse(login.isFinishing());
        assertFalse(SPUser.haveLoggedInUser(app()));
    }
}
