/*
 * Stand-in for the VR-pay:me app's client library, which no registry serves: written from this
 * project's calls of it. The request and answer format is the stand-in's own (see RequestBuilder,
 * ResponseHandler and the README).
 */
package de.vrpayment.vrpayme.lib;

public class PaymentResult {

    private final PaymentResultStatus status;
    private final int amount;
    private final Float tax;
    private final String identifier;
    private final String cardBrand;
    private final String cardType;
    private final String maskedPan;
    private final String customerReceipt;
    private final String userReference;

    PaymentResult(PaymentResultStatus status, int amount, Float tax, String identifier, String cardBrand, String cardType,
            String maskedPan, String customerReceipt, String userReference) {
        this.status = status;
        this.amount = amount;
        this.tax = tax;
        this.identifier = identifier;
        this.cardBrand = cardBrand;
        this.cardType = cardType;
        this.maskedPan = maskedPan;
        this.customerReceipt = customerReceipt;
        this.userReference = userReference;
    }

    public PaymentResultStatus getStatus() {
        return status;
    }

    /** @return the amount in cents */
    public int getAmount() {
        return amount;
    }

    public Float getTax() {
        return tax;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardType() {
        return cardType;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public String getUserReference() {
        return userReference;
    }
}
