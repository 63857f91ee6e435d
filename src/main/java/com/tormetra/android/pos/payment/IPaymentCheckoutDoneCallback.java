/*
 * Lets a checkout activity receive the provider and its response directly.
 */
package com.tormetra.android.pos.payment;

/**
 * Implemented by a checkout activity that takes the checkout's result itself.
 */
public interface IPaymentCheckoutDoneCallback {
    void onPaymentCheckoutDone(IPaymentServiceProvider provider, PSPCheckoutResponse response);
}
