/*
 * Result received from the second device, carrying the transferId of the params it answers.
 */
package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * Result of a VR-pay:me operation, with the transferId of its params.
 */
public interface IVRPayMeResult extends IConnectDto {
    long getTransferId();
}
