/*
 * Drives the free-translation page of HomeActivity from app start, using MtTestSupport helpers to
 * tap views, read their text and install a fake recognizer, voices and camera. Text is entered in
 * a dialog field opened by tapping the main input, and a tap on the status container starts
 * translation; type and translate wrap those steps, and page returns the fragment currently shown.
 * The tests cover typed, spoken and photographed text, the daily character quota, live
 * translation, the language list with recents, search, swap and detection, speaking, copying and
 * sharing a result, and the links to human translation. The default pair is English to Spanish,
 * which every expected Spanish result depends on.
 */
package com.garrefen.translate.mt;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.mt.MtTestSupport.installCamera;
import static com.garrefen.translate.mt.MtTestSupport.installRecognizer;
import static com.garrefen.translate.mt.MtTestSupport.installVoices;
import static com.garrefen.translate.mt.MtTestSupport.pick;
import static com.garrefen.translate.mt.MtTestSupport.speak;
import static com.garrefen.translate.mt.MtTestSupport.startApp;
import static com.garrefen.translate.mt.MtTestSupport.takePhotoOf;
import static com.garrefen.translate.mt.MtTestSupport.tap;
import static com.garrefen.translate.mt.MtTestSupport.text;
import static com.garrefen.translate.mt.MtTestSupport.ttsReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garrefen.translate.Fragments.FreeTranslationFragment;
import com.garrefen.translate.Fragments.SubscriptionsFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** The free-translation page, from the phone app's start. */
@RunWith(RobolectricTestRunner.class)
public class FreeTranslationTest {

    /**
     * Tapping the main input opens the dialog, whose own field receives the words. idle then lets
     * the page react to the change, since live translation and language detection are waited for
     * after this helper alone.
     */
    private static void type(HomeActivity home, String words) {
        tap(home, R.id.et_text_input);
        ((TextView) home.findViewById(R.id.et_dialog_text_input)).setText(words);
        idle();
    }

    /**
     * The wait ends once the main result view holds any text, so callers read a finished result.
     */
    private static void translate(HomeActivity home, String words) {
        type(home, words);
        tap(home, R.id.flStatusContainer);
        waitUntil(() -> text(home, R.id.tv_translated_text).length() > 0);
    }

    /**
     * Tests compare this fragment's class to tell which page a navigation left on screen.
     */
    private static Fragment page(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void typedTextIsTranslatedWithTheDailyCharacters() {
        HomeActivity home = startApp();
        assertEquals("English", text(home, R.id.buttonSourceLanguage));
        assertEquals("Spanish", text(home, R.id.buttonTargetLanguage));

        translate(home, "Good morning");

        assertEquals("Buenos días", text(home, R.id.tv_translated_text));
        assertEquals("Good morning", text(home, R.id.et_text_input));
        assertTrue(home.findViewById(R.id.tvSummaryDailyCharacters).isShown());
        // 988 is 1000 less the 12 characters of "Good morning".
        assertEquals("Daily character limit 988/1000", text(home, R.id.tvSummaryDailyCharacters));
    }

    @Test
    public void theQuotaAnswerOpensTheUpgradeDialog() {
        HomeActivity home = startApp();
        // A char array of 1001 zeros with each replaced by 'a' gives 1001 letters, one over the
        // daily limit of 1000.
        type(home, new String(new char[1001]).replace('\0', 'a'));
        tap(home, R.id.flStatusContainer);
        // Over the limit, an alert dialog appears instead of a result, and the dialog's result
        // view stays empty.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("You have reached your daily limit of 1000 characters"));
        assertEquals("", text(home, R.id.tv__dialog_translated_text));
        // The upgrade page opens; its plan list (the plans screens' part) is not waited for.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Only one main-looper task is run, and then the pending fragment transactions are
        // executed. That is enough for the page change to land without idling into the plan list's
        // loading.
        shadowOf(Looper.getMainLooper()).runOneTask();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page(home) instanceof SubscriptionsFragment);
    }

