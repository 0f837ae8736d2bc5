/*
 * Robolectric test that builds order-flow activities directly with Robolectric.buildActivity and
 * setup, which runs each one through create, start and resume. For each screen it checks that its
 * string resources are among the visible texts gathered by textsOf. On the two thank-you screens
 * that have a back control, it taps that control and reads the intent recorded as started. The
 * activities are built one after another in a single test and share the application's record of
 * started activities.
 */
package com.garrefen.translate.orders;

import static com.garrefen.translate.AppTestSupport.app;
import static com.garrefen.translate.orders.OrdersTestSupport.tap;
import static com.garrefen.translate.orders.OrdersTestSupport.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrefen.translate.DecideLaterActivity;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.PaymentThankyouActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.RejectQuoteActivity;
import com.garrefen.translate.RejectQuoteThankyouActivity;
import com.garrefen.translate.ThankYouScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Screens of an earlier version of the order flow: nothing in the app opens them, but each runs
 * when started.
 */
@RunWith(RobolectricTestRunner.class)
public class EarlierScreensTest {

    @Test
    public void theEarlierOrderScreensRunWhenStarted() {
        Activity reject = Robolectric.buildActivity(RejectQuoteActivity.class).setup().get();
        assertTrue(textsOf(reject).contains(reject.getString(R.string.orders_why_not_approve)));
        Activity decideLater = Robolectric.buildActivity(DecideLaterActivity.class).setup().get();
        assertTrue(textsOf(decideLater).contains(decideLater.getString(R.string.orders_decide_later)));
        Activity placed = Robolectric.buildActivity(ThankYouScreen.class).setup().get();
        assertTrue(textsOf(placed).containsAll(List.of(placed.getString(R.string.order_has_been_placed),
                placed.getString(R.string.signup_for_discount))));

        Activity rejected = Robolectric.buildActivity(RejectQuoteThankyouActivity.class).setup().get();
        assertTrue(textsOf(rejected).contains(rejected.getString(R.string.orders_feedback_thanks)));
        // The quote-rejected screen's back control starts HomeActivity with the human-translation
        // feature as the HOME_FEATURE_KEY extra.
        tap(rejected.findViewById(R.id.btn_back_to_dashborad));
        // The start is read from the application's shadow, which records the next started
        // activity.
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION, home.getStringExtra(HomeActivity.HOME_FEATURE_KEY));

        Activity paid = Robolectric.buildActivity(PaymentThankyouActivity.class).setup().get();
        assertTrue(textsOf(paid).containsAll(List.of(paid.getString(R.string.payment_received), paid.getString(R.string.thankyou_payment))));
        // For the payment screen's back link, only the class of the started activity is checked.
        tap(paid.findViewById(R.id.tv_back_to_human_translation));
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
