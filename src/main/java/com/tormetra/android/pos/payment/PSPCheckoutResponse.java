/*
 * A mutable result that a provider fills through setters: an error message on failure, the product
 * order and the provider id.
 */
package com.tormetra.android.pos.payment;

import com.tormetra.base.pojo.Productorder;

/**
 * Result of a checkout: an error message where it failed.
 */
public class PSPCheckoutResponse {

    private String errorMessage;
    private Productorder productorder;
    /**
     * Boxed Long, so it stays null until setPaymentServiceProviderId is called.
     */
    private Long paymentServiceProviderId;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Productorder getProductorder() {
        return productorder;
    }

    public void setProductorder(Productorder productorder) {
        this.productorder = productorder;
    }

    public Long getPaymentServiceProviderId() {
        return paymentServiceProviderId;
    }

    public void setPaymentServiceProviderId(Long paymentServiceProviderId) {
        this.paymentServiceProviderId = paymentServiceProviderId;
    }
}
