/*
 * Holds, as static fields, everything the host hands the library: its context, event logger,
 * monitor, settings, listeners, switches, landing-page handler, network client, message sender and
 * ad config. init sets the context, logger and monitor, and separate setters set the rest, each at
 * any time and from any thread. Some getters swap in a no-op or log-based default when nothing is
 * set; the switch, checker, landing-page, network and logger getters can return null.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.util.Log;
import com.ss.android.download.api.config.NetworkClient;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import org.json.JSONObject;

/**
 * What the host (the ad SDK's download controller) hands the library: its context, settings,
 * listeners, network client and error sinks. Until the host sets them, events are dropped,
 * errors go to the log, settings are empty and listeners do nothing.
 */
public class AdDownloadHost {
    /**
     * Tag for the fallback monitor's log lines.
     */
    private static final String TAG = "AdDownload";

    /** Receives the library's reports. */
    public interface EventLogger {
        void onEvent(DownloadEventModel model);

        void onV3Event(DownloadEventModel model);
    }

    /** Receives the errors the library catches. */
    public interface Monitor {
        void reportException(Throwable t, String message);

        void monitorException(Throwable t, String message);
    }

    /** Told when the library opened the ad's app (or its deep link) for a click. */
    public interface OpenAppListener {
        void onOpenApp(Context context, DownloadModel model, DownloadController controller,
                       DownloadEventConfig eventConfig, String packageName, String tag);
    }

    /** Told, after the foreground check, that the opened app really came to the front. */
    public interface OpenAppResultListener {
        void onOpenAppResult(Context context, DownloadModel model, DownloadController controller,
                             DownloadEventConfig eventConfig, String packageName, int code);
    }

    /** The host's switch for the install guide. */
    public interface FeatureSwitch {
        boolean isEnabled();
    }

    /** Lets the host hold back opening finished apps. */
    public interface OpenChecker {
        boolean isOpenBlocked();
    }

    /**
     * The reporter for exceptions the open check catches; the type goes into the message.
     */
    public interface ExceptionReporter {
        void reportException(Throwable cause, BaseException exception, int type);
    }

    /** The host's landing page, raced against the download's preconnect. */
    public interface LandingPageHandler {
        void onPreconnectStart(long adId);

        boolean tryJumpLandingPage(int modelId, String url, boolean preconnected, long deadline);

        boolean hasPendingJump();

        void cancelPendingJump();

        long getTimeWindow();

        void onPreconnectFinish();
    }

    /** Shows the host's own messages (type 6: a toast-like message). */
    public interface AdEventSender {
        void send(int type, Context context, Object model, String message, Object extra, int flags);
    }

    /** The host app's identity on the ad platform. */
    public static class AdConfig {
        public String appId;
    }

    /**
     * No-op defaults returned when the host has set no listener, so callers can call them without
     * checking for null.
     */
    private static final OpenAppListener NO_OPEN_APP_LISTENER = (context, model, controller, config, pkg, tag) -> { };
    private static final OpenAppResultListener NO_OPEN_APP_RESULT_LISTENER = (context, model, controller, config, pkg, code) -> { };
    /**
     * Calls getMonitor on each report rather than at build time, so it follows a monitor set
     * later. Example: type 2 is reported as "open check 2".
     */
    private static final ExceptionReporter MONITOR_REPORTER =
            (cause, exception, type) -> getMonitor().reportException(exception, "open check " + type);
    private static final AdEventSender NO_AD_EVENT_SENDER = (type, context, model, message, extra, flags) -> { };
    /**
     * Both methods only log a warning, used until the host gives a monitor.
     */
    private static final Monitor LOG_MONITOR = new Monitor() {
        @Override
        public void reportException(Throwable t, String message) {
            Log.w(TAG, message, t);
        }

        @Override
        public void monitorException(Throwable t, String message) {
            Log.w(TAG, message, t);
        }
    };

    /**
     * Declared volatile because the host writes these from its own thread while the library's
     * background executor and main thread read them.
     */
    private static volatile Context context;
    private static volatile EventLogger eventLogger;
    private static volatile Monitor monitor;
    /**
     * Starts empty and is never null, so getSettings callers can read keys straight away.
     */
    private static volatile JSONObject settings = new JSONObject();
    private static volatile OpenAppListener openAppListener;
    private static volatile OpenAppResultListener openAppResultListener;
    private static volatile FeatureSwitch installGuideSwitch;
    private static volatile OpenChecker openChecker;
    private static volatile LandingPageHandler landingPageHandler;
    private static volatile NetworkClient networkClient;
    private static volatile AdEventSender adEventSender;
    /**
     * A default config whose appId stays null until the host fills it in.
     */
    private static volatile AdConfig adConfig = new AdConfig();

    /**
     * Stores the application context so that the library never keeps an Activity alive. A null
     * context stays null, and a null monitor falls back to the log monitor.
     */
    public static void init(Context appContext, EventLogger logger, Monitor errorMonitor) {
        context = appContext == null ? null : appContext.getApplicationContext();
        eventLogger = logger;
        monitor = errorMonitor;
    }

    public static Context getContext() {
        return context;
    }

    public static EventLogger getEventLogger() {
        // Returns null until init is given a logger, so callers must check before reporting.
        return eventLogger;
    }

    public static Monitor getMonitor() {
        return monitor != null ? monitor : LOG_MONITOR;
    }

    public static void setSettings(JSONObject hostSettings) {
        // A null argument resets the settings to a fresh empty object, keeping getSettings
        // non-null.
        settings = hostSettings == null ? new JSONObject() : hostSettings;
    }

    public static void setOpenAppListeners(OpenAppListener listener, OpenAppResultListener resultListener) {
        openAppListener = listener;
        openAppResultListener = resultListener;
    }

    public static void setInstallGuideSwitch(FeatureSwitch featureSwitch) {
        installGuideSwitch = featureSwitch;
    }

    public static void setOpenChecker(OpenChecker checker) {
        openChecker = checker;
    }

    public static void setLandingPageHandler(LandingPageHandler handler) {
        landingPageHandler = handler;
    }

    public static void setNetworkClient(NetworkClient client) {
        networkClient = client;
    }

    public static void setAdEventSender(AdEventSender sender) {
        adEventSender = sender;
    }

    /** The host's settings; never null. */
    public static JSONObject getSettings() {
        return settings;
    }

    public static OpenAppListener getOpenAppListener() {
        return openAppListener != null ? openAppListener : NO_OPEN_APP_LISTENER;
    }

    public static OpenAppResultListener getOpenAppResultListener() {
        return openAppResultListener != null ? openAppResultListener : NO_OPEN_APP_RESULT_LISTENER;
    }

    public static FeatureSwitch getInstallGuideSwitch() {
        // Returns null unless the host set a switch.
        return installGuideSwitch;
    }

    public static OpenChecker getOpenChecker() {
        // Returns null unless the host set a checker.
        return openChecker;
    }

    public static LandingPageHandler getLandingPageHandler() {
        // Returns null unless the host set a handler.
        return landingPageHandler;
    }

    public static NetworkClient getNetworkClient() {
        // Returns null unless the host set a client.
        return networkClient;
    }

    public static ExceptionReporter getExceptionReporter() {
        // Always the monitor-backed reporter; the host has no setter to replace it.
        return MONITOR_REPORTER;
    }

    public static AdEventSender getAdEventSender() {
        return adEventSender != null ? adEventSender : NO_AD_EVENT_SENDER;
    }

    public static AdConfig getAdConfig() {
        // Returns the live object, so changes to appId are seen by every later reader.
        return adConfig;
    }
}
