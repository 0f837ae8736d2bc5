/*
 * Callbacks for paying with a new card or a stored one. The new-card path hands over the card
 * fields as raw strings together with the CardForm and postal-code views, so the implementer can
 * act on them. The stored-card path passes a WsCardData and an int.
 */
package com.garrefen.translate.Interfaces;

import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.braintreepayments.cardform.view.CardForm;
import com.garrefen.translate.http_client.WsCardData;

public interface DTSubscriptionListener {
    void onCardDetailsEntered(String cardNoo, String expMonth, String expYear, String cvv, String postalCode, CardForm cardForm, AppCompatEditText edtTxtCapturePostalCpde, LinearLayout llCapturePostalCode);

    void onExistingCardPayment(WsCardData wsCardData, int pCardNoo);

}
