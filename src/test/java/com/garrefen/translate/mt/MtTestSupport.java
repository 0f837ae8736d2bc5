package com.garrefen.translate.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrefen.translate.AppTestSupport;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.facebook.FacebookSdk;

import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The phone as the machine-translation screens find it: a device id, a speech recogniser that
 * answers the supported-languages broadcast as the Google app does, and text-to-speech voices.
 */
final class MtTestSupport {

    private static int devices;

    private MtTestSupport() {
    }

    /** Starts the phone app on a device of its own (so its daily quota is its own). */
    static HomeActivity startApp() {
        forgetEarlierApplication();
        Settings.Secure.putString(AppTestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID,
                "mt-device-" + System.nanoTime() + "-" + (++devices));
        return AppTestSupport.startPhoneApp();
    }

    /**
     * Each test's app stands for a new process, but static fields outlive one test under
     * Robolectric: the Facebook SDK's Application (given this test's, as a new process would have
     * it) and HomeActivity's dialog flag (false in a new process).
     */
    private static void forgetEarlierApplication() {
        try {
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, AppTestSupport.app());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        HomeActivity.isDialogShown = false;
    }

    /**
     * Installs a speech recogniser that, like the Google app, answers the ordered
     * ACTION_GET_LANGUAGE_DETAILS broadcast with the locales it supports.
     */
    static void installRecognizer(String... locales) {
        Context app = AppTestSupport.app();
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.google.android.googlequicksearchbox";
        service.serviceInfo.name = "com.google.android.voicesearch.serviceapi.GoogleRecognitionService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle details = getResultExtras(true);
                details.putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, locales[0]);
                details.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, new ArrayList<>(Arrays.asList(locales)));
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS));
    }

    /** A camera app that takes pictures for other apps (ACTION_IMAGE_CAPTURE). */
    static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera2";
        camera.activityInfo.name = "com.android.camera.CaptureActivity";
        shadowOf(AppTestSupport.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * As the camera app does: a photo of a page with the words printed on it, written where asked.
     * The words stand in the photo's upper-left quarter: the screen decodes the photo at half size,
     * which Robolectric's legacy graphics does by keeping that quarter rather than by scaling.
     */
    static void takePhotoOf(Activity activity, Intent capture, String words) throws IOException {
        BufferedImage page = new BufferedImage(1600, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 100));
        g.drawString(words, 40, 200);
        g.dispose();
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            ImageIO.write(page, "jpg", out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Text-to-speech voices for these languages. */
    static void installVoices(String... languages) {
        for (String language : languages) {
            ShadowTextToSpeech.addLanguageAvailability(new Locale(language));
        }
    }

    /** The text-to-speech engine that the screen made last reports that it is ready. */
    static TextToSpeech ttsReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppTestSupport.idle();
        return tts;
    }

    /** The recogniser hears the words, then the end of speech. */
    static void speak(String words) {
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        recognizer.triggerOnResults(results);
        recognizer.triggerOnEndOfSpeech();
        AppTestSupport.idle();
    }

    /** Taps the row of a language list that shows this language. */
    static void pick(ListView list, String language) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LanguagePojo && !((LanguagePojo) row).isHeader()
                    && ((LanguagePojo) row).getLanguageNameEn().equals(language)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppTestSupport.idle();
                return;
            }
        }
        throw new AssertionError(language + " is not in the list");
    }

    /** The text a language list shows on a row (a language or a header). */
    static String rowText(ListView list, int position) {
        Object row = list.getAdapter().getItem(position);
        return row == null ? "" : ((LanguagePojo) row).isHeader() ? ((LanguagePojo) row).getHeaderName()
                : ((LanguagePojo) row).getLanguageNameEn();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " is not shown");
        }
        view.performClick();
        AppTestSupport.idle();
    }
}
