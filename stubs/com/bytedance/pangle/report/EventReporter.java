// Stand-in for the plugin host's event reporting service (reporting servers are not rebuilt): logs
// each event instead of sending it.
package com.bytedance.pangle.report;

import android.util.Log;

import org.json.JSONObject;

public class EventReporter {
    public static final String EVENT_ZIP_ALIGN = "zip_align";
    private static final EventReporter instance = new EventReporter();

    public static class Codes {
        public static final int INSTALL_SUCCESS = 1;
        public static final int INSTALL_FAILURE = 2;
        public static final int PATCH_SUCCESS = 3;
        public static final int PATCH_FAILURE = 4;
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i("EventReporter", event + " " + category + " " + metric + " " + extra);
    }
}
