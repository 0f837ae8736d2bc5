/*
 * Tests the watch translate tile, which opens a source list, a target list, then the translate
 * screen, where the web service translates the typed text into the output view. One test covers a
 * plain translation and the Recent Languages header it leaves at the top of the next source list.
 * Another turns live translation on from the menu, so typing alone must trigger a translation. The
 * last two cover an allowance exactly equal to the daily limit and a quota spent in one request,
 * after which the next request shows the daily-limit dialog and leaves the old output.
 */
package com.garrefen.translate.watch;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.watch.WatchTestSupport.dialogMessage;
import static com.garrefen.translate.watch.WatchTestSupport.listTexts;
import static com.garrefen.translate.watch.WatchTestSupport.startWatch;
import static com.garrefen.translate.watch.WatchTestSupport.tapLanguage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.garrefen.translate.R;
import com.garrefen.translate.activities.DTTranslateActivity;
import com.garrefen.translate.activities.MainActivityWatch;
import com.garrefen.translate.activities.MenuListActivity;
import com.garrefen.translate.activities.TranslateListActivity;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTranslateTest {

    /** The translate tile: source, then target, then the text, translated at the web service. */
    private static DTTranslateActivity openTranslate(MainActivityWatch home, String source, String target) {
        // Clicking the home tile is what starts the first language list; the two taps that follow
        // pick source, then target.
        home.findViewById(R.id.translateView).performClick();
        tapLanguage(startNext(TranslateListActivity.class), source);
        tapLanguage(startNext(TranslateListActivity.class), target);
        return startNext(DTTranslateActivity.class);
    }

    /**
     * Returns the output view straight after the tap; the answer arrives asynchronously, so
     * callers poll it.
     */
    private static TextView translate(DTTranslateActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.TranslteET)).setText(text);
        screen.findViewById(R.id.translateBtn).performClick();
        return screen.findViewById(R.id.translatedTextTV);
    }

    @Test
    public void translatesTheTextIntoTheChosenLanguageAndListsRecentLanguagesFirst() {
        MainActivityWatch home = startWatch();
        TextView out = translate(openTranslate(home, "English", "Spanish"), "hello");
        waitUntil(() -> out.getText().toString().equals("hola"));

        home.findViewById(R.id.translateView).performClick();
        TranslateListActivity sources = startNext(TranslateListActivity.class);
        // After one translation the source list starts with a header row, and English, the
        // language just used, sits right under it.
        assertEquals("Recent Languages", listTexts(sources).get(0));
        assertEquals("English", listTexts(sources).get(1));
        // Rows below the recent ones: the language tapped is the one chosen.
        tapLanguage(sources, "French");
        tapLanguage(startNext(TranslateListActivity.class), "German");
        DTTranslateActivity screen = startNext(DTTranslateActivity.class);
        // Both labels matching the tapped names shows the header rows did not shift which row was
        // taken.
        assertEquals("French", ((TextView) screen.findViewById(R.id.languageSource)).getText().toString());
        assertEquals("German", ((TextView) screen.findViewById(R.id.languageTarget)).getText().toString());
        TextView again = translate(screen, "bonne nuit");
        waitUntil(() -> again.getText().toString().equals("gute Nacht"));
    }

    @Test
    public void withLiveTranslationOnTranslatesWhileTheUserTypes() {
        MainActivityWatch home = startWatch();
        home.findViewById(R.id.menuView).performClick();
        MenuListActivity menu = startNext(MenuListActivity.class);
        // The click toggles the live switch on; the home screen is still alive, so openTranslate
        // clicks its tile next.
        menu.findViewById(R.id.switchLiveTranslations).performClick();

        DTTranslateActivity screen = openTranslate(home, "English", "French");
        ((EditText) screen.findViewById(R.id.TranslteET)).setText("thank you");
        TextView out = screen.findViewById(R.id.translatedTextTV);
        // No translate button is pressed in this test, so the output can only come from
        // translating while the text changes.
        waitUntil(() -> out.getText().toString().equals("merci"));
    }

    @Test
    public void aWholeDailyAllowanceLeftLetsTheTranslationThrough() {
        DTTranslateActivity screen = openTranslate(startWatch(), "English", "Spanish");
        // Set after the screen is built, with the remaining count equal to the daily limit, so
        // exactly nothing has been used.
        SPUser.setValue(app(), "remaining_text_count", "1000");
        SPUser.setValue(app(), "per_day_characters_limit_count", "1000");
        TextView out = translate(screen, "hello");
        waitUntil(() -> out.getText().toString().equals("hola"));
    }

    @Test
    public void aSpentDailyQuotaStopsTheNextTranslation() {
        DTTranslateActivity screen = openTranslate(startWatch(), "English", "Spanish");
        // The free plan's 1000 characters a day, spent in one go.
        StringBuilder text = new StringBuilder();
        // Six-character chunks until the text reaches 1000: 166 chunks make 996, so a 167th makes
        // 1002.
        while (text.length() < 1000) {
            text.append("hello ");
        }
        // Keeps 999 characters and adds one, so the request is exactly 1000 characters, the whole
        // allowance.
        TextView out = translate(screen, text.substring(0, 999) + "o");
        // Only the start is checked because the full output is long.
        waitUntil(() -> out.getText().toString().startsWith("hola hola"));

        // Nine more characters with nothing left must be refused before any translation is sent.
        translate(screen, "thank you");
        waitUntil(() -> dialogMessage() != null);
        // The dialog shows the app's daily_limit_finished string, resolved here for the current
        // locale.
        assertEquals(app().getString(R.string.daily_limit_finished), dialogMessage());
        // The refused request leaves the earlier translation in place.
        assertTrue(out.getText().toString().startsWith("hola hola"));
    }
}
