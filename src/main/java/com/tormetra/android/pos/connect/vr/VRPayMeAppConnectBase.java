/*
 * Holds the controller passed at construction, for the local and the Bluetooth connection
 * subclasses to use.
 */
package com.tormetra.android.pos.connect.vr;

/**
 * Common base of the local and the Bluetooth connection to the VR-pay:me app.
 */
public abstract class VRPayMeAppConnectBase implements IVRPayMeAppConnect {

    protected final VRPayMeAppController controller;

    protected VRPayMeAppConnectBase(VRPayMeAppController controller) {
        this.controller = controller;
    }
}
