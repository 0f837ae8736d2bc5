/*
 * Walks the watch phrase book. The tile opens a source and a target language list, then a category
 * list, then the phrase pairs of the tapped category, each row showing a source and a target text.
 * The pair screen first starts the system's speech-data check for a result. The test answers it
 * with a pass, marks Spanish available and fires the engine's init callback, so tapping a voice
 * icon speaks the row's second text. Reopening the tile must then put a Recent Languages header
 * and English on top, while French tapped below still becomes the source.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.watch.WatchTestSupport.listTexts;
import static com.garrefen.translate.watch.WatchTestSupport.startWatch;
import static com.garrefen.translate.watch.WatchTestSupport.tapLanguage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.activities.PhraseBookActivity;
import com.garrefen.translate.activities.PhraseBookDetailActivity;
import com.garrefen.translate.activities.PhraseBookListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WatchPhraseBookTest {

    /**
     * RecyclerView binds rows only during layout, so the list is measured and laid out at a fixed
     * 480 by 800 before asking for a holder; a position that does not fit in that height has no
     * holder and the call fails.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheCategoriesThenThePairsOfTheChosenLanguages() {
        MainActivityWatch home = startWatch();
        home.findViewById(R.id.phraseView).performClick();
        PhraseBookListActivity sources = startNext(PhraseBookListActivity.class);
        tapLanguage(sources, "English");
        tapLanguage(startNext(PhraseBookListActivity.class), "Spanish");

        PhraseBookActivity categories = startNext(PhraseBookActivity.class);
        // Row 0 is the first category; its title is kept to compare with the next screen's header.
        View category = row(categories.findViewById(R.id.recyclerView), 0);
        String title = ((TextView) category.findViewById(R.id.itemName)).getText().toString();
        category.findViewById(R.id.itemLinear).performClick();

        PhraseBookDetailActivity pairs = startNext(PhraseBookDetailActivity.class);
        assertEquals(title, ((TextView) pairs.findViewById(R.id.headerTitle)).getText().toString());
        List<String> first = visibleTexts(row(pairs.findViewById(R.id.recyclerView), 0));
        // Exactly two texts per pair row: the phrase in the source language and in the target.
        assertEquals(2, first.size());
        // Hidden progress shows the pairs have finished loading.
        assertEquals(View.GONE, pairs.findViewById(R.id.progressRL).getVisibility());
        // The screen asks whether speech data is installed before it speaks; the engine says yes.
        Intent check = shadowOf(pairs).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // ShadowTextToSpeech reports a locale unavailable unless it was added, so Spanish is added
        // before the engine is used.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        // Answering the check with CHECK_VOICE_DATA_PASS is what the screen waits for before it
        // creates its speech engine.
        shadowOf(pairs).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        // The shadow engine is initialised by hand: SUCCESS goes to the listener of the instance
        // created last, the one the screen just made.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Tapping a pair's voice icon speaks its Spanish side.
        row(pairs.findViewById(R.id.recyclerView), 0).findViewById(R.id.voiceIcon).performClick();
        // Lets the click's speech call run before the spoken text is read.
        idle();
        // Index 1 is the row's second text, the Spanish side.
        assertEquals(first.get(1), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Next time the recent language comes first, and the language tapped below it is the one taken.
        home.findViewById(R.id.phraseView).performClick();
        PhraseBookListActivity again = startNext(PhraseBookListActivity.class);
        // English now sits below the Recent Languages header, so list rows no longer match plain
        // language order.
        assertEquals("[Recent Languages, English]", listTexts(again).subList(0, 2).toString());
        tapLanguage(again, "French");
        // The next list's start intent carries the chosen source; code fr shows the tap on the
        // French row was not shifted by the header rows.
        LanguagePojo source = startNext(PhraseBookListActivity.class).getIntent().getParcelableExtra("SourceLanguage");
        assertEquals("fr", source.getLanguageCode());
    }
}
