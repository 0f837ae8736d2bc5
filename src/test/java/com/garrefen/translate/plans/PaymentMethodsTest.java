/*
 * Adds a card from the sidebar's payment-methods screen, checks it is listed on screen and at the
 * server, then removes it and sees both empty. A second test types a number the card form rejects
 * and checks that no dialog opens, the add screen stays and nothing is saved.
 */
package com.garrefen.translate.plans;

import static com.garrefen.translate.AppTestSupport.idle;
import static com.garrefen.translate.AppTestSupport.server;
import static com.garrefen.translate.AppTestSupport.waitUntil;
import static com.garrefen.translate.plans.PlansTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.Fragments.AddNewPaymentMethodFragment;
import com.garrefen.translate.Fragments.PaymentMethodFragment;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.FragmentEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsTest {

    @Test
    public void addACardSeeItListedAndRemoveIt() throws Exception {
        String userId = register("plans-cards@example.com");
        HomeActivity home = loggedInHome("plans-cards@example.com");

        tapSidebarRow(home, R.id.rb_nav_add_payment_method);
        // The list is null until the screen inflates and has no adapter until the cards load.
        waitUntil(() -> cards(home) != null && cards(home).getAdapter() != null);
        home.findViewById(R.id.tv_add_payment_method).performClick();
        idle();
        typeCard(home.findViewById(R.id.card_form), VISA);
        home.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> dialogTexts().contains(home.getString(R.string.success)));
        tapDialogButton(android.R.id.button1);

        waitUntil(() -> shownFragment(home) instanceof PaymentMethodFragment && screenTexts(home).contains("Visa - 1111"));
        assertEquals(1, server().savedCardsOfUser(userId).size());

        // findViewById returns the first remove control; with one card that is its row.
        home.findViewById(R.id.slRemove).performClick();
        waitUntil(() -> cards(home).getAdapter().getItemCount() == 0);
        assertTrue(server().savedCardsOfUser(userId).isEmpty());
    }

    @Test
    public void anInvalidCardNumberIsNotSent() throws Exception {
        String userId = register("plans-badcard@example.com");
        HomeActivity home = loggedInHome("plans-badcard@example.com");
        // Opens the add-card screen directly instead of through the sidebar.
        home.changeFragment(FragmentEntry.ADD_NEW_PAYMENT_METHOD, null);
        idle();

        CardForm form = home.findViewById(R.id.card_form);
        // Differs from VISA only in its last digit.
        typeCard(form, "4111111111111112");
        home.findViewById(R.id.btn_submit).performClick();
        idle();

        // The form marks the number and nothing goes to the web service.
        assertTrue(form.getCardEditText().isError());
        // shownDialog skips progress dialogs, so this asserts no alert opened, not that nothing at
        // all did.
        assertNull(shownDialog());
        assertTrue(shownFragment(home) instanceof AddNewPaymentMethodFragment);
        assertTrue(server().savedCardsOfUser(userId).isEmpty());
    }

    /**
     * Null while another screen is shown.
     */
    private static RecyclerView cards(HomeActivity home) {
        return home.findViewById(R.id.recyclerView_cards);
    }
}
