/*
 * Subscribes a newly registered user to plan id "2", logs in and opens the subscriptions page. It
 * checks that all four plan names and a price appear, that Basic is the current plan with a date
 * range and the stored text quota, and that tapping Standard's info icon shows the discount
 * tooltip. The test runs under a tall 1600dp screen qualifier.
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SubscriptionsTest {

    @Test
    public void plansAndCurrentPlanWithDatesQuotaAndDiscountTooltip() throws Exception {
        subscribe(register("plans-list@example.com"), "2");
        HomeActivity home = loggedInHome("plans-list@example.com");

        openSubscriptions(home);

        List<String> texts = screenTexts(home);
        assertTrue(texts.containsAll(List.of("Free", "Basic", "Standard", "Premium", "$4.99")));
        assertEquals("Basic", currentPlan(home));
        // The pattern is a two-digit day and a month word with an optional year, a dash, then a
        // two-digit day, a month word and a four-digit year, so the start year may be left out.
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\d\\d \\S+( \\d{4})? - \\d\\d \\S+ \\d{4}")));
        // The quota is read from what SPUser holds under remaining_text_count, not from the
        // screen.
        assertEquals("10000", SPUser.getValue(home, "remaining_text_count"));

        // Basic's unused days lower Standard's price; its info icon tells why.
        View standard = planRow(home, "Standard");
        standard.findViewById(R.id.imInfo).performClick();
        idle();
        // The popup is found through the application's shadow, which keeps the latest popup window
        // shown, so the click must have opened it.
        PopupWindow tooltip = Shadows.shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        assertEquals(home.getString(R.string.tooltip_message), ((TextView) tooltip.getContentView()).getText().toString());
    }
}
