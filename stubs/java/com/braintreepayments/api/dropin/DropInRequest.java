// Stand-in for Braintree drop-in's DropInRequest (the served Braintree SDKs don't load here): the
// settings of a drop-in run and the Intent that starts this stand-in's DropInActivity.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {

    static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN";
    static final String EXTRA_CARDHOLDER_NAME_STATUS =
            "com.braintreepayments.api.dropin.EXTRA_CARDHOLDER_NAME_STATUS";

    private String clientToken;
    private int cardholderNameStatus;

    public DropInRequest() {
    }

    /** Whether the cardholder name field is disabled (0), optional (1) or required (2). */
    public DropInRequest cardholderNameStatus(int status) {
        this.cardholderNameStatus = status;
        return this;
    }

    public DropInRequest clientToken(String clientToken) {
        this.clientToken = clientToken;
        return this;
    }

    /** An Intent to start with startActivityForResult; the answer comes back as described in DropInActivity. */
    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class)
                .putExtra(EXTRA_CLIENT_TOKEN, clientToken)
                .putExtra(EXTRA_CARDHOLDER_NAME_STATUS, cardholderNameStatus);
    }
}
