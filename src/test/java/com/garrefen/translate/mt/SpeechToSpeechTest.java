/*
 * Robolectric tests of the speech-to-speech page, reached from the free-translation page through
 * the speech entry button and then the try-speech-to-speech link. Each test installs a recogniser
 * that answers the language-details broadcast with en-US and es-ES and registers text-to-speech
 * voices. It then starts the app on a new device and fires the engine's init through ttsReady. The
 * first test speaks on each side and checks the text, the spoken translation and its language. The
 * second leaves Spanish without a voice and checks that the page reports this and opens the target
 * picker.
 */
package com.garrefen.translate.mt;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.mt.MtTestSupport.installRecognizer;
import static com.garrefen.translate.mt.MtTestSupport.installVoices;
import static com.garrefen.translate.mt.MtTestSupport.speak;
import static com.garrefen.translate.mt.MtTestSupport.startApp;
import static com.garrefen.translate.mt.MtTestSupport.tap;
import static com.garrefen.translate.mt.MtTestSupport.text;
import static com.garrefen.translate.mt.MtTestSupport.ttsReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The speech-to-speech page, opened from the free-translation page. */
@RunWith(RobolectricTestRunner.class)
public class SpeechToSpeechTest {

    @Test
    public void speechIsTranslatedBothWaysAndSpokenInTheOtherLanguage() {
        // The recogniser and the voices are set up before the page opens, since its languages are
        // checked as soon as the engine is ready.
        installRecognizer("en-US", "es-ES");
        installVoices("en", "es");
        HomeActivity home = startApp();
        tap(home, R.id.buttonSpeechTextEntry);
        tap(home, R.id.tv_try_speech_to_speech_translations);
        TextToSpeech tts = ttsReady();
        assertFalse(home.findViewById(R.id.flPleaseWaitContainer).isShown());
        assertEquals("English", text(home, R.id.tvSourceLanguage));
        assertEquals("Spanish", text(home, R.id.tv_language_target));

        tap(home, R.id.buttonStartStopSpeechInput);
        // speak hands the words to the latest SpeechRecognizer as a result, then ends speech. The
        // translation arrives later, so waitUntil polls until the second text is filled.
        speak("good night");
        waitUntil(() -> text(home, R.id.tv_second_translate).length() > 0);
        assertEquals("good night", text(home, R.id.tv_first_translate));
        assertEquals("buenas noches", text(home, R.id.tv_second_translate));
        assertEquals("buenas noches", shadowOf(tts).getLastSpokenText());
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());

        // Tapping the second language's control switches the listening side, so Spanish speech is
        // translated into English and the English is spoken.
        tap(home, R.id.im_second_language);
        speak("gracias");
        waitUntil(() -> text(home, R.id.tv_first_translate).equals("thank you"));
        assertEquals("gracias", text(home, R.id.tv_second_translate));
        assertEquals("thank you", shadowOf(tts).getLastSpokenText());
        assertEquals("en", shadowOf(tts).getCurrentLanguage().getLanguage());

        // The arrow beside the first result carries the pair to the text-entry page, with the
        // English as input and the Spanish as its translation.
        tap(home, R.id.im_first_next_arrow);
        assertEquals("thank you", text(home, R.id.et_text_input));
        assertEquals("gracias", text(home, R.id.tv_translated_text));
    }

    @Test
    public void aLanguageWithoutAVoiceIsReportedAndLeftUnchosen() {
        installRecognizer("en-US", "es-ES");
        // Only English has a voice, so the default Spanish target cannot be spoken.
        installVoices("en");
        HomeActivity home = startApp();
        tap(home, R.id.buttonSpeechTextEntry);
        tap(home, R.id.tv_try_speech_to_speech_translations);
        ttsReady();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Spanish is not supported for voice interpretation. Please select another target language.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The target is left unset and shows its placeholder label.
        assertEquals("Target Language", text(home, R.id.tv_language_target));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog opens the language picker, whose list has no rows in this setup.
        idle();
        assertTrue(home.findViewById(R.id.clLanguageSelectContainer).isShown());
        assertEquals(0, ((ListView) home.findViewById(R.id.lvLanguages)).getAdapter().getCount());
    }
}
