/*
 * Robolectric tests of the human-translation order form, driven through OrdersTestSupport. Most
 * tests sign up an account on the test web service, start the app, open the new-order tab, choose
 * languages in the picker, and add a typed text or a picked device file. The tests check the files
 * the form lists, the quote the server records for an email after an order is placed, the guest
 * details asked of a user who is not signed in, and the size check that stops an oversized file. A
 * placed order ends in QuoteThankyouActivity, built from the recorded start intent once the send
 * has finished.
 */
package com.garrefen.translate.orders;

import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startNext;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.orders.OrdersTestSupport.addText;
import static com.garrefen.translate.orders.OrdersTestSupport.chooseLanguages;
import static com.garrefen.translate.orders.OrdersTestSupport.filesListed;
import static com.garrefen.translate.orders.OrdersTestSupport.openHumanTranslation;
import static com.garrefen.translate.orders.OrdersTestSupport.pickFile;
import static com.garrefen.translate.orders.OrdersTestSupport.shown;
import static com.garrefen.translate.orders.OrdersTestSupport.signedIn;
import static com.garrefen.translate.orders.OrdersTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.garrefen.translate.AppTestSupport.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.TextView;

import com.garrefen.translate.Fragments.OrderDetailFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.QuoteThankyouActivity;
import com.garrefen.translate.R;
import com.google.gson.JsonObject;
import com.libaml.android.view.chip.ChipLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import java.util.List;

/**
 * Each test uses its own email, so server().quotesOfEmail sees only that test's quotes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {

    @Test
    public void aTextWrittenInTheAppIsSavedAndAddedToTheOrder() throws Exception {
        signedIn("text.writer@example.com");
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "French");

        // The text is saved under the name with a .txt extension, and the order form comes back
        // with it.
        addText(home, "letter", "Dear Sir, please translate this short letter.");

        assertTrue(shown(home) instanceof OrderDetailFragment);
        assertEquals(List.of("letter.txt"), filesListed(home));
        // The target chosen before the text was added is still selected when the form comes back.
        assertEquals("French", ((TextView) home.findViewById(R.id.tv_target_language_selector)).getText().toString());
    }

    @Test
    public void aFilePickedOnTheDeviceIsAddedToTheOrder() throws Exception {
        signedIn("file.picker@example.com");
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "German");

        // The 4096-byte file is written to app storage and returned through the document picker as
        // a content Uri.
        pickFile(home, "contract.pdf", "application/pdf", 4096);

        assertEquals(List.of("contract.pdf"), filesListed(home));
    }

    @Test
    public void aUserOrdersATextAndAPickedFileInTwoLanguages() throws Exception {
        signedIn("orderer@example.com");
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "French", "German");
        // Two targets become two chips, and the quote later receives them as one comma-separated
        // string.
        assertEquals(List.of("French", "German"), ((ChipLayout) home.findViewById(R.id.chipText_langagues)).getText());
        // The chosen date stays the one sent when a text rebuilds the form.
        tap(home, R.id.tv_due_date_value);
        DatePickerDialog dueDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets a date ten days ahead. DatePickerDialog counts months from zero, so the month value
        // is lowered by one; for example, March, which is month value 3, is passed as 2.
        LocalDate due = LocalDate.now().plusDays(10);
        dueDate.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        tap(dueDate.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // This text has five words, and the server records that as word_count 5.
        addText(home, "letter", "Please translate these five words");
        pickFile(home, "contract.pdf", "application/pdf", 4096);
        assertEquals(List.of("letter.txt", "contract.pdf"), filesListed(home));
        ((TextView) home.findViewById(R.id.et_notes)).setText("Formal tone, please");
        tap(home, R.id.switch_certification_required);

        tap(home, R.id.tv_place_order);

        // The order is sent asynchronously, so the test polls until a started activity is
        // recorded, then builds the thank-you screen from that intent.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        QuoteThankyouActivity thanks = startNext(QuoteThankyouActivity.class);
        assertTrue(visibleTexts(thanks.getWindow().getDecorView()).contains(thanks.getString(R.string.you_will_receive_notification)));
        JsonObject quote = server().quotesOfEmail("orderer@example.com").get(0);
        assertEquals("English", quote.get("source_language").getAsString());
        assertEquals("French, German", quote.get("target_language").getAsString());
        // Files are sent in the order they were added: the text first, then the picked file.
        assertEquals("[\"letter.txt\",\"contract.pdf\"]", quote.get("files").toString());
        assertEquals("5", quote.get("word_count").getAsString());
        // due_date is compared in ISO form, as LocalDate.toString gives it, for example
        // 2030-04-15.
        assertEquals(due.toString(), quote.get("due_date").getAsString());
        assertEquals("Formal tone, please", quote.get("description").getAsString());
        assertEquals("Pending Quote Request", quote.get("project_status").getAsString());
    }

    @Test
    public void aGuestGivesAValidEmailBeforeTheOrderIsSent() throws Exception {
        // No signedIn call here, so tapping place order shows the guest form instead of sending
        // the order.
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "French");
        addText(home, "note", "A short note");
        tap(home, R.id.tv_place_order);
        assertTrue(home.findViewById(R.id.view_guest_order).isShown());
        ((TextView) home.findViewById(R.id.et_name_guest)).setText("Gus");
        ((TextView) home.findViewById(R.id.et_last_name)).setText("Guest");
        ((TextView) home.findViewById(R.id.et_email_guest)).setText("gus.guest@");

        tap(home, R.id.btn_proced_guest);
        // An address with nothing after the @ brings up the valid-email toast.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.valid_email_address)));

        ((TextView) home.findViewById(R.id.et_email_guest)).setText("gus.guest@example.com");
        tap(home, R.id.btn_proced_guest);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        QuoteThankyouActivity thanks = startNext(QuoteThankyouActivity.class);
        assertTrue(visibleTexts(thanks.getWindow().getDecorView()).contains(thanks.getString(R.string.guest_user_submission_message)));
        // The guest's first name is stored with the quote under the guest's email.
        assertEquals("Gus", server().quotesOfEmail("gus.guest@example.com").get(0).get("contact_fname").getAsString());
    }

    @Test
    public void filesOverTwentyMegabytesAreNotSent() throws Exception {
        signedIn("big.files@example.com");
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 0);
        chooseLanguages(home, "English", "French");
        // 21 × 1024 × 1024 = 22,020,096 bytes, just over twenty megabytes.
        pickFile(home, "scan.pdf", "application/pdf", 21 * 1024 * 1024);

        tap(home, R.id.tv_place_order);

        // The toast shows, and the server holds no quote for this account.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.not_20_mb)));
        assertTrue(server().quotesOfEmail("big.files@example.com").isEmpty());
    }
}
