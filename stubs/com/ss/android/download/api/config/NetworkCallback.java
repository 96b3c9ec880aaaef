// Stand-in for the ad SDK's network callback (the SDK is not served).
package com.ss.android.download.api.config;

public interface NetworkCallback {
    void onResponse(String response);

    void onError(Throwable error);
}
