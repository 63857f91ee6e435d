/*
 * Bundles what a checkout needs: the activity to start from, the product order, the payment being
 * made, a title and extra string values.
 */
package com.tormetra.android.pos.payment;

import android.app.Activity;

import com.tormetra.base.pojo.Productorder;
import com.tormetra.base.pojo.ProductorderPaymenttype;

import java.util.Map;

/**
 * A payment of a product order to check out, from the given activity.
 */
public class PSPCheckoutParams {

    /**
     * Held so the provider can start its checkout from this activity and hand the result back
     * through IPaymentCheckoutDoneCallback.
     */
    private final Activity activity;
    private final Productorder productorder;
    private final ProductorderPaymenttype payment;
    private final String paymentTitle;
    /**
     * The map is kept as given, not copied, so later changes by the caller show through
     * getAdditionalInfos.
     */
    private final Map<String, String> additionalInfos;

    /**
     * @param additionalInfos with "checkout_process_id", the id that the checkout reports under
     */
    public PSPCheckoutParams(Activity activity, Productorder productorder, ProductorderPaymenttype payment, String paymentTitle,
            Map<String, String> additionalInfos) {
        this.activity = activity;
        this.productorder = productorder;
        this.payment = payment;
        this.paymentTitle = paymentTitle;
        this.additionalInfos = additionalInfos;
    }

    public Activity getActivity() {
        return activity;
    }

    public Productorder getProductorder() {
        return productorder;
    }

    public ProductorderPaymenttype getPayment() {
        return payment;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public Map<String, String> getAdditionalInfos() {
        return additionalInfos;
    }
}
