package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.grantAllPermissions;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.view.CardForm;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Accounts, plans and cards set up at the web-service stand-in, a login through the app, and the
 * dialogs and screens the plan tests read.
 */
final class PlansTestSupport {

    static final String PASSWORD = "secret12";
    static final String VISA = "4111111111111111";

    private PlansTestSupport() {
    }

    /** Registers an account at the stand-in and returns its user id. */
    static String register(String email) throws Exception {
        post("registration", "first_name", "Pat", "last_name", "Lee", "email", email, "password", PASSWORD);
        return server().findUserByEmail(email).get("user_id").getAsString();
    }

    /** The user's own paid purchase of a plan at the stand-in, with the gateway paid for it only. */
    static void subscribe(String userId, String planId) throws Exception {
        server().setGatewayPaid(true);
        try {
            JsonObject o = post("buySubscriptionPlan", "user_id", userId, "plan_id", planId, "pay_with_card", "1",
                    "token", "", "ccname", "Pat Lee", "ccno", VISA, "expMo", "12", "expYr", "2035", "cvv", "123");
            if (!o.get("status").getAsBoolean()) {
                throw new AssertionError(o);
            }
        } finally {
            server().setGatewayPaid(false);
        }
    }

    static void saveCard(String userId) throws Exception {
        post("saveNewCard", "user_id", userId, "ccname", "Pat Lee", "ccno", VISA, "expMo", "12", "expYr", "2035", "cvv", "123");
    }

    /**
     * The phone app from its launcher, as AppTestSupport.startPhoneApp starts it, on a device that
     * has an Android id as every real one does; the home screen's controller is kept.
     */
    static ActivityController<HomeActivity> phoneApp() {
        server();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "plans0test0device");
        grantAllPermissions();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                Shadows.shadowOf(app()).getNextStartedActivity()).setup();
        idle();
        return home;
    }

    /** The phone app from its start, logged in through the sidebar's sign-in link and LoginActivity. */
    static HomeActivity loggedInHome(String email) {
        ActivityController<HomeActivity> controller = phoneApp();
        HomeActivity home = controller.get();
        home.findViewById(R.id.tv_user_email).performClick();
        controller.pause();
        LoginActivity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> dialogTexts().contains(login.getString(R.string.title_login_success)));
        tapDialogButton(android.R.id.button1);
        // The login screen has closed: home comes back to the front.
        controller.resume();
        idle();
        return home;
    }

    /** The alert dialog shown last and still showing (progress dialogs left out), or null. */
    static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) {
                return d;
            }
        }
        return null;
    }

    static List<String> dialogTexts() {
        Dialog d = shownDialog();
        return d == null ? new ArrayList<>() : visibleTexts(d.getWindow().getDecorView());
    }

    static void tapDialogButton(int id) {
        shownDialog().findViewById(id).performClick();
        idle();
    }

    static Fragment shownFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static List<String> screenTexts(HomeActivity home) {
        return visibleTexts(home.findViewById(R.id.fragment_container));
    }

    /** Types a card into a card form: the holder (where the form asks for one), number, expiry and security code. */
    static void typeCard(CardForm form, String number) {
        form.getCardholderNameEditText().setText("Pat Lee");
        form.getCardEditText().setText(number);
        form.getExpirationDateEditText().setText("1235");
        form.getCvvEditText().setText("123");
        idle();
    }

    /** The row of a plan in the subscriptions list. */
    static View planRow(HomeActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no plan " + name);
    }

    /** Opens the subscriptions screen from the sidebar and waits for the plans and the current one. */
    static void openSubscriptions(HomeActivity home) {
        tapSidebarRow(home, R.id.rb_nav_subscriptions);
        waitUntil(() -> screenTexts(home).contains(home.getString(R.string.plans_current_plan)));
    }

    /** The name of the plan marked current on the subscriptions screen. */
    static String currentPlan(HomeActivity home) {
        List<String> texts = screenTexts(home);
        return texts.get(texts.indexOf(home.getString(R.string.plans_current_plan)) - 1);
    }

    static void tapSidebarRow(HomeActivity home, int id) {
        View row = home.findViewById(id);
        row.performClick();
        idle();
    }
}
