/*
 * The reply to a cancellation: the transferId of its params and the cancellation result part.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultCancellation;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

public class CancellationResult implements IVRPayMeResult {

    private long transferId;
    /**
     * Gson, used by DtoUtil, sets the fields directly when reading, so this constructor is not
     * called on that path.
     */
    private VRPayMeAppResultCancellation cancellation;

    public CancellationResult(long transferId, VRPayMeAppResultCancellation cancellation) {
        this.transferId = transferId;
        this.cancellation = cancellation;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }
}
