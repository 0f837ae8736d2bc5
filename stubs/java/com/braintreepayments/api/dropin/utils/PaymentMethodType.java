// Stand-in for Braintree drop-in's PaymentMethodType (the served Braintree SDKs don't load here):
// the kind of payment method a DropInResult carries, named by its canonical name.
package com.braintreepayments.api.dropin.utils;

public enum PaymentMethodType {
    AMEX,
    DISCOVER,
    MASTERCARD,
    VISA,
    PAYPAL,
    UNKNOWN;

    /** The upper-case name of the type, e.g. "PAYPAL" or "VISA". */
    public String getCanonicalName() {
        return name();
    }

    /** The type with that canonical name (case ignored), or UNKNOWN. */
    public static PaymentMethodType forCanonicalName(String name) {
        if (name != null) {
            for (PaymentMethodType type : values()) {
                if (type.getCanonicalName().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
