/*
 * An immutable refund result: success flag, response code, error message, receipt, failure action
 * and throwable.
 */
package com.tormetra.android.pos.payment;

/**
 * Result of a refund: its response code (a PSPRefundResponseCodes name), or the throwable of a failed call.
 */
public class PSPRefundResponse {

    private final boolean success;
    /**
     * Holds the enum name as text, as the throwable constructor shows with FAILED.toString().
     */
    private final String responseCode;
    private final String errorMessage;
    private final String receipt;
    private final String actionOnRefundFailed;
    private final Throwable throwable;

    public PSPRefundResponse(boolean success, String responseCode, String errorMessage, String receipt,
            String actionOnRefundFailed, Throwable throwable) {
        this.success = success;
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;
        this.receipt = receipt;
        this.actionOnRefundFailed = actionOnRefundFailed;
        this.throwable = throwable;
    }

    /**
     * Builds a failed response from a throwable: success false, code "FAILED", the throwable's
     * message as error message, and no receipt or failure action; a null throwable gives a null
     * error message too.
     */
    public PSPRefundResponse(Throwable throwable) {
        this(false, IPaymentServiceProvider.PSPRefundResponseCodes.FAILED.toString(),
                throwable != null ? throwable.getMessage() : null, null, null, throwable);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getActionOnRefundFailed() {
        return actionOnRefundFailed;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
