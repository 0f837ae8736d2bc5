package com.garrefen.translate.account;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.grantAllPermissions;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.SplashActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;


/**
 * What the account tests share: an account made on the server from another device, the phone
 * app logged in through its own login screen, and the dialogs the screens show.
 */
final class AccountTestSupport {

    static final String PASSWORD = "secret12";
    static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private AccountTestSupport() {
    }

    static String uniqueEmail() {
        return "user-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /**
     * Registers an account through the web service, as the user would have done on another device.
     */
    static void register(String email, String firstName, String lastName) throws IOException {
        if (!ok(post("registration", "first_name", firstName, "last_name", lastName, "email", email,
                "password", PASSWORD, "device_type_c", "web", "device_id", "other-device", "device_name", "Browser"))) {
            throw new AssertionError("registration refused");
        }
    }

    static HomeActivity startApp() {
        return startHome().get();
    }

    /**
     * The phone app from its launcher, as AppTestSupport.startPhoneApp starts it, on a device that
     * has an Android id (Robolectric's has none; the app logs in with it as its device id). The
     * home screen's controller moves it through its lifecycle.
     */
    static ActivityController<HomeActivity> startHome() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        server();
        grantAllPermissions();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        // The splash asks for the home screen from both onCreate and onResume: one is enough.
        Shadows.shadowOf(app()).clearNextStartedActivities();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        idle();
        return home;
    }

    static boolean ok(JsonObject answer) {
        return answer.get("status").getAsBoolean();
    }

    /**
     * The home screen's sidebar "Sign in or sign up" link: the login screen it opens.
     */
    static LoginActivity openLogin(HomeActivity home) {
        home.findViewById(R.id.tv_user_email).performClick();
        return startNext(LoginActivity.class);
    }

    /**
     * The app started, an account registered and logged in through the sidebar's login screen.
     */
    static ActivityController<HomeActivity> startLoggedIn(String email) throws IOException {
        register(email, "Ada", "Lovelace");
        ActivityController<HomeActivity> home = startHome();
        LoginActivity login = openLogin(home.get());
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains("Login Successful"));
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        // The login screen closed: the home screen is back in front.
        home.pause().resume();
        idle();
        return home;
    }

    /**
     * The sidebar's profile header, then the given rows of the screens it leads to.
     */
    static void openFromProfile(HomeActivity home, int... rows) {
        home.findViewById(R.id.layout_profile_info_container).performClick();
        idle();
        for (int row : rows) {
            home.findViewById(row).performClick();
            idle();
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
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
