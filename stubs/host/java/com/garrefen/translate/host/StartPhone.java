// The host part of the phone app's start command (README): starts the web-service stand-in, then
// the phone app as Android starts it from the launcher, and shows its first screen by printing
// its texts and writing a PNG of it. Named so that the normal test run leaves it out:
//   mvn -B -q test -Dtest=StartPhone -Dsurefire.failIfNoSpecifiedTests=false
package com.garrefen.translate.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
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

        // The launcher's intent: the manifest's MAIN/LAUNCHER entry for the splash.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ComponentName splash = null;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(SplashActivity.class.getName())) {
                splash = new ComponentName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        if (splash == null) {
            throw new AssertionError("the manifest has no MAIN/LAUNCHER entry for SplashActivity");
        }
        launcher.setPackage(null);
        launcher.setComponent(splash).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        // The splash moves on after 4 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        if (next == null || !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open HomeActivity: " + next);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle(home);

        System.out.println("HomeActivity shows:");
        for (String text : visibleTexts(home.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start/phone.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            draw(home).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /** Lets the network answers arrive and a few frames pass, as on screen. */
    private static void settle(Activity activity) throws InterruptedException {
        for (int frame = 0; frame < 100; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            draw(activity);
        }
    }

    private static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
