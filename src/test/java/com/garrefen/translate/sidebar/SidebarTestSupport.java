package com.garrefen.translate.sidebar;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.post;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * What the sidebar tests share: a signed-up user on this device, the page or screen shown, the
 * toolbar's sidebar button.
 */
final class SidebarTestSupport {

    private SidebarTestSupport() {
    }

    /**
     * Signs a new user up on the web-service stand-in from this device and stores the login as
     * the app does; returns the user id.
     */
    static String signUp() throws Exception {
        String email = "sidebar-" + UUID.randomUUID() + "@example.com";
        String deviceId = "device-" + UUID.randomUUID();
        JsonObject data = post("registration", "first_name", "Ann", "last_name", "Lee", "password", "secret1",
                "device_id", deviceId, "email", email).getAsJsonObject("data");
        SPUser.setDeviceID(app(), "device_id", deviceId);
        SPUser.setValue(app(), "user_id", data.get("user_id").getAsString());
        SPUser.setValue(app(), "user_email", email);
        SPUser.setValue(app(), "first_name", "Ann");
        SPUser.setValue(app(), "last_name", "Lee");
        return data.get("user_id").getAsString();
    }

    /** A quote the user placed under this name on the stand-in; returns its id. */
    static String placeQuote(String userId, String name) throws Exception {
        return post("insertQuote", "user_id", userId, "source_lang", "English", "target_lang", "French", "name", name)
                .getAsJsonObject("data").get("quote_id").getAsString();
    }

    /**
     * Lets a second of animation run, drawing the window each frame as the screen would (the
     * drawer's slide moves on when it is drawn).
     */
    static void animate(android.app.Activity activity) {
        View window = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String toolbarTitle(HomeActivity home) {
        return ((android.widget.TextView) home.findViewById(R.id.tv_home_title)).getText().toString();
    }

    /** The toolbar's navigation button (the sidebar's, on a page). */
    static View navigationButton(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