    @Test
    public void liveTranslationIsSwitchedOnAndTheWatchIsTold() {
        HomeActivity home = startApp();
        // The switch alone stores live_translations as true, changes its label and shows the
        // confirmation toast.
        tap(home, R.id.switchLiveTranslations);

        assertTrue(SPUser.getBooleanValue(home, "live_translations"));
        assertEquals("Turn it off", text(home, R.id.tvTrunItOffOn));
        assertEquals("Data Saved Live Translation", ShadowToast.getTextOfLatestToast());

        // With live translation on, typing alone fills the dialog's result, with no tap on the
        // status container.
        type(home, "Thank you");
        waitUntil(() -> text(home, R.id.tv__dialog_translated_text).length() > 0);
        assertEquals("Gracias", text(home, R.id.tv__dialog_translated_text));
        assertTrue(home.findViewById(R.id.free_translation_text_entry).isShown());
        // Each of the target sound, copy and share views must be clickable and at full alpha once
        // a result exists.
        for (int id : new int[] {R.id.im_Target_sound, R.id.im_Target_copy, R.id.im_Target_share}) {
            assertTrue(home.findViewById(id).isClickable() && home.findViewById(id).getAlpha() == 1f);
        }
    }

    @Test
    public void spokenTextIsRecognisedAndTranslated() {
        // The recognizer is installed for both language tags, and its intent must ask for en-US to
        // match the English source.
        installRecognizer("en-US", "es-ES");
        HomeActivity home = startApp();
        tap(home, R.id.buttonSpeechTextEntry);

        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals("en-US", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Speak now (English)", text(home, R.id.tv_speak_now_source_lang));
        // The spoken words land in the dialog field, but translation still needs the tap below.
        speak("good night");
        assertEquals("good night", text(home, R.id.et_dialog_text_input));

        tap(home, R.id.flStatusContainer);
        waitUntil(() -> text(home, R.id.tv_translated_text).length() > 0);
        assertEquals("buenas noches", text(home, R.id.tv_translated_text));
    }

    @Test
    public void theTranslationIsSpokenCopiedAndShared() {
        installVoices("en", "es");
        HomeActivity home = startApp();
        // The speech shadow records what this engine, obtained from ttsReady, is asked to say.
        TextToSpeech tts = ttsReady();
        translate(home, "Thank you");

        tap(home, R.id.im_sound);
        // The sound button speaks the translation, not the source, with the voice language set to
        // Spanish.
        assertEquals("Gracias", shadowOf(tts).getLastSpokenText());
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());

        tap(home, R.id.im_copy);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the translation in the clipboard as the first item of the primary clip.
        assertEquals("Gracias", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(home, R.id.im_share);
        // Sharing goes through a chooser. The wrapped intent's text begins with the translation
        // and a newline, and nothing after that is checked.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gracias\n"));
    }

    @Test
    public void languagesAreChosenFromTheListWithRecentsAndSearchAndSwapped() {
        HomeActivity home = startApp();
        ListView list = home.findViewById(R.id.lvLanguages);

        tap(home, R.id.buttonTargetLanguage);
        assertEquals("Target Language", text(home, R.id.tv_language_header_title));
        ((TextView) home.findViewById(R.id.etSearchLanguages)).setText("fre");
        idle();
        pick(list, "French");
        assertEquals("French", text(home, R.id.buttonTargetLanguage));

        tap(home, R.id.buttonTargetLanguage);
        // On the second opening, row 1 holds the recents header and row 2 holds the French just
        // chosen.
        assertEquals("Recent Languages", MtTestSupport.rowText(list, 1));
        assertEquals("French", MtTestSupport.rowText(list, 2));
        pick(list, "German");
        assertEquals("German", text(home, R.id.buttonTargetLanguage));
        // The chosen target is stored as its code, "de", under translate_language_code.
        assertEquals("de", SPUser.getValue(home, "translate_language_code"));

        // The swap exchanges both the button texts and the two stored codes.
        tap(home, R.id.buttonSwitchLanguage);
        assertEquals("German", text(home, R.id.buttonSourceLanguage));
        assertEquals("English", text(home, R.id.buttonTargetLanguage));
        assertEquals("de", SPUser.getValue(home, "source_language_code"));
        assertEquals("en", SPUser.getValue(home, "translate_language_code"));
    }

    @Test
    public void theDeviceLanguageIsPickedFromTheList() {
        HomeActivity home = startApp();
        ListView list = home.findViewById(R.id.lvLanguages);
        tap(home, R.id.buttonSourceLanguage);
        pick(list, "Italian");
        assertEquals("Italian", text(home, R.id.buttonSourceLanguage));

        tap(home, R.id.buttonSourceLanguage);
        // Row 0 is built through the adapter and clicked directly. It sets the source back to
        // English, the device language under Robolectric's default locale.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals("English", text(home, R.id.buttonSourceLanguage));
        assertEquals("en", SPUser.getValue(home, "source_language_code"));
    }

    @Test
    public void theDetectedLanguageIsSuggestedAndSetsTheSource() {
        HomeActivity home = startApp();
        // Typing Chinese text brings up the detection row offering Chinese. Tapping it sets the
        // source to zh-CN and hides the row again.
        type(home, "你好，早上好。谢谢你的帮助，我们明天见。");
        waitUntil(() -> home.findViewById(R.id.detectedTextLL).isShown());
        assertEquals("Chinese", text(home, R.id.detectedTextTV));

        tap(home, R.id.detectedTextTV);
        assertEquals("Chinese", text(home, R.id.buttonSourceLanguage));
        assertEquals("zh-CN", SPUser.getValue(home, "source_language_code"));
        assertFalse(home.findViewById(R.id.detectedTextLL).isShown());
    }

    @Test
    public void printedTextIsReadFromAPhotoAndTranslated() throws Exception {
        installCamera();
        HomeActivity home = startApp();
        tap(home, R.id.cameraTextOcr);
        assertEquals("English - Spanish", text(home, R.id.tv_source_target_language));

        // takePhotoOf answers the camera request with a photo of the words. The read text is
        // compared after trimming, once the row below it is shown.
        takePhotoOf(home, shadowOf(home).getNextStartedActivityForResult().intent, "Good morning");
        waitUntil(() -> home.findViewById(R.id.txt_more_ll).isShown());
        assertEquals("Good morning", text(home, R.id.capture_txt).trim());

        // Done carries the read text into the main input, and the translation follows.
        tap(home, R.id.btn_done);
        waitUntil(() -> text(home, R.id.tv_translated_text).length() > 0);
        assertEquals("Good morning", text(home, R.id.et_text_input).trim());
        assertEquals("Buenos días", text(home, R.id.tv_translated_text).trim());
    }

    @Test
    public void photoTextIsOfferedOnlyForAnEnglishSource() {
        installCamera();
        HomeActivity home = startApp();
        // After the swap the source is Spanish, so the photo option shows the dialog_msg dialog
        // and the page stays on FreeTranslationFragment.
        tap(home, R.id.buttonSwitchLanguage);
        assertEquals("Spanish", text(home, R.id.buttonSourceLanguage));
        tap(home, R.id.cameraTextOcr);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.dialog_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        idle();
        assertTrue(page(home) instanceof FreeTranslationFragment);
    }

    @Test
    public void humanTranslationIsAskedForFromBothLinks() {
        // Only HomeActivity's switch to the human-translation page is read here: the order form it
        // then shows belongs to the orders screens, so the page change is not run.
        HomeActivity home = startApp();
        // Both links select the tab at HomeActivity.PAGE_HUMAN_TRANSLATION. The second link is
        // tried after going back to the translate tab, so each click is seen to move the selection
        // on its own.
        TabLayout pages = home.findViewById(R.id.tl_pages);
        home.findViewById(R.id.rl_request_to_human_translations).performClick();
        assertEquals(HomeActivity.PAGE_HUMAN_TRANSLATION, pages.getSelectedTabPosition());
        assertTrue(home.findViewById(R.id.tl_human_translation).isShown());

        pages.getTabAt(HomeActivity.PAGE_TRANSLATE).select();
        home.findViewById(R.id.tv_human_translation).performClick();
        assertEquals(HomeActivity.PAGE_HUMAN_TRANSLATION, pages.getSelectedTabPosition());
    }
}
