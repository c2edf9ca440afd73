/*
 * Stand-in for the vendor's common library link over Android's Bluetooth Low Energy radio
 * (com.bixolon.commonlib.connectivity.BluetoothLEService), which cannot be had here: the same TCP link as
 * NetworkService, to an address "host:port", so that an entry on this bus runs against the device
 * stand-in.
 */
package com.bixolon.commonlib.connectivity;

import android.content.Context;

public class BluetoothLEService extends ConnectivityManager {
    public BluetoothLEService(Context context) {
        super(context, 5);
    }
}
