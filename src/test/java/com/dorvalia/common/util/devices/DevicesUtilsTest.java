/*
 * Checks DevicesUtils, DevicesUtils_MIUI and DevicesUtils_HuaWei, which choose a settings or
 * permission page from the manufacturer that Build reports and then start it. ShadowBuild sets the
 * manufacturer, and a page counts as present once an activity or resolve entry for it is
 * registered with the shadow package manager. Action, scheme and component strings come from each
 * class's own private decodeString through reflection, so the expected intents match what the
 * class builds. From an Activity, pages start for a result without the new-task flag.
 */
package com.dorvalia.common.util.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Method;

/**
 * Opening the permission or settings page that fits the phone's maker, and the fallbacks when
 * that page is not on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesUtilsTest {

    /**
     * Its package name is the one expected in the details URI and in the packageName extra.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    /** A string of the given class, taken from its own decoder. */
    private static String decode(Class<?> owner, int[] slice) throws Exception {
        // slice must hold three ints, which are passed unchanged as decodeString's arguments.
        Method decode = owner.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, slice[0], slice[1], slice[2]);
    }

    /** The app details page as the given class builds it. */
    private Intent appDetailsPage(Class<?> owner, int[] action, int[] scheme) throws Exception {
        // The URI is built from the decoded scheme, with this app's package name as its specific
        // part and no fragment.
        return new Intent(decode(owner, action)).setData(Uri.fromParts(decode(owner, scheme), activity.getPackageName(), null));
    }

    private void putOnPhone(Intent page) {
        // After this, PackageManager resolves the page to a settings activity; without it nothing
        // resolves and the util falls back.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, info);
    }

    private void assertOpened(Intent page, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // filterEquals compares action, data, type, component and categories but not extras or
        // flags, which is why the flags are checked separately.
        assertTrue(page.filterEquals(started.intent));
        assertEquals(requestCode, started.requestCode);
        // a new task would cancel the result at once
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void oppoPhoneOpensItsPermissionPage() {
        // The maker's own permission page is registered by component, and it must start with this
        // app's package as the "packageName" extra and request code 100.
        ShadowBuild.setManufacturer("OPPO");
        ComponentName page = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);

        DevicesUtils.openDevicesPermissionBoard(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(page, started.intent.getComponent());
        assertEquals(activity.getPackageName(), started.intent.getStringExtra("packageName"));
        assertEquals(100, started.requestCode);
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void oppoPhoneWithoutThePageOpensAppDetails() throws Exception {
        // The maker is the same but its page is missing, so the app details page opens instead,
        // still with request code 100.
        ShadowBuild.setManufacturer("OPPO");
        Intent details = appDetailsPage(DevicesUtils.class, new int[]{0, 45, 11951}, new int[]{45, 52, 14757});
        putOnPhone(details);

        DevicesUtils.openDevicesPermissionBoard(activity);

        assertOpened(details, 100);
    }

    @Test
    public void otherPhoneOpensAppDetailsThroughTheMiuiFallbackOrNothing() throws Exception {
        // With the default manufacturer and nothing registered, nothing starts. Once the details
        // page that DevicesUtils_MIUI builds resolves, it opens with request code 99.
        DevicesUtils.openDevicesPermissionBoard(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Intent details = appDetailsPage(DevicesUtils_MIUI.class, new int[]{412, 457, 26760}, new int[]{457, 464, 23117});
        putOnPhone(details);
        DevicesUtils.openDevicesPermissionBoard(activity);

        assertOpened(details, 99);
    }

    @Test
    public void pagesOpenFromTheApplicationInANewTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The component comes from two decoded strings of DevicesUtils_MIUI and is registered with
        // the application's package manager.
        ComponentName autoStart = new ComponentName(decode(DevicesUtils_MIUI.class, new int[]{155, 178, 16897}),
                decode(DevicesUtils_MIUI.class, new int[]{178, 235, 16827}));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        Intent details = appDetailsPage(DevicesUtils.class, new int[]{0, 45, 11951}, new int[]{45, 52, 14757});
        putOnPhone(details);

        // Started from the Application rather than an Activity, each page is read from the
        // application's queue of started activities.
        DevicesUtils_MIUI.openAutoMIUISetting(app);
        assertTrue(autoStart.equals(shadowOf(app).getNextStartedActivity().getComponent()));
        DevicesUtils.getAppDetailSettingIntent(app);
        assertTrue(details.filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void huaweiShortcutCheckReadsEnabledWhenThePhoneCannotTell() {
        // With nothing on the phone to ask, the check answers true.
        assertTrue(DevicesUtils_HuaWei.isShortcutEnableInHuaWei(activity));
    }
}
