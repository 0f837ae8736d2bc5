/*
 * Buys plan "2" for a fresh account before the app starts, logs in, opens billing history and
 * checks the purchase row with its price. Tapping the invoice opens a WebView fragment; since
 * Robolectric's WebView only records the URL it was asked to load, the test fetches that URL
 * itself and checks the page names the plan.
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garrefen.translate.Fragments.InvoiceWebviewFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BillingHistoryTest {

    @Test
    public void billingHistoryListsThePurchaseAndOpensItsInvoice() throws Exception {
        subscribe(register("plans-billing@example.com"), "2");
        HomeActivity home = loggedInHome("plans-billing@example.com");

        tapSidebarRow(home, R.id.rb_nav_billing_history);
        waitUntil(() -> screenTexts(home).contains("Basic plan"));
        // The price here is shown with a space after the sign.
        assertTrue(screenTexts(home).contains("$ 4.99"));

        home.findViewById(R.id.tvInvoice).performClick();
        idle();
        assertTrue(shownFragment(home) instanceof InvoiceWebviewFragment);
        String url = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        // Reads the invoice page directly from the loaded URL, as the shadow WebView renders
        // nothing.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("Basic plan"));
    }
}
