/*
 * The params for a data clearing, carrying only the transferId that matches it to its
 * DataClearingResult.
 */
package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

public class DataClearingParams implements IVRPayMeParams {

    private long transferId;

    public DataClearingParams(long transferId) {
        this.transferId = transferId;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }
}
