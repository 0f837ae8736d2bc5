/*
 * Covers app start in five tests. The splash hands off once to the free translation page, and a
 * refused permission leads to the settings dialog. The sidebar is checked for a guest, and the
 * biometric lock must appear after the process comes back from the background. A version file
 * naming a newer minimum version must force the update dialog. Most tests start the app through
 * AppTestSupport; the others build their own activities, content provider or local HTTP server.
 */
package com.garrefen.translate.sidebar;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.garrefen.translate.BoimetericAuthActivity;
import com.garrefen.translate.Fragments.FreeTranslationFragment;
import com.garrefen.translate.Fragments.SettingsFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.SplashActivity;
import com.garrefen.translate.siren.Siren;
import com.garrefen.translate.siren.SirenVersionCheckType;
import com.garrefen.translate.util.SPUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The splash, the home page, the sidebar, the process lifecycle and the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheFreeTranslationPage() {
        HomeActivity home = startPhoneApp();
        // The splash opens the home page once.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The first page is the free translation fragment, titled Translate, with all four tab
        // labels on screen.
        assertTrue(SidebarTestSupport.shown(home) instanceof FreeTranslationFragment);
        assertEquals("Translate", SidebarTestSupport.toolbarTitle(home));
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Phrase Book", "Translate", "Notifications", "Human Translation")));
    }

    /**
     * Refuses the first of the six requested permissions and expects the dialog that says they are
     * required. Its positive button opens the app's details settings, and nothing else starts in
     * the five seconds after.
     */
    @Test
    public void refusedPermissionLeadsToTheSettingsDialog() {
        server();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Clears the queue before answering, so only intents started after the refusal are read.
        shadowOf(app()).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(6, asked.requestedPermissions.length);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so only index 0 is refused.
        int[] answers = new int[6];
        answers[0] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);

        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.forcefully_necessary_permission_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // Five seconds of delayed main-looper tasks run here, and no further activity may be
        // started by them.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * The toolbar's navigation button opens the drawer with the guest greeting and rows but no Log
     * Out. The Settings row then shows the settings screen under its title and closes the drawer.
     */
    @Test
    public void sidebarShowsTheGuestAndOpensARow() {
        HomeActivity home = startPhoneApp();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        SidebarTestSupport.navigationButton(home).performClick();
        // The drawer's slide only moves on when frames are drawn, so the open check follows these
        // frames.
        SidebarTestSupport.animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        List<String> texts = visibleTexts(home.findViewById(R.id.sidebar_container));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Welcome, Guest", "Sign in or sign up",
                "Invite Friends", "Live Help", "Contact Us", "Settings", "Language", "English", "Subscription")));
        assertFalse(texts.contains("Log Out"));

        home.findViewById(R.id.rb_nav_setting).performClick();
        SidebarTestSupport.animate(home);
        assertTrue(SidebarTestSupport.shown(home) instanceof SettingsFragment);
        assertEquals("Settings", SidebarTestSupport.toolbarTitle(home));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * For a signed-up user with biometrics turned on, stopping the home activity for a second and
     * bringing it back must start the biometric activity.
     */
    @Test
    public void comingBackFromTheBackgroundShowsTheBiometricLock() throws Exception {
        SidebarTestSupport.signUp();
        SPUser.saveIsBiometeric(app(), "IS_BIOMETERIC", true);
        // Android installs the lifecycle library's provider with the app.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.garrefen.translate.lifecycle-process");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class)).setup();
        idle();
        // Drops intents from start-up so that only the one started on return is read.
        shadowOf(app()).clearNextStartedActivities();

        home.pause().stop();
        // ProcessLifecycleOwner reports the move to the background only after a short delay once
        // the last activity stops, so a full second of main-looper time passes before the return.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.restart().start().resume();

        assertEquals(BoimetericAuthActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerMajorVersionForcesTheUpdate() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back below through
        // getAddress().
        HttpServer versions = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] json = "{\"com.garrefen.translate\":{\"minVersionName\":\"2.0.0\",\"enable\":true}}".getBytes(StandardCharsets.UTF_8);
        versions.createContext("/appversion.json", exchange -> {
            // The header carries the exact byte count of the body, and the body is then written
            // and the exchange closed.
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        versions.start();
        try {
            HomeActivity home = startPhoneApp();
            Siren.getInstance(home).checkVersion(home, SirenVersionCheckType.DAILY,
                    "http://localhost:" + versions.getAddress().getPort() + "/appversion.json");
            // The dialog appears only after the version file is fetched, so the test waits for it.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Update Available", shadowOf(alert).getTitle().toString());
            assertTrue(shadowOf(alert).getMessage().toString().contains("2.0.0"));
            // The negative button must not be shown, leaving only the update choice.
            assertFalse(alert.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            versions.stop(0);
        }
    }
}
