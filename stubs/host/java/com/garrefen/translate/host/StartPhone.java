// The host part of the phone app's start command (README): starts the web-service stand-in, then
// the phone app as Android starts it from the launcher, and shows its first screen by printing
// its texts and writing a PNG of it. Named so that the normal test run leaves it out:
//   mvn -B -q test -Dtest=StartPhone -Dsurefire.failIfNoSpecifiedTests=false
package com.garrefen.translate.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.SplashActivity;
import com.garrefen.translate.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPhone {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.ensureStarted();
        System.out.println("Web-service stand-in at " + server.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        // What the device does once: the six permissions the splash asks for are granted, and the
        // lifecycle library's provider (from its manifest) starts with the app.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        // A device has an Android id from its first start; Robolectric's has none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        // The launcher's intent: the manifest's MAIN/LAUNCHER entry for the splash.
        Intent launcher = HostScreen.launcherIntent(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        // The splash moves on after 4 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        if (next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open HomeActivity: " + next);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle(home);

        HostScreen.show(home, "target/start/phone.png");
    }

    /** Lets the network answers arrive and a few frames pass, as on screen. */
    private static void settle(Activity activity) throws InterruptedException {
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            HostScreen.draw(activity);
        }
    }
}
