/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

import android.app.Activity;

public class CancellationRequestBuilder extends RequestBuilder {

    CancellationRequestBuilder(Activity activity, String key, String appId) {
        super(activity, key, appId, CANCELLATION);
    }

    /** @param amount in cents */
    public CancellationRequestBuilder amount(int amount) {
        intent.putExtra("amount", amount);
        return this;
    }

    /** @param identifier of the payment to cancel */
    public CancellationRequestBuilder identifier(String identifier) {
        intent.putExtra("identifier", identifier);
        return this;
    }
}
