/*
 * Holds one of three result parts, picked by which constructor is used; the other two getters then
 * return null.
 */
package com.tormetra.android.pos.connect.vr;

/**
 * Result of a VR-pay:me operation: its payment, cancellation or data clearing part.
 */
public class VRPayMeAppResult {

    /**
     * Each constructor sets only one of these three, so callers tell the kind of result by which
     * getter is non-null.
     */
    private VRPayMeAppResultPayment payment;
    private VRPayMeAppResultCancellation cancellation;
    private VRPayMeAppResultDataClearing dataClearing;
    private String errorMessage;

    public VRPayMeAppResult(VRPayMeAppResultPayment payment) {
        this.payment = payment;
    }

    public VRPayMeAppResult(VRPayMeAppResultCancellation cancellation) {
        this.cancellation = cancellation;
    }

    public VRPayMeAppResult(VRPayMeAppResultDataClearing dataClearing) {
        this.dataClearing = dataClearing;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
