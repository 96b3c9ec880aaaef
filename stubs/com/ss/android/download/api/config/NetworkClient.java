// Stand-in for the ad SDK's network interface (the SDK is not served): the library's caller hands one in.
package com.ss.android.download.api.config;

import java.util.Map;

public interface NetworkClient {
    void execute(String method, String url, Map<String, Object> params, NetworkCallback callback);

    void postBody(String url, byte[] body, String contentType, int flags, NetworkCallback callback);
}
