package com.tormetra.android.pos.connect.base;

/**
 * A connection to an API on a second device, over Bluetooth.
 */
public interface IBluetoothAPIConnect<F, R> extends IAPIConnect<F, R> {
}
