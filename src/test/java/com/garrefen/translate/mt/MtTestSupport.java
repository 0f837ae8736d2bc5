package com.garrefen.translate.mt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.garrefen.translate.AppTestSupport;
import com.garrefen.translate.HomeActivity;

import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The phone as the machine-translation screens find it: a device id, a speech recogniser that
 * answers the supported-languages broadcast as the Google app does, and text-to-speech voices.
 */
final class MtTestSupport {

    static {
        // Robolectric runs on a desktop VM: Retrofit then answers on its own threads. Told that
        // this is Android's VM, it answers on the main looper as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static int devices;

    private MtTestSupport() {
    }

    /** Starts the phone app on a device of its own (so its daily quota is its own). */
    static HomeActivity startApp() {
        Settings.Secure.putString(AppTestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID,
                "mt-device-" + System.nanoTime() + "-" + (++devices));
        return AppTestSupport.startPhoneApp();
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
