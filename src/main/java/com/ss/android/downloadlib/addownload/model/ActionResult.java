package com.ss.android.downloadlib.addownload.model;

/**
 * The outcome of opening an ad's target: 1 opened by url, 2 url failed, 3 opened by package,
 * 4 package failed, 5 market opened, 6 market failed; code says why a try failed.
 */
public class ActionResult {
    private final int type;
    private final int code;
    private final String message;

    public ActionResult(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
