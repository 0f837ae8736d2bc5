/*
 * Robolectric tests that drive the phone app's phrase-book tab. The first checks the default
 * English to Spanish pair and the target list, picks a language, then swaps the pair, which
 * renames the categories. The second opens a category, answers the text-to-speech voice-data
 * check, and taps a phrase's voice icon. Both start from MtTestSupport.startApp, which gives each
 * test a new device id and resets static state, then settle the main looper after each step.
 * Category rows and phrase rows are both read as laid-out children of the same recyclerView id, so
 * the list must be laid out before a row is read.
 */
package com.garrefen.translate.mt;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.mt.MtTestSupport.installVoices;
import static com.garrefen.translate.mt.MtTestSupport.pick;
import static com.garrefen.translate.mt.MtTestSupport.rowText;
import static com.garrefen.translate.mt.MtTestSupport.startApp;
import static com.garrefen.translate.mt.MtTestSupport.tap;
import static com.garrefen.translate.mt.MtTestSupport.text;
import static com.garrefen.translate.mt.MtTestSupport.ttsReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/** The phrase book and its phrase lists, from the phone app's start. */
@RunWith(RobolectricTestRunner.class)
public class PhraseBookTest {

    /**
     * Selects the phrase-book page by its HomeActivity index and idles so the page is attached. It
     * then returns the category list once it has been laid out, because callers read rows as
     * children, and those exist only after layout.
     */
    private static RecyclerView openPhraseBook(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.tl_pages)).getTabAt(HomeActivity.PAGE_PHRASE_BOOK).select();
        idle();
        return shown(home.findViewById(R.id.recyclerView));
    }

    /** The list laid out, as a frame on screen would do it. */
    private static RecyclerView shown(RecyclerView list) {
        // Lets the main looper run over a 100 ms window so the posted layout passes run; before
        // that, getChildAt has no child to return.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /**
     * Row is an on-screen child index, not an adapter position, so it matches the adapter only
     * while the list is scrolled to its top.
     */
    private static String rowName(RecyclerView categories, int row) {
        return ((TextView) categories.getChildAt(row).findViewById(R.id.itemName)).getText().toString();
    }

    @Test
    public void languagesOfThePhraseBookAreChosenAndSwapped() {
        HomeActivity home = startApp();
        RecyclerView categories = openPhraseBook(home);
        assertEquals("English", text(home, R.id.tvSourceLanguage));
        assertEquals("Spanish", text(home, R.id.tvTargetLanguage));
        assertEquals(10, categories.getAdapter().getItemCount());
        assertEquals("Common phrases", rowName(categories, 0));

        // The target list holds just five languages and no header rows, so rowText gives a
        // language name at every position.
        tap(home, R.id.tvTargetLanguage);
        ListView list = home.findViewById(R.id.lvLanguages);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(rowText(list, i));
        }
        assertEquals(Arrays.asList("Chinese", "French", "German", "Italian", "Spanish"), offered);
        // The first row: with no device-language row above the list, it is the list's first.
        pick(list, "Chinese");
        assertEquals("Chinese", text(home, R.id.tvTargetLanguage));
        // After the pick, the language picker closes and the category list is on screen again.
        assertTrue(categories.isShown());

        // Swapping makes the picked Chinese the source. The categories are laid out again, so row
        // 0 now shows the Chinese name of Common phrases.
        tap(home, R.id.buttonSwitchLanguage);
        shown(categories);
        assertEquals("Chinese", text(home, R.id.tvSourceLanguage));
        assertEquals("English", text(home, R.id.tvTargetLanguage));
        assertEquals("常用语", rowName(categories, 0));
    }

    @Test
    public void aCategoryShowsItsPhrasePairsAndSpeaksOneWhileItsIconPlays() {
        // Voices for both sides are registered before the app starts; the text-to-speech shadow
        // reports only the locales added to it as available.
        installVoices("en", "es");
        HomeActivity home = startApp();
        // Opening the first category makes the screen check for voice data through an activity
        // started for result.
        openPhraseBook(home).getChildAt(0).performClick();
        idle();
        // The text-to-speech engine's voice-data check answers that its voices are installed.
        Intent check = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // Answering CHECK_VOICE_DATA_PASS lets the screen go on to its TextToSpeech, whose init
        // callback ttsReady then fires with SUCCESS.
        shadowOf(home).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        TextToSpeech tts = ttsReady();

        // The same recyclerView id now holds the category's phrase pairs, with source and target
        // side by side.
        RecyclerView phrases = shown(home.findViewById(R.id.recyclerView));
        assertEquals("Common phrases", text(home, R.id.tv_home_title));
        assertEquals(5, phrases.getAdapter().getItemCount());
        View hello = phrases.getChildAt(0);
        assertEquals("Hello", ((TextView) hello.findViewById(R.id.itemSource)).getText().toString());
        assertEquals("Hola", ((TextView) hello.findViewById(R.id.itemTarget)).getText().toString());

        ImageView voice = hello.findViewById(R.id.voiceIcon);
        GifDrawable gif = (GifDrawable) voice.getDrawable();
        assertFalse(gif.isRunning());
        voice.performClick();
        // Runs single main-looper tasks rather than idling, so the GIF can be caught while it
        // runs. After the first task, Hola has been spoken in Spanish and the GIF is playing;
        // after the second, it has stopped.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Hola", shadowOf(tts).getLastSpokenText());
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());
        assertTrue(gif.isRunning());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(gif.isRunning());
    }
}
