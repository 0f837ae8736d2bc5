/*
 * Robolectric tests of the profile's access-control pages, driving the phone app's screens against
 * the stub server. They cover deactivation with a reason, deletion that needs the right password,
 * the deactivation flow surviving recreation of the activity, and a deletion whose user leaves
 * before the reply. Each test registers a new account, logs in through the login screen and opens
 * a page from the profile. It then goes through the dialogs: a notice, the password field, a
 * confirmation prompt and a result message. Finally it checks the account record on the server and
 * the login stored on the device.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.leaveBeforeTheReply;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitForReplies;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccessControlTest {

    @Test
    public void accountIsDeactivatedWithAReason() throws Exception {
        // A new address for each test, so no account made by another test matches it.
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        // Profile settings, access control, then the deactivate row; the deletion test uses the
        // same page button, reached through the delete row.
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_access_control, R.id.deactiveProfileTV);
        type(home, R.id.descriptonET, "Moving abroad");
        home.findViewById(R.id.btnDeleteAccount).performClick();
        // idle lets the dialog opened by the click appear before its button is pressed.
        idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE); // the last-step notice: go on

        confirmWithPassword(home, PASSWORD);
        // The reply arrives off the main thread, so the dialog texts are polled until the success
        // message shows.
        waitUntil(() -> dialogTexts().contains("Your account has been deactivated."));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        JsonObject account = server().findUserByEmail(email);
        // The record on the stub server confirms that the state changed and that the typed reason
        // was sent.
        assertEquals("deactivated", account.get("account_state").getAsString());
        assertEquals("Moving abroad", account.get("deactivation_reason").getAsString());
        // The stored login is gone, and the app asks to start the home screen again.
        assertFalse(SPUser.haveLoggedInUser(app()));
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountIsDeletedOnlyWithTheRightPassword() throws Exception {
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_access_control, R.id.deleteProfileTV);
        home.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        confirmWithPassword(home, "not-my-password");
        // Checked right after the confirmation, with no waitUntil, and the user stays logged in.
        assertTrue(dialogTexts().contains("Incorrect Password"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertTrue(SPUser.haveLoggedInUser(app()));

        // A second try on the same page, now with the right password, goes through.
        confirmWithPassword(home, PASSWORD);
        waitUntil(() -> dialogTexts().contains("Your account has been deleted."));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        // findUserByEmail gives null once the server no longer holds the account.
        assertNull(server().findUserByEmail(email));
        assertFalse(SPUser.haveLoggedInUser(app()));
    }

    @Test
    public void theDeactivationPagesComeBackWhenTheScreenIsRecreated() throws Exception {
        String email = uniqueEmail();
        ActivityController<HomeActivity> controller = startLoggedIn(email);
        openFromProfile(controller.get(), R.id.tv_profile_setting, R.id.tv_access_control, R.id.deactiveProfileTV);
        type(controller.get(), R.id.descriptonET, "Moving abroad");
        controller.get().findViewById(R.id.btnDeleteAccount).performClick();
        idle();

        // recreate destroys and rebuilds the activity; the notice dialog must come back and the
        // page must still be the deactivation one.
        HomeActivity home = controller.recreate().get();
        idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE); // the last-step notice, shown again
        // The button's text shows which page came back.
        assertEquals(home.getString(R.string.deactive_account), ((TextView) home.findViewById(R.id.btnDeleteAccount)).getText().toString());
        confirmWithPassword(home, PASSWORD);
        waitUntil(() -> dialogTexts().contains("Your account has been deactivated."));
        // The reason typed before recreation still reaches the server.
        assertEquals("Moving abroad", server().findUserByEmail(email).get("deactivation_reason").getAsString());
    }

    @Test
    public void aUserWhoLeavesBeforeTheReplyIsShownNothing() throws Exception {
        String email = uniqueEmail();
        HomeActivity home = startLoggedIn(email).get();
        openFromProfile(home, R.id.tv_profile_setting, R.id.tv_access_control, R.id.deleteProfileTV);
        home.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        type(home, R.id.et_old_password, PASSWORD);
        home.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        ((android.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Only the button's own message runs: the request goes out and its reply waits.
        Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        // Back closes the progress dialog and the page while the request is still in flight.
        leaveBeforeTheReply(home);

        // Late replies are handled with the page gone, and any exception they raise on the main
        // looper fails the test here. The deletion must still complete on the server.
        waitForReplies();
        assertNull(server().findUserByEmail(email));
    }

    /**
     * Types the password, presses the button and accepts the confirmation prompt; the caller then
     * checks or waits for the resulting dialog.
     */
    private static void confirmWithPassword(HomeActivity home, String password) {
        type(home, R.id.et_old_password, password);
        home.findViewById(R.id.btnDeleteAccount).performClick();
        idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE); // "Are you sure?"
    }
}
