package com.garrefen.translate.mt;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.mt.MtTestSupport.startApp;
import static com.garrefen.translate.mt.MtTestSupport.tap;
import static com.garrefen.translate.mt.MtTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free-translation page (issue 7), from the phone app's start. */
@RunWith(RobolectricTestRunner.class)
public class FreeTranslationTest {

    private static void type(HomeActivity home, String words) {
        tap(home, R.id.et_text_input);
        ((TextView) home.findViewById(R.id.et_dialog_text_input)).setText(words);
        idle();
    }

    @Test
    public void typedTextIsTranslatedWithTheDailyCharacters() {
        HomeActivity home = startApp();
        assertEquals("English", text(home, R.id.buttonSourceLanguage));
        assertEquals("Spanish", text(home, R.id.buttonTargetLanguage));

        type(home, "Good morning");
        tap(home, R.id.flStatusContainer);
        waitUntil(() -> text(home, R.id.tv_translated_text).length() > 0);

        assertEquals("Buenos días", text(home, R.id.tv_translated_text));
        assertEquals("Good morning", text(home, R.id.et_text_input));
        assertTrue(home.findViewById(R.id.tvSummaryDailyCharacters).isShown());
        assertEquals("Daily character limit 988/1000", text(home, R.id.tvSummaryDailyCharacters));
    }
}
