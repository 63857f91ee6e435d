/*
 * A cancellation result part carrying only the status and its name.
 */
package com.tormetra.android.pos.connect.vr;

public class VRPayMeAppResultCancellation extends VRPayMeAppResultStatusBase {

    public VRPayMeAppResultCancellation(int status, String statusName) {
        super(status, statusName);
    }
}
