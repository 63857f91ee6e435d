/*
 * The params for cancelling a payment: the transferId, the amount, the payment identifier and the
 * checkout process id, serialised by Gson field by field.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

public class CancellationParams implements IVRPayMeParams {

    private long transferId;
    private double amount;
    private String identifier;
    /**
     * Gson uses field names as JSON keys, so renaming a field changes the message the other device
     * reads.
     */
    private String checkoutProcessId;

    public CancellationParams(long transferId, double amount, String identifier, String checkoutProcessId) {
        this.transferId = transferId;
        this.amount = amount;
        this.identifier = identifier;
        this.checkoutProcessId = checkoutProcessId;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public double getAmount() {
        return amount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCheckoutProcessId() {
        return checkoutProcessId;
    }
}
