package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.garrefen.translate.activities.MainActivityWatch;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.UUID;

/**
 * Starts the watch app as its launcher does, on a watch whose network reaches the web-service
 * stand-in, and plays the parts of the system the watch screens call on.
 */
final class WatchTestSupport {

    private WatchTestSupport() {
    }

    /** The manifest's MAIN/LAUNCHER intent for the watch's home screen. */
    static Intent watchLaunchIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(MainActivityWatch.class.getName())) {
                return new Intent(main).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }
        throw new AssertionError("the manifest has no launcher entry for MainActivityWatch");
    }

    /** The watch app from its launcher. */
    static MainActivityWatch startWatch() {
        onlineWatch();
        MainActivityWatch home = Robolectric.buildActivity(MainActivityWatch.class, watchLaunchIntent()).setup().get();
        idle();
        return home;
    }

    /**
     * The stand-in running, a validated network (what the watch screens check), and a device id of
     * its own (so a daily quota of its own).
     */
    static void onlineWatch() {
        server();
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "watch-" + UUID.randomUUID());
    }

    /** Taps the row of a language list that shows the given language name. */
    static void tapLanguage(Activity screen, String name) {
        ListView list = screen.findViewById(com.garrefen.translate.R.id.lvLanguages);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (visibleTexts(row).contains(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + screen.getClass().getSimpleName());
    }

    /** The language names a list shows, headers included, in order. */
    static java.util.List<String> listTexts(Activity screen) {
        ListView list = screen.findViewById(com.garrefen.translate.R.id.lvLanguages);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** The screen a caller started for a result, started with the caller as its calling activity. */
    static <T extends Activity> T startForResult(Activity caller, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start for a result");
        }
        shadowOf(app()).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, next.intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        T screen = controller.setup().get();
        idle();
        return screen;
    }

    /** Hands the result a finished screen set back to the screen that asked for it. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The message of the dialog last shown, or null. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Registers an account at the web-service stand-in, as the phone's sign-up does. */
    static void registerAccount(String first, String last, String email, String password) throws IOException {
        post("registration", "first_name", first, "last_name", last, "email", email, "password", password);
        if (server().findUserByEmail(email) == null) {
            throw new AssertionError("registration failed");
        }
    }
}
