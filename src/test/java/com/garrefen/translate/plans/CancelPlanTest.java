/*
 * Buys Basic for a fresh account, opens subscriptions and long-presses the current plan to cancel
 * it. After confirming and closing the result dialog, the screen must mark Free as current and the
 * server must hold plan "1".
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CancelPlanTest {

    @Test
    public void holdingTheCurrentPlanCancelsItBackToFree() throws Exception {
        subscribe(register("plans-cancel@example.com"), "2");
        HomeActivity home = loggedInHome("plans-cancel@example.com");
        openSubscriptions(home);

        // A long press, not a click, on the current plan's row opens the cancel dialog.
        planRow(home, "Basic").performLongClick();
        idle();
        shownDialog().findViewById(R.id.tv_yes_cancel_subscription).performClick();
        waitUntil(() -> dialogTexts().toString().contains("cancelled"));
        tapDialogButton(android.R.id.button1);

        // currentPlan reads the text just before the current-plan label, so this waits until the
        // list is rebuilt.
        waitUntil(() -> currentPlan(home).equals("Free"));
        assertEquals("1", server().findUserByEmail("plans-cancel@example.com").get("plan_id").getAsString());
    }
}
