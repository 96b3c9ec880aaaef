package com.dorvalia.battery.event;

/**
 * The Bluetooth adapter's new state (BluetoothAdapter.STATE_*, 10 = off).
 */
public class EventBlueTooth {
    private int blueToothStatus;

    public EventBlueTooth(int blueToothStatus) {
        this.blueToothStatus = blueToothStatus;
    }

    public int getBlueToothStatus() {
        return blueToothStatus;
    }
}
