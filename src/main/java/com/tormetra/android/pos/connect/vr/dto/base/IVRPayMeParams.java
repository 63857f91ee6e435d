/*
 * Params sent to the second device, each carrying a transferId that ties it to its result.
 */
package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * Params of a VR-pay:me operation sent to a second device; its result carries the same transferId.
 */
public interface IVRPayMeParams extends IConnectDto {
    long getTransferId();
}
