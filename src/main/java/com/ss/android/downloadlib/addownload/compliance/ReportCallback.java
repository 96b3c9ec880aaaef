/*
 * Receives a report's outcome: a version string on success, or nothing on failure.
 */
package com.ss.android.downloadlib.addownload.compliance;

public interface ReportCallback {
    void onSuccess(String version);

    void onFailure();
}
