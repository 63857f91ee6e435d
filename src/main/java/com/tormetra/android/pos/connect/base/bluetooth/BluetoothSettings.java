/*
 * Looks up the Bluetooth device whose address is stored under one preferences key, returning null
 * when nothing is stored or the device has no adapter.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * The second device that runs the connect app: its Bluetooth address in the app's settings
 * (SharedPreferences PREFERENCES, key KEY_CONNECT_APP_DEVICE_ADDRESS).
 */
public class BluetoothSettings {

    public static final String PREFERENCES = "wiconnect_bluetooth";
    public static final String KEY_CONNECT_APP_DEVICE_ADDRESS = "connect_app_device_address";

    /**
     * The configured device, or null where none is set or this device has no Bluetooth.
     */
    public static BluetoothDevice getConnectAppDevice(Context context) {
        String address = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_CONNECT_APP_DEVICE_ADDRESS, null);
        // The service or its adapter can be missing on devices without Bluetooth, hence both null
        // checks before getRemoteDevice.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (address == null || adapter == null) {
            return null;
        }
        // A stored string that is not a valid Bluetooth address makes getRemoteDevice throw
        // IllegalArgumentException instead of returning null.
        return adapter.getRemoteDevice(address);
    }
}
