/*
 * Drives the human-translation quote workflow end to end in Robolectric: set an account, launch
 * the phone app, place text orders, open the project list and a project, then pay, discuss,
 * decline or ask for status. Each test checks both what the screen shows and the quote record read
 * back through server(), found by the test's own email so records of different tests stay apart.
 * Tests that need a successful payment turn the gateway to paid and back off in a finally block
 * around that step.
 */
package com.garrefen.translate.orders;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.AppTestSupport.leaveBeforeTheReply;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.startPhoneApp;
import static com.garrefen.translate.AppTestSupport.visibleTexts;
import static com.garrefen.translate.AppTestSupport.waitForReplies;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.orders.OrdersTestSupport.openHumanTranslation;
import static com.garrefen.translate.orders.OrdersTestSupport.openProject;
import static com.garrefen.translate.orders.OrdersTestSupport.placeTextOrder;
import static com.garrefen.translate.orders.OrdersTestSupport.projectList;
import static com.garrefen.translate.orders.OrdersTestSupport.runPaymentSheet;
import static com.garrefen.translate.orders.OrdersTestSupport.shown;
import static com.garrefen.translate.orders.OrdersTestSupport.signedIn;
import static com.garrefen.translate.orders.OrdersTestSupport.tap;
import static com.garrefen.translate.orders.OrdersTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.garrefen.translate.Fragments.OrderDetailFragment;
import com.garrefen.translate.Fragments.QuoteThankyouFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuoteFlowTest {

    @Test
    public void aPlacedOrderIsListedInTrackMyProjects() throws Exception {
        // Set before the app starts; the guest test skips this and the app comes up with no
        // account.
        signedIn("tracker@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "Hello world");

        openHumanTranslation(home, 1);

        ListView projects = projectList(home);
        // One order gives one row, and the count label agrees with it.
        assertEquals(1, projects.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so its texts can be read without the
        // list laying it out.
        List<String> row = visibleTexts(projects.getAdapter().getView(0, null, projects));
        // The row's texts are the failure message, showing what was there instead.
        assertTrue(row.toString(), row.containsAll(List.of("English to French", "Pending Quote Request")));
        assertEquals("1 project", ((TextView) home.findViewById(R.id.tv_projects_count)).getText().toString());
    }

    @Test
    public void aGuestIsOfferedToOrderOrSignUp() {
        HomeActivity home = startPhoneApp();
        openHumanTranslation(home, 1);

        assertTrue(textsOf(home).containsAll(List.of(home.getString(R.string.orders_order_now), home.getString(R.string.orders_sign_up))));
        tap(home, R.id.tv_order_now);
        // Order now leads the guest to the order form rather than to sign-up.
        assertTrue(shown(home) instanceof OrderDetailFragment);
    }

    @Test
    public void aProjectRowOpensTheQuoteDetails() throws Exception {
        signedIn("details@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "One two three");
        openHumanTranslation(home, 1);

        openProject(home, 0);

        // The reference on screen is the name the server gave the first quote of this account.
        String name = server().quotesOfEmail("details@example.com").get(0).get("name").getAsString();
        assertEquals(name, ((TextView) home.findViewById(R.id.tv_reference)).getText().toString());
        List<String> texts = textsOf(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("English - French", "Pending Quote Request", "Translation",
                home.getString(R.string.unpaid))));
        // Without priceQuotes before opening, the quote has no price and the pay button stays
        // hidden; the payment tests price first.
        assertFalse(home.findViewById(R.id.btn_pay_now).isShown());
    }

    @Test
    public void aPaymentTheGatewayDeclinesShowsThePaymentError() throws Exception {
        signedIn("declined.card@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "Words to pay for");
        // Priced before the project opens, so the details load with the pay button.
        server().priceQuotes();
        openHumanTranslation(home, 1);
        openProject(home, 0);

        // Primes the result the payment sheet will return; runPaymentSheet then hands it to the
        // app.
        DropInActivity.setNextResult(new DropInResult("PAYPAL", "nonce-1"));
        tap(home, R.id.btn_pay_now);
        runPaymentSheet(home);

        // The payment reply is asynchronous; the null check is needed because no alert dialog
        // exists until one is built.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.title_payment_error), shadowOf(error).getTitle());
        assertTrue(shadowOf(error).getMessage().toString().contains("declined"));
        // The gateway is left unpaid here, so the quote stays Unpaid and the error message reports
        // the decline.
        assertEquals("Unpaid", server().quotesOfEmail("declined.card@example.com").get(0).get("approval_payment_dd_c").getAsString());
    }

    @Test
    public void aPaidQuoteLeadsToTheThankYou() throws Exception {
        signedIn("payer@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "Words to pay for");
        server().priceQuotes();
        openHumanTranslation(home, 1);
        openProject(home, 0);

        // Reset in finally so a failed wait does not leave the gateway paid for what runs after.
        server().setGatewayPaid(true);
        try {
            DropInActivity.setNextResult(new DropInResult("PAYPAL", "nonce-2"));
            tap(home, R.id.btn_pay_now);
            runPaymentSheet(home);
            waitUntil(() -> shown(home) instanceof QuoteThankyouFragment);
        } finally {
            server().setGatewayPaid(false);
        }
        assertTrue(textsOf(home).contains(home.getString(R.string.thankyou_payment)));
        JsonObject quote = server().quotesOfEmail("payer@example.com").get(0);
        assertEquals("Paid", quote.get("approval_payment_dd_c").getAsString());
        // The method is stored in lower case though the drop-in result carried it in upper case.
        assertEquals("paypal", quote.get("payment_method_c").getAsString());
    }

    @Test
    public void oneQuoteIsDiscussedAndAnotherDeclined() throws Exception {
        signedIn("haggler@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "The first text");
        // Two orders give two projects; their order in the list need not match the server's order.
        placeTextOrder(home, "The second text");
        server().priceQuotes();
        openHumanTranslation(home, 1);

        openProject(home, 0);
        tap(home, R.id.btn_let_talk);
        ((TextView) home.findViewById(R.id.et_discuss_reason)).setText("Can you do it for less?");
        tap(home, R.id.btn_sumbit_discuss_quote);
        waitUntil(() -> shown(home) instanceof QuoteThankyouFragment);
        // The number appears with spaces in the text, while the dial intent below carries the
        // digits without them.
        assertTrue(textsOf(home).contains(home.getString(R.string.lets_talk_about_it_call_number, "+1 555 0100 200")));
        tapLink(home.findViewById(R.id.tv_lets_talk_about_it_call_number));
        // getNextStartedActivity takes the intent off the queue, so the next call sees the email
        // link's intent.
        assertEquals("tel:+15550100200", shadowOf(app()).getNextStartedActivity().getDataString());
        tapLink(home.findViewById(R.id.tv_lets_talk_about_it_email));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());

        tap(home, R.id.btn_back_to_dashborad);
        // Row 0 is opened again; the checks below pass only if it now leads to the other quote.
        openProject(home, 0);
        tap(home, R.id.btn_dont_approve);
        tap(home, R.id.rb_price_was_too_high);
        // Both reasons are tapped and both end up stored, as checked below.
        tap(home, R.id.rb_other);
        ((TextView) home.findViewById(R.id.et_other_reason)).setText("Found another translator");
        tap(home, R.id.btn_sumbit_do_not_approve);
        waitUntil(() -> shown(home) instanceof QuoteThankyouFragment);
        assertTrue(home.findViewById(R.id.tv_donot_approve_para_first).isShown());

        List<JsonObject> quotes = server().quotesOfEmail("haggler@example.com");
        // Picks quotes by status because the server's list order is not tied to the screen's row
        // order.
        JsonObject discussed = quotes.get(0).get("project_status").getAsString().equals("Quote Under Discussion") ? quotes.get(0) : quotes.get(1);
        JsonObject declined = discussed == quotes.get(0) ? quotes.get(1) : quotes.get(0);
        assertEquals("Can you do it for less?", discussed.get("discussion").getAsString());
        assertEquals("Quote Declined", declined.get("project_status").getAsString());
        // Comparing as sets ignores the order of the stored reasons.
        assertEquals(Set.of("Price", "Others"), Set.of(declined.get("decline_reasons").getAsString().split(",")));
        assertEquals("Found another translator", declined.get("decline_other_reason").getAsString());
    }

    @Test
    public void aUserWhoLeavesTheDiscussionBeforeTheReplyIsShownNothing() throws Exception {
        signedIn("talker@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "The text");
        server().priceQuotes();
        openHumanTranslation(home, 1);
        openProject(home, 0);
        tap(home, R.id.btn_let_talk);
        ((TextView) home.findViewById(R.id.et_discuss_reason)).setText("Can you do it for less?");
        // No wait between the click and leaving; waitForReplies then lets the pending reply land
        // after the screen is gone, and no thank-you may appear.
        home.findViewById(R.id.btn_sumbit_discuss_quote).performClick();
        leaveBeforeTheReply(home);

        waitForReplies();
        assertFalse(shown(home) instanceof QuoteThankyouFragment);
    }

    @Test
    public void aStatusUpdateIsAskedForAProjectInProgress() throws Exception {
        signedIn("status@example.com");
        HomeActivity home = startPhoneApp();
        placeTextOrder(home, "Status please");
        server().priceQuotes();
        JsonObject quote = server().quotesOfEmail("status@example.com").get(0);
        server().setGatewayPaid(true);
        try {
            // Pays through the service interface instead of the screen; execute runs the call on
            // the test thread, so the quote is paid before the project is opened.
            DTServiceGenerator.createService(DTServiceInterface.class).doCallpayment(quote.get("amount").getAsString(), "nonce-3",
                    "paypal", quote.get("id").getAsString(), "Quote").execute();
        } finally {
            server().setGatewayPaid(false);
        }
        openHumanTranslation(home, 1);
        openProject(home, 0);

        tap(home, R.id.btn_check_status);
        // The get-status button lives in the dialog opened above, not in the activity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_get_status));

        // Waits for the confirmation dialog, the one holding the OK button, to become the latest.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_status_requested_ok) != null);
        // The check-status button now reads as already requested.
        assertEquals(home.getString(R.string.orders_status_requested), ((TextView) home.findViewById(R.id.btn_check_status)).getText().toString());
        assertEquals("Requested", server().quotesOfEmail("status@example.com").get(0).get("status_request_c").getAsString());
    }

    /**
     * Taps the first clickable span; a text with no span throws on the empty array, and a
     * non-spanned text fails the cast.
     */
    private static void tapLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }
}
