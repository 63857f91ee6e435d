/*
 * An order's payments plus the checkout process id of its checkout run.
 */
package com.tormetra.base.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A product order with its payments.
 */
public class Productorder {

    /**
     * Never null: there is no setter, and the getter hands out this list itself, so callers add
     * payments to it directly.
     */
    private List<ProductorderPaymenttype> productorderpayments = new ArrayList<>();
    private String checkoutProcessId;

    public List<ProductorderPaymenttype> getProductorderpayments() {
        return productorderpayments;
    }

    public String getCheckoutProcessId() {
        return checkoutProcessId;
    }

    public void setCheckoutProcessId(String checkoutProcessId) {
        this.checkoutProcessId = checkoutProcessId;
    }
}
