/*
 * Registers an account, goes from the login screen's forgot-password link to the reset screen and
 * requests a reset link for that email. The test then checks the confirmation dialog and the flag
 * stored on the server's record of the account.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garrefen.translate.ForgotPasswordActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetLinkIsRequestedFromTheLoginScreen() throws Exception {
        String email = uniqueEmail();
        register(email, "Ada", "Lovelace");
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.tv_forgot_password).performClick();
        // startNext hands back the ForgotPasswordActivity that the link's click asked to start, so
        // the test can type into it.
        ForgotPasswordActivity forgot = startNext(ForgotPasswordActivity.class);

        type(forgot, R.id.et_email, email);
        forgot.findViewById(R.id.tv_reset_now).performClick();
        // The expected dialog text contains the entered address, so this wait also shows that the
        // screen used the typed email.
        waitUntil(() -> dialogTexts().contains("A reset link was sent to " + email + "."));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        // Confirming the dialog closes the reset screen, and the password_reset_requested flag on
        // the server record shows that the request arrived.
        assertTrue(forgot.isFinishing());
        assertTrue(server().findUserByEmail(email).get("password_reset_requested").getAsBoolean());
    }
}
