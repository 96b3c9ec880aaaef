package com.dorvalia.battery.event;

/**
 * Posted when the server says the session ended.
 */
public class EventLoginOutTime {
    private String msg;
    private String type;

    public EventLoginOutTime(String msg, String type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
