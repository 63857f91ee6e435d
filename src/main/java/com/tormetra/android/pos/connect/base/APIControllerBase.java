/*
 * Declares what a controller does: connect and disconnect with a ConnectContextWrapper, and report
 * whether its connection runs over Bluetooth.
 */
package com.tormetra.android.pos.connect.base;

/**
 * A controller picks and holds the connection to its API.
 */
public abstract class APIControllerBase {

    public abstract void connect(ConnectContextWrapper connectContextWrapper);

    public abstract void disconnect(ConnectContextWrapper connectContextWrapper);

    public abstract boolean isConnectedViaBluetooth();
}
