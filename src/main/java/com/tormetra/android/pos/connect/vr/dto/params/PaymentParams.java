/*
 * The params for a payment: the transferId, the amount and optional tax, tip, user reference,
 * cashier, email and checkout process id.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

public class PaymentParams implements IVRPayMeParams {

    private long transferId;
    private double amount;
    /**
     * tax and tipAmount are boxed Doubles, so null can mark them as not given; amount is a
     * primitive and always has a value.
     */
    private Double tax;
    private Double tipAmount;
    private String userReference;
    private String cashier;
    private String email;
    /**
     * Gson writes each field under its own name, so a renamed field changes the JSON key the
     * receiving side reads.
     */
    private String checkoutProcessId;

    public PaymentParams(long transferId, double amount, Double tax, Double tipAmount, String userReference, String cashier,
            String email, String checkoutProcessId) {
        this.transferId = transferId;
        this.amount = amount;
        this.tax = tax;
        this.tipAmount = tipAmount;
        this.userReference = userReference;
        this.cashier = cashier;
        this.email = email;
        this.checkoutProcessId = checkoutProcessId;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public double getAmount() {
        return amount;
    }

    public Double getTax() {
        return tax;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public String getUserReference() {
        return userReference;
    }

    public String getCashier() {
        return cashier;
    }

    public String getEmail() {
        return email;
    }

    public String getCheckoutProcessId() {
        return checkoutProcessId;
    }
}
