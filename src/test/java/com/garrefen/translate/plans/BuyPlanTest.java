/*
 * Covers buying and changing plans from the subscriptions screen. A guest tapping a plan is sent
 * through SignUpActivity for a result, which the test builds and feeds back by hand, then lands on
 * payment, where a new card is declined. A user on plan "3" with a saved card downgrades to Basic
 * with the gateway set to paid, and the sidebar and translate page show the new plan at once. The
 * @After hook sets the gateway back to unpaid after every test.
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.SignUpActivity;
import com.garrefen.translate.Fragments.FreeTranslationFragment;
import com.garrefen.translate.Fragments.SelectMethodFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BuyPlanTest {

    @After
    public void unpaid() {
        // The downgrade test turns the gateway to paid with no finally; this puts it back even
        // when that test fails.
        server().setGatewayPaid(false);
    }

    @Test
    public void guestSignsUpComesBackWithThePlanAndANewCardIsDeclined() {
        HomeActivity home = phoneApp().get();
        openSubscriptions(home);
        planRow(home, "Basic").performClick();

        // Takes the sign-up request the tap started, so the activity can be built from its intent.
        ShadowActivity.IntentForResult signUpRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, signUpRequest.requestCode);
        // Robolectric does not launch started activities, so sign-up is built and set up here.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpRequest.intent).setup().get();
        ((EditText) signUp.findViewById(R.id.et_name)).setText("Sam");
        ((EditText) signUp.findViewById(R.id.et_lastname)).setText("Guest");
        ((EditText) signUp.findViewById(R.id.et_email)).setText("plans-guest@example.com");
        ((EditText) signUp.findViewById(R.id.et_password)).setText(PASSWORD);
        signUp.findViewById(R.id.tv_signup).performClick();
        waitUntil(() -> dialogTexts().contains(signUp.getString(R.string.title_signup_success)));
        tapDialogButton(android.R.id.button1);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Hands the sign-up result back to home as the system would on return.
        shadowOf(home).receiveResult(signUpRequest.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());

        // Still on the free plan, the new account goes straight on to pay for Basic.
        waitUntil(() -> shownFragment(home) instanceof SelectMethodFragment
                && home.findViewById(R.id.llCardDetailsContainer) != null
                && home.findViewById(R.id.llCardDetailsContainer).isShown());
        assertTrue(screenTexts(home).contains("$4.99"));
        typeCard(home.findViewById(R.id.card_form), VISA);
        home.findViewById(R.id.buttonPayment).performClick();

        // The gateway is unpaid, so the card payment fails and the plan stays "1".
        waitUntil(() -> dialogTexts().contains(home.getString(R.string.payment_failed)));
        assertTrue(dialogTexts().toString().contains("declined"));
        assertEquals("1", server().findUserByEmail("plans-guest@example.com").get("plan_id").getAsString());
    }

    @Test
    public void aGuestWhoLeavesTheLoginScreenStaysOnSignUp() {
        HomeActivity home = phoneApp().get();
        openSubscriptions(home);
        planRow(home, "Basic").performClick();
        ShadowActivity.IntentForResult signUpRequest = shadowOf(home).getNextStartedActivityForResult();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpRequest.intent).setup().get();

        // Sign-in is started for a result; a cancel with no data is delivered and sign-up must
        // stay open.
        signUp.findViewById(R.id.signInNow).performClick();
        ShadowActivity.IntentForResult loginRequest = shadowOf(signUp).getNextStartedActivityForResult();
        shadowOf(signUp).receiveResult(loginRequest.intent, Activity.RESULT_CANCELED, null);

        assertFalse(signUp.isFinishing());
    }

    @Test
    public void downgradeWithASavedCardPaysWhereTheGatewayIsPaid() throws Exception {
        String userId = register("plans-downgrade@example.com");
        // Plan "3" is one the app counts as above Basic, since choosing Basic asks to downgrade.
        subscribe(userId, "3");
        // A saved card makes the payment screen offer it instead of the card form.
        saveCard(userId);
        HomeActivity home = loggedInHome("plans-downgrade@example.com");
        openSubscriptions(home);

        planRow(home, "Basic").performClick();
        idle();
        assertTrue(dialogTexts().contains(home.getString(R.string.title_downgrade_plan)));
        tapDialogButton(android.R.id.button1);
        // instanceof also guards against null while the payment screen loads.
        waitUntil(() -> home.findViewById(R.id.rb_creditcard) instanceof RadioButton);
        RadioButton savedCard = home.findViewById(R.id.rb_creditcard);
        // The label shows the last four digits of the saved VISA number.
        assertEquals("Visa - 1111", savedCard.getText().toString());
        assertTrue(savedCard.isChecked());

        // Set paid only now, after the card is shown; @After resets it.
        server().setGatewayPaid(true);
        home.findViewById(R.id.buttonPayment).performClick();
        waitUntil(() -> screenTexts(home).contains(home.getString(R.string.payment_successful)));
        // Basic is plan "2", matching the purchase used in the billing test.
        assertEquals("2", server().findUserByEmail("plans-downgrade@example.com").get("plan_id").getAsString());

        // Right after the purchase the sidebar and the translate page show the new plan.
        assertEquals("Back to Dashboard", ((TextView) home.findViewById(R.id.btn_back_to_dashborad)).getText().toString());
        home.findViewById(R.id.btn_back_to_dashborad).performClick();
        waitUntil(() -> shownFragment(home) instanceof FreeTranslationFragment && home.findViewById(R.id.tvSummaryDailyCharacters) != null);
        assertEquals("Basic", ((TextView) home.findViewById(R.id.tv_nav_subscriptions_plan)).getText().toString());
        assertEquals("Daily character limit 10000/10000", ((TextView) home.findViewById(R.id.tvSummaryDailyCharacters)).getText().toString());
    }
}
