/*
 * Carries a numeric error code beside the message, which is the error name; the second constructor
 * also keeps the underlying cause.
 */
package com.tormetra.android.pos.connect.vr;

/**
 * A failed VR-pay:me operation: its error code, and the error name as message.
 */
public class VRPayMeAppException extends Exception {

    /**
     * Set once by either constructor and read through getErrorCode.
     */
    private final int errorCode;

    public VRPayMeAppException(int errorCode, String errorName) {
        super(errorName);
        this.errorCode = errorCode;
    }

    public VRPayMeAppException(int errorCode, String errorName, Throwable cause) {
        super(errorName, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
