// Stand-in for Braintree core's PaymentMethodNonce (the served Braintree SDKs don't load here):
// the one-time nonce string that the app's server turns into a charge.
package com.braintreepayments.api.models;

public class PaymentMethodNonce {

    private final String nonce;

    public PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
