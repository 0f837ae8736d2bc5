/*
 * Drives the watch's interpret screen. The interpret tile opens a source language list, then a
 * target list, then the screen itself, whose two fields each translate into the other. The first
 * test checks both directions and that the quota under remaining_text_count drops by the length of
 * the text sent. It also checks that tapping the target label starts the language list for a
 * result, and that the returned choice steers the next translation. The second test sets both
 * quota counters to 1000 first, so a full daily allowance must not block the request.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.watch.WatchTestSupport.returnResult;
import static com.garrefen.translate.watch.WatchTestSupport.startForResult;
import static com.garrefen.translate.watch.WatchTestSupport.startWatch;
import static com.garrefen.translate.watch.WatchTestSupport.tapLanguage;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.garrefen.translate.R;
import com.garrefen.translate.activities.InterpretActivity;
import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.activities.TranslateListActivity;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the real activities on the JVM, so clicks, intents and layouts here go through
 * the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchInterpretTest {

    @Test
    public void translatesEachFieldIntoTheOtherAndRepicksALanguageFromItsRow() {
        MainActivityWatch home = startWatch();
        home.findViewById(R.id.interpretView).performClick();
        // The first list opened picks the source language and the second, opened after that tap,
        // picks the target.
        tapLanguage(startNext(TranslateListActivity.class), "English");
        tapLanguage(startNext(TranslateListActivity.class), "Spanish");
        InterpretActivity screen = startNext(InterpretActivity.class);
        EditText source = screen.findViewById(R.id.sourceLangET);
        EditText target = screen.findViewById(R.id.targetLangET);

        // Focus is set before typing because the test expects the focused field to be the one
        // translated: source in, target out here, and the reverse further down.
        source.requestFocus();
        source.setText("good morning");
        screen.findViewById(R.id.translateBtn).performClick();
        // The translation arrives from the web service asynchronously, so the field is polled
        // instead of read straight after the click.
        waitUntil(() -> target.getText().toString().equals("buenos días"));
        // Read only after the first translation has landed, so the next drop measures the second
        // request alone; for example 988 here must become 981.
        int remaining = Integer.parseInt(SPUser.getValue(screen, "remaining_text_count"));

        target.requestFocus();
        target.setText("gracias");
        screen.findViewById(R.id.translateBtn).performClick();
        waitUntil(() -> source.getText().toString().equals("thank you"));
        // The text sent is charged: "gracias", not the source field's "good morning".
        assertEquals(String.valueOf(remaining - 7), SPUser.getValue(screen, "remaining_text_count"));

        // Tapping the target row picks the target again and comes back with it.
        screen.findViewById(R.id.languageTarget).performClick();
        // Checks that the target row started TranslateListActivity for a result, consumes that
        // start, and builds the list with the interpret screen as its calling activity, so its
        // result has somewhere to go.
        TranslateListActivity targets = startForResult(screen, TranslateListActivity.class);
        tapLanguage(targets, "French");
        // Delivers the list's result code and intent to the interpret screen's result handler,
        // then lets queued work run.
        returnResult(screen, targets);
        assertEquals("French", ((TextView) screen.findViewById(R.id.languageTarget)).getText().toString());
        source.requestFocus();
        source.setText("good night");
        screen.findViewById(R.id.translateBtn).performClick();
        // A French output shows the newly returned target is the one used, not the earlier
        // Spanish.
        waitUntil(() -> target.getText().toString().equals("bonne nuit"));
    }

    @Test
    public void aWholeDailyAllowanceLeftLetsTheInterpretationThrough() {
        startWatch().findViewById(R.id.interpretView).performClick();
        tapLanguage(startNext(TranslateListActivity.class), "English");
        tapLanguage(startNext(TranslateListActivity.class), "Spanish");
        InterpretActivity screen = startNext(InterpretActivity.class);
        // Set after the screen is open and with the remaining count equal to the daily limit, the
        // edge case where nothing has been used yet.
        SPUser.setValue(app(), "remaining_text_count", "1000");
        SPUser.setValue(app(), "per_day_characters_limit_count", "1000");
        EditText source = screen.findViewById(R.id.sourceLangET);
        source.requestFocus();
        source.setText("good morning");
        screen.findViewById(R.id.translateBtn).performClick();
        EditText target = screen.findViewById(R.id.targetLangET);
        waitUntil(() -> target.getText().toString().equals("buenos días"));
    }
}
