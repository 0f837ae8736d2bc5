package com.garrefen.translate;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Starts the apps as Android does, with the web-service stand-in running, and waits for their
 * network answers.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static StubServer server() {
        return StubServer.ensureStarted();
    }

    /**
     * A form request to the web-service stand-in, as another device or the website would send it;
     * its JSON answer.
     */
    public static JsonObject post(String endpoint, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server().baseUrl() + endpoint).post(form.build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the splash asks for on SDK 33 and later, which never grants the storage permissions. */
    public static void grantAllPermissions() {
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The phone app from its launcher: the splash with its permissions granted, then, 4 s later,
     * the home screen it opens.
     */
    public static HomeActivity startPhoneApp() {
        server();
        grantAllPermissions();
        // A device has an Android id from its first start; Robolectric's has none.
        if (Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        }
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return startNext(HomeActivity.class);
    }

    /**
     * The activity that the app last asked to start, started.
     */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, letting background requests answer.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Back, as the user presses it while a request runs: it closes the progress dialog, then the
     * page, before the server answers.
     */
    public static void leaveBeforeTheReply(HomeActivity home) {
        ShadowDialog.getLatestDialog().cancel();
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Runs the main looper until every web-service call the app made has answered on it.
     */
    public static void waitForReplies() throws ReflectiveOperationException {
        java.lang.reflect.Field retrofit = DTServiceGenerator.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory();
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Lets pending work on the main looper and short background requests finish.
     */
    public static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The texts of the visible text views under a view, in order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
