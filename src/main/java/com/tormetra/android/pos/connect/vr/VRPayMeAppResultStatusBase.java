/*
 * Stores the status number and its name for the payment, cancellation and data clearing result
 * parts, set once in the constructor.
 */
package com.tormetra.android.pos.connect.vr;

/**
 * Status of a result part: the status number (0 is success) and its name.
 */
public abstract class VRPayMeAppResultStatusBase {

    private int status;
    private String statusName;

    protected VRPayMeAppResultStatusBase(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
