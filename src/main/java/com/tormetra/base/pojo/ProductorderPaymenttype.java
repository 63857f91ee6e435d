/*
 * A mutable record of one payment within an order: the amount to charge, plus what a payment
 * service provider reports back, filled in through the setters once the provider answers.
 */
package com.tormetra.base.pojo;

/**
 * A payment of a product order.
 */
public class ProductorderPaymenttype {

    /**
     * In currency units, boxed and possibly null; the VR provider sends it as cents, so 12.5 goes
     * out as 1250.
     */
    private Double total;
    private String paymenttransactioncode;
    /**
     * After a card payment this holds the debit or credit card payment type id, chosen from the
     * card brand the provider reports.
     */
    private Long paymenttype_id;
    private String cashlesslabel;
    private String providercustomerreceipt;
    private String providermerchantreceipt;
    /**
     * Set from the provider setting on success and cleared to null on failure, together with the
     * transaction code and both receipts.
     */
    private Long paymentserviceprovider_id;

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getPaymenttransactioncode() {
        return paymenttransactioncode;
    }

    public void setPaymenttransactioncode(String paymenttransactioncode) {
        this.paymenttransactioncode = paymenttransactioncode;
    }

    public Long getPaymenttype_id() {
        return paymenttype_id;
    }

    public void setPaymenttype_id(Long paymenttype_id) {
        this.paymenttype_id = paymenttype_id;
    }

    public String getCashlesslabel() {
        return cashlesslabel;
    }

    public void setCashlesslabel(String cashlesslabel) {
        this.cashlesslabel = cashlesslabel;
    }

    public String getProvidercustomerreceipt() {
        return providercustomerreceipt;
    }

    public void setProvidercustomerreceipt(String providercustomerreceipt) {
        this.providercustomerreceipt = providercustomerreceipt;
    }

    public String getProvidermerchantreceipt() {
        return providermerchantreceipt;
    }

    public void setProvidermerchantreceipt(String providermerchantreceipt) {
        this.providermerchantreceipt = providermerchantreceipt;
    }

    public Long getPaymentserviceprovider_id() {
        return paymentserviceprovider_id;
    }

    public void setPaymentserviceprovider_id(Long paymentserviceprovider_id) {
        this.paymentserviceprovider_id = paymentserviceprovider_id;
    }
}
