/*
 * A payment result part: status, amount and card data, with the receipt, user reference and
 * identifier of the payment.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultPayment extends VRPayMeAppResultStatusBase {

    private double amount;
    /**
     * maskedPan, tax and userReference have no getter here, yet Gson still serialises them along
     * with the other private fields.
     */
    private String maskedPan;
    private String customerReceipt;
    private String cardBrand;
    /**
     * tax is a boxed Float and can hold null, while amount is a primitive double and always has a
     * number.
     */
    private Float tax;
    private String userReference;
    private String identifier;
    private String cardType;

    public VRPayMeAppResultPayment(int status, String statusName, double amount, String maskedPan, String customerReceipt,
            String cardBrand, Float tax, String userReference, String identifier, String cardType) {
        super(status, statusName);
        this.amount = amount;
        this.maskedPan = maskedPan;
        this.customerReceipt = customerReceipt;
        this.cardBrand = cardBrand;
        this.tax = tax;
        this.userReference = userReference;
        this.identifier = identifier;
        this.cardType = cardType;
    }

    public double getAmount() {
        return amount;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCardType() {
        return cardType;
    }
}
