// The host part of the watch app's start command (README): under Robolectric, with the web-service
// stand-in running, it starts activities.MainActivityWatch from the manifest's launcher intent,
// prints the visible texts of its screen and writes a PNG of its window to target/start/watch.png.
// Run: mvn -B -o -q test -Dtest=StartWatch -Dsurefire.failIfNoSpecifiedTests=false
package com.garrefen.translate.host;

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

import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch")
public class StartWatch {

    @Test
    public void start() throws IOException {
        StubServer server = StubServer.ensureStarted();
        System.out.println("Web service stand-in at " + server.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(MainActivityWatch.class, launchIntent(app)).setup().get();
        ShadowLooper.idleMainLooper();

        View window = home.getWindow().getDecorView();
        System.out.println("Watch app, " + home.getClass().getSimpleName() + ":");
        for (String text : visibleTexts(window)) {
            System.out.println("  " + text);
        }

        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/start/watch.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /** The manifest's MAIN/LAUNCHER entry for the watch app, as the launcher starts it. */
    private static Intent launchIntent(Application app) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(MainActivityWatch.class.getName())) {
                return new Intent(main)
                        .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }
        throw new IllegalStateException("The manifest has no launcher entry for " + MainActivityWatch.class.getName());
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
