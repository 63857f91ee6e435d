package com.tormetra.android.pos.connect.vr;

import java.util.concurrent.CompletableFuture;

/**
 * Completed with the result of a VR-pay:me operation, or exceptionally with a VRPayMeAppException.
 */
public class VRPayMeAppFuture extends CompletableFuture<VRPayMeAppResult> {
}
