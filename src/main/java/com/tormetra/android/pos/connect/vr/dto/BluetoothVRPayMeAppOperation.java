/*
 * Pairs the params of one operation with the future that its result completes. onConnected
 * marshals the params with DtoUtil and writes them to the client; on a write failure the future
 * fails with the IOException, and otherwise it stays open for the code that receives the result.
 */
package com.tormetra.android.pos.connect.vr.dto;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.vr.VRPayMeAppFuture;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

import java.io.IOException;

/**
 * An operation sent to the second device: its params, and the future that its result completes.
 */
public class BluetoothVRPayMeAppOperation {

    private static final String LOGTAG = BluetoothVRPayMeAppOperation.class.getName();

    private final VRPayMeAppFuture future;
    private final IVRPayMeParams params;

    public BluetoothVRPayMeAppOperation(VRPayMeAppFuture future, IVRPayMeParams params) {
        this.future = future;
        this.params = params;
    }

    public VRPayMeAppFuture getFuture() {
        return future;
    }

    /**
     * Sends the params; a failure to send fails the future.
     */
    public void onConnected(BluetoothClient client) {
        try {
            client.write(DtoUtil.marshall(params));
        } catch (IOException e) {
            WiLog.e(LOGTAG, "onConnected: write", e);
            // The IOException, not a VRPayMeAppException, is then what a caller sees as the cause.
            future.completeExceptionally(e);
        }
    }
}
