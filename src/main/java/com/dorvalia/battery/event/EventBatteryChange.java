package com.dorvalia.battery.event;

/**
 * Battery change: type 1 state (temperature in degrees), 2 low, 3 okay, 4 plugged, 5 unplugged.
 */
public class EventBatteryChange {
    private int type;
    private int temp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
