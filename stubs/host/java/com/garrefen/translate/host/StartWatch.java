// The host part of the watch app's start command (README): under Robolectric, with the web-service
// stand-in running, it starts activities.MainActivityWatch from the manifest's launcher intent,
// prints the visible texts of its screen and writes a PNG of its window to target/start/watch.png.
// Run: mvn -B -o -q test -Dtest=StartWatch -Dsurefire.failIfNoSpecifiedTests=false
package com.garrefen.translate.host;

import android.app.Activity;
import android.app.Application;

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

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-round-watch")
public class StartWatch {

    @Test
    public void start() throws IOException {
        StubServer server = StubServer.ensureStarted();
        System.out.println("Web service stand-in at " + server.baseUrl());

        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(MainActivityWatch.class, HostScreen.launcherIntent(app, MainActivityWatch.class)).setup().get();
        ShadowLooper.idleMainLooper();
        HostScreen.show(home, "target/start/watch.png");
    }
}
