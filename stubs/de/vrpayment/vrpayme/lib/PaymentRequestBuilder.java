/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;

public class PaymentRequestBuilder extends RequestBuilder {

    PaymentRequestBuilder(Activity activity, String key, String appId) {
        super(activity, key, appId, PAYMENT);
    }

    /** @param amount in cents */
    public PaymentRequestBuilder amount(int amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    public PaymentRequestBuilder tax(float tax) {
        intent.putExtra("tax", tax);
        return this;
    }

    /** @param tip in cents */
    public PaymentRequestBuilder tip(int tip) {
        intent.putExtra("tip", tip);
        return this;
    }

    public PaymentRequestBuilder userReference(String userReference) {
        intent.putExtra("userReference", userReference);
        return this;
    }

    public PaymentRequestBuilder cashier(String cashier) {
        intent.putExtra("cashier", cashier);
        return this;
    }

    public PaymentRequestBuilder email(String email) {
        intent.putExtra("email", email);
        return this;
    }
}
