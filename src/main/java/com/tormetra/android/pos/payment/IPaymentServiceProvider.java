/*
 * Declares what the POS app asks of a payment provider: init, login and logout, checking out a
 * payment, refunding with a callback and receipt lookup.
 */
package com.tormetra.android.pos.payment;

import android.content.Context;

/**
 * A payment service provider (PSP) of the POS app.
 */
public interface IPaymentServiceProvider {

    /**
     * Refund outcome; mapRefundResponseToResponseCode turns a provider's own response code into
     * one of these.
     */
    enum PSPRefundResponseCodes {
        SUCCESS,
        FAILED
    }

    boolean isConnectedViaWiConnectAppBluetooth();

    String getMerchantCode();

    String getServiceProviderTag();

    void init(PSPInitParams initParams);

    boolean supportsRecovery();

    void login(PSPLoginParams loginParams);

    boolean isLoggedin();

    void logout();

    void onLoginDone(Context context);

    /**
     * Starts the checkout of a payment; its result reaches the activity's IPaymentCheckoutDoneCallback,
     * else onCheckoutDone.
     */
    void checkout(PSPCheckoutParams checkoutParams);

    boolean onCheckoutDone(PSPCheckoutResponse response);

    /**
     * The outcome reaches the callback's onSuccess or onError, each with a PSPRefundResponse.
     */
    void refundPayment(PSPRefundParams refundParams, PSPRefundResponseCallback callback);

    PSPRefundResponseCodes mapRefundResponseToResponseCode(String responseCode);

    String getReceiptUri(String receipt);

    boolean needsCardForRefund();
}
