/*
 * Registers fake apps with Robolectric's package manager so the code under test can resolve launch
 * and view intents to them. Each activity is added only if absent, then given the intent filter
 * that makes it match.
 */
package com.ss.android.downloadlib.action;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Other apps on the test device: an installed launchable app, or one handling a url scheme. */
public class AppsOnDevice {
    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    public static void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The activity is named after the package plus ".Main", e.g. "com.example.game.Main".
        packages().addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // MAIN with LAUNCHER is the pair a package's launch intent resolves against.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(main, filter);
    }

    public static void handleScheme(String scheme) {
        // The package is built from the scheme, e.g. "game" gives "com.example.game".
        ComponentName viewer = new ComponentName("com.example." + scheme, "com.example.Viewer");
        packages().addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity starts only match filters carrying the DEFAULT category, so without it
        // the scheme would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages().addIntentFilterForActivity(viewer, filter);
    }
}
