/*
 * The reply sent in place of a result when the operation failed, carrying the same transferId so
 * it can be matched to its params.
 */
package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;

/**
 * A failed operation on the second device: the code and name of its VRPayMeAppException.
 */
public class VRPayMeErrorResult implements IVRPayMeResult {

    private long transferId;
    /**
     * errorCode and errorName are the same two values a VRPayMeAppException takes in its
     * constructor.
     */
    private int errorCode;
    private String errorName;

    public VRPayMeErrorResult(long transferId, int errorCode, String errorName) {
        this.transferId = transferId;
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    @Override
    public long getTransferId() {
        return transferId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorName() {
        return errorName;
    }
}
