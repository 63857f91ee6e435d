/*
 * Bundles what a refund needs: a context, the payment to refund, the checkout process id and what
 * to do when the refund fails.
 */
package com.tormetra.android.pos.payment;

import android.content.Context;

import com.tormetra.base.pojo.ProductorderPaymenttype;

public class PSPRefundParams {

    /**
     * The context is held exactly as given; no copy or application context is taken.
     */
    private final Context context;
    private final ProductorderPaymenttype paymentToRefund;
    private final String checkoutProcessId;
    private final String actionOnRefundFailed;

    public PSPRefundParams(Context context, ProductorderPaymenttype paymentToRefund, String checkoutProcessId,
            String actionOnRefundFailed) {
        this.context = context;
        this.paymentToRefund = paymentToRefund;
        this.checkoutProcessId = checkoutProcessId;
        this.actionOnRefundFailed = actionOnRefundFailed;
    }

    public Context getContext() {
        return context;
    }

    public ProductorderPaymenttype getPaymentToRefund() {
        return paymentToRefund;
    }

    public String getCheckoutProcessId() {
        return checkoutProcessId;
    }

    /**
     * What the POS app does when the refund fails; handed back on the response.
     */
    public String getActionOnRefundFailed() {
        return actionOnRefundFailed;
    }
}
