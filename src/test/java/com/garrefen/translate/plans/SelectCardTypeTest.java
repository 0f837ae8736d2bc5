/*
 * Checks the card-type screen for a registered, logged-in user. The test fetches the plan list
 * through AppTestSupport.post and opens the screen with the third plan through the home activity's
 * fragment switch. It expects that plan's price on screen, then taps the credit-card option and
 * waits for the method screen to show the same price.
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.post;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertTrue;

import com.garrefen.translate.Fragments.SelectMethodFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.WsPlanListData;
import com.garrefen.translate.util.FragmentEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCardTypeTest {

    @Test
    public void cardTypeScreenShowsTheAmountAndGoesOnToPay() throws Exception {
        register("plans-cardtype@example.com");
        HomeActivity home = loggedInHome("plans-cardtype@example.com");
        // Index 2 is the third entry of the returned plans array; the test relies on it being the
        // plan priced at $9.99, the price asserted below.
        WsPlanListData standard = new Gson().fromJson(
                post("getTranslationPlanList", "user_id", "").getAsJsonArray("plans").get(2), WsPlanListData.class);

        // Nothing in the app opens this screen; it is opened as the host opens every screen.
        home.changeFragment(FragmentEntry.SELECT_CARD_TYPE, standard);
        idle();
        assertTrue(screenTexts(home).contains("$9.99"));

        home.findViewById(R.id.rb_creditcard).performClick();
        // Waiting instead of asserting at once gives the switch time to finish, and the price must
        // carry over to the next screen.
        waitUntil(() -> shownFragment(home) instanceof SelectMethodFragment && screenTexts(home).contains("$9.99"));
    }
}
