// Stand-in for the plugin host framework's entry point (the host program is not rebuilt): holds the
// host application and the plugins the host has loaded, which the host (or a test) hands in.
package com.bytedance.pangle;

import android.app.Application;

import com.bytedance.pangle.plugin.Plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Zeus {
    private static Application appApplication;
    private static final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

    public static void init(Application application) {
        appApplication = application;
    }

    public static Application getAppApplication() {
        return appApplication;
    }

    public static void addPlugin(Plugin plugin) {
        plugins.put(plugin.mPkgName, plugin);
    }

    public static Plugin getPlugin(String pkgName) {
        return plugins.get(pkgName);
    }
}
