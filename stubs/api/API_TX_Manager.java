// Stand-in for the GDT ad SDK's manager (the SDK is not served): there is none, getInstance
// returns null and the app skips its init.
package api;

import android.content.Context;

public class API_TX_Manager {

    public static API_TX_Manager getInstance() {
        return null;
    }

    public void init(Context context, String appId) {
    }
}
