/*
 * The reply to a payment: the transferId of its params and the payment result part with amount and
 * card data.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultPayment;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

public class PaymentResult implements IVRPayMeResult {

    private long transferId;
    /**
     * Null when the JSON lacks the key, since Gson leaves absent fields unset.
     */
    private VRPayMeAppResultPayment payment;

    public PaymentResult(long transferId, VRPayMeAppResultPayment payment) {
        this.transferId = transferId;
        this.payment = payment;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }
}
