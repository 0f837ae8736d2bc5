// Stand-in for Braintree drop-in's DropInResult (the served Braintree SDKs don't load here): the
// payment method type and nonce that the drop-in hands back under EXTRA_DROP_IN_RESULT. No
// gateway is reachable, so only a test builds one (see DropInActivity.setNextResult).
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {

    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private final PaymentMethodType paymentMethodType;
    private final PaymentMethodNonce paymentMethodNonce;

    /**
     * @param typeName canonical name of the payment method type, e.g. "PAYPAL" or "VISA"
     *                 (an unknown name gives UNKNOWN)
     * @param nonce    the payment method nonce
     */
    public DropInResult(String typeName, String nonce) {
        this.paymentMethodType = PaymentMethodType.forCanonicalName(typeName);
        this.paymentMethodNonce = new PaymentMethodNonce(nonce);
    }

    protected DropInResult(Parcel in) {
        this(in.readString(), in.readString());
    }

    public PaymentMethodType getPaymentMethodType() {
        return paymentMethodType;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentMethodType.getCanonicalName());
        dest.writeString(paymentMethodNonce.getNonce());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in);
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
