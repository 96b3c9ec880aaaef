package com.dorvalia.battery.event;

/**
 * Posted when a charge speed-up run starts (true) or ends (false).
 */
public class EventBatterySpeed {
    private boolean speedOpen;

    public EventBatterySpeed(boolean speedOpen) {
        this.speedOpen = speedOpen;
    }

    public boolean isSpeedOpen() {
        return speedOpen;
    }
}
