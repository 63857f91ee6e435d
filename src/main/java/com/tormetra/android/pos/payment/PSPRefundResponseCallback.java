/*
 * Receives the refund outcome: onSuccess or onError, each with a PSPRefundResponse.
 */
package com.tormetra.android.pos.payment;

public interface PSPRefundResponseCallback {
    void onSuccess(PSPRefundResponse response);

    void onError(PSPRefundResponse response);
}
