package com.dorvalia.battery.event;

/**
 * An event nobody posts; it gives every fragment a subscriber method.
 */
public class EventEmpty {
}
