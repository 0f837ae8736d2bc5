package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the account tests share: an account made on the server from another device, the phone
 * app logged in through its own login screen, and the dialogs the screens show.
 */
final class AccountTestSupport {

    static final String PASSWORD = "secret12";

    private AccountTestSupport() {
    }

    static String uniqueEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Registers an account through the web service, as the user would have done on another device.
     */
    static void register(String email, String firstName, String lastName) throws IOException {
        FormBody form = new FormBody.Builder().add("first_name", firstName).add("last_name", lastName)
                .add("email", email).add("password", PASSWORD).add("fcm_token_c", "")
                .add("device_type_c", "web").add("device_id", "other-device").add("device_name", "Browser").build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server().baseUrl() + "registration").post(form).build()).execute()) {
            if (!response.body().string().contains("\"status\":true")) {
                throw new AssertionError("registration refused");
            }
        }
    }

    /**
     * The phone app from its launcher, on a device that has an Android id (Robolectric's has none,
     * and the app keeps it as the device id it logs in with).
     */
    static HomeActivity startApp() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return startPhoneApp();
    }

    /**
     * The home screen's sidebar "Sign in or sign up" link: the login screen it opens.
     */
    static LoginActivity openLogin(HomeActivity home) {
        home.findViewById(R.id.tv_user_email).performClick();
        return startNext(LoginActivity.class);
    }

    /**
     * The app started, an account registered and logged in through the login screen.
     */
    static HomeActivity startLoggedIn(String email) throws IOException {
        register(email, "Ada", "Lovelace");
        HomeActivity home = startApp();
        LoginActivity login = openLogin(home);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains("Login Successful"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        return home;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The texts of the last dialog shown, while it shows.
     */
    static List<String> dialogTexts() {
        Dialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? List.of() : visibleTexts(dialog.getWindow().getDecorView());
    }

    static void clickDialogButton(int which) {
        Dialog dialog = latestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }
}
