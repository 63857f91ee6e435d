/*
 * Holds one configured payment service provider's id, fixed at construction; a successful VR
 * checkout copies it onto the paid payment.
 */
package com.tormetra.base.pojo;

/**
 * A payment service provider configured in the POS app.
 */
public class PaymentserviceproviderSetting {

    private final Long paymentserviceprovider_id;

    public PaymentserviceproviderSetting(Long paymentserviceprovider_id) {
        this.paymentserviceprovider_id = paymentserviceprovider_id;
    }

    public Long getPaymentserviceprovider_id() {
        return paymentserviceprovider_id;
    }
}
