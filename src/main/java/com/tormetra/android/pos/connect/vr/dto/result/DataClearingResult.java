/*
 * The reply to a data clearing: the transferId of its params and the data clearing result part.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.VRPayMeAppResultDataClearing;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

public class DataClearingResult implements IVRPayMeResult {

    private long transferId;
    /**
     * Nested as a JSON object under its field name when DtoUtil marshals the result, and read back
     * the same way.
     */
    private VRPayMeAppResultDataClearing dataClearing;

    public DataClearingResult(long transferId, VRPayMeAppResultDataClearing dataClearing) {
        this.transferId = transferId;
        this.dataClearing = dataClearing;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }
}
