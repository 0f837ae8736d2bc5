package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void userWhoSignedUpLogsInFromTheSidebar() throws Exception {
        String email = uniqueEmail();
        register(email, "Ada", "Lovelace");
        HomeActivity home = startApp();
        LoginActivity login = openLogin(home);

        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains("Login Successful"));
        assertTrue(dialogTexts().contains("Welcome back, Ada!"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);

        assertTrue(login.isFinishing());
        assertEquals(server().findUserByEmail(email).get("user_id").getAsString(), SPUser.getValue(app(), "user_id"));
        assertEquals("Ada", SPUser.getValue(app(), "first_name"));
    }
}
