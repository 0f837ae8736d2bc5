/*
 * A guest goes from the login screen to sign-up, opens the terms and privacy pages from their
 * links, and then registers. The test checks the server account, that the stored user id matches
 * it, and that the typed password is not kept in clear. nextStarted reads the launches recorded on
 * the application one at a time, right after each link's click.
 */
package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.PrivacyPolicyActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.SignUpActivity;
import com.garrefen.translate.TermsOfUseActivity;
import com.garrefen.translate.util.SPUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Test
    public void guestSignsUpFromTheLoginScreenAndReadsTheTerms() {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.signUpNow).performClick();
        SignUpActivity signUp = startNext(SignUpActivity.class);
        // Moving to sign-up closes the login screen.
        assertTrue(login.isFinishing());

        signUp.findViewById(R.id.tv_signup_terms_conditions).performClick();
        // Each link's launch is checked only by its target class; the terms and privacy activities
        // themselves are never built.
        assertEquals(TermsOfUseActivity.class.getName(), nextStarted().getComponent().getClassName());
        signUp.findViewById(R.id.tv_signup_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        String email = uniqueEmail();
        type(signUp, R.id.et_name, "Grace");
        type(signUp, R.id.et_lastname, "Hopper");
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, PASSWORD);
        signUp.findViewById(R.id.tv_signup).performClick();
        // Sign-up ends in a success dialog, and confirming it closes the sign-up screen.
        waitUntil(() -> dialogTexts().contains("Sign Up Successful"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        assertTrue(signUp.isFinishing());
        JsonObject account = server().findUserByEmail(email);
        assertEquals("Grace", account.get("first_name").getAsString());
        // The new account is logged in straight away: the stored user_id equals the id the server
        // assigned.
        assertEquals(account.get("user_id").getAsString(), SPUser.getValue(app(), "user_id"));
        assertFalse("no password in plain text", SPUser.getValue(app(), "password").contains(PASSWORD));
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the recorded queue,
     * so each call yields the next launch in order, or null when none is left.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }
}
