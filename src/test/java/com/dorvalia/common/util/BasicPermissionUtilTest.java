/*
 * Checks BasicPermissionUtil.getPermission against AndPermission's PermissionActivity, answering
 * each permission prompt by hand under Robolectric. answer finds the PermissionActivity that was
 * started, builds it and feeds its onRequestPermissionsResult with chosen grants, while the
 * anonymous IPermission records every callback as a string in calls for the tests to compare. The
 * BasicConfig.hasRequestLocation flag decides whether location entries are appended: before the
 * first finished request, asking for CAMERA prompts for three permissions. Permissions that the
 * shadow application already grants skip the prompt entirely.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests through AndPermission, with the location entries that
 * BasicPermissionUtil adds until BasicConfig says one request has finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
public class BasicPermissionUtilTest {

    /**
     * This is Robolectric's application, whose shadow tracks the started activities and granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a tagged string, and the lists print through List.toString, so a null
     * list becomes "fail null".
     */
    private final BasicPermissionUtil.IPermission callback = new BasicPermissionUtil.IPermission() {
        @Override
        public void onFailAlways(List<String> permissions) {
            calls.add("always " + permissions);
        }

        @Override
        public void onFail(List<String> permissions) {
            calls.add("fail " + permissions);
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }
    };

    /**
     * Answers the request screen that AndPermission opens (after a first screen that only checks
     * for a rationale); returns the permissions it asked for.
     */
    private String[] answer(boolean... granted) {
        PermissionActivity activity;
        do {
            // Each pass takes the next queued intent, and the assertEquals stops the test if
            // something other than PermissionActivity was started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(PermissionActivity.class, intent).create().get();
        } while (shadowOf(activity).getLastRequestedPermission() == null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // granted needs at least asked.length entries, because fewer throw
        // ArrayIndexOutOfBoundsException and any extra entries are ignored.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = granted[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Passes back the request code the activity used, so AndPermission matches this result to
        // its own request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        return asked;
    }

    @Test
    public void firstRequestAddsLocationAndReportsGranted() {
        BasicPermissionUtil.getPermission(new String[]{Manifest.permission.CAMERA}, callback);

        // Three answers cover CAMERA plus the two location entries, and asked[0] shows that the
        // caller's entries come first.
        String[] asked = answer(true, true, true);
        assertEquals(3, asked.length);
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Arrays.asList("success"), calls);
        assertTrue(BasicConfig.hasRequestLocation());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void denialsReportFailureUnlessOnlyTheAddedLocationWasRefused() {
        BasicPermissionUtil.getPermission(new String[]{Manifest.permission.CAMERA}, callback);
        // Only CAMERA is granted and both added location entries are refused, yet the callback
        // gets success, and the flag is now set because a request finished.
        answer(true, false, false);
        assertEquals(Arrays.asList("success"), calls);
        assertTrue(BasicConfig.hasRequestLocation());

        // The location gate is closed now: only the caller's entries are asked for, and a
        // refusal reaches onFail with a toast.
        calls.clear();
        BasicPermissionUtil.getPermission(new String[]{Manifest.permission.CAMERA}, callback);
        // With the flag set only CAMERA is asked for, and its refusal reaches onFail with the list
        // and shows the picture_toast4 toast.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answer(false));
        assertEquals(Arrays.asList("fail [" + Manifest.permission.CAMERA + "]"), calls);
        assertEquals(app.getString(R.string.picture_toast4), ShadowToast.getTextOfLatestToast());

        // Refusing the location entries the caller asked for itself is a failure too.
        calls.clear();
        BasicPermissionUtil.getPermission(BasicPermissionUtil.locationPermission, callback);
        // Here the location entries are the caller's own, so refusing them is reported as a
        // failure.
        answer(false, false);
        assertTrue(calls.get(0).startsWith("fail "));
    }

    @Test
    public void heldLocationAddsNothingAndHeldPermissionsSucceedAtOnce() {
        // Both location entries and CAMERA are held beforehand, so no activity starts and
        // onSuccess runs within the call.
        shadowOf(app).grantPermissions(BasicPermissionUtil.locationPermission);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        BasicPermissionUtil.getPermission(new String[]{Manifest.permission.CAMERA}, callback);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("success"), calls);
        // checkPermission is true for a held permission and false for RECORD_AUDIO, which this
        // test never grants.
        assertTrue(BasicPermissionUtil.checkPermission(new String[]{Manifest.permission.CAMERA}));
        assertFalse(BasicPermissionUtil.checkPermission(new String[]{Manifest.permission.RECORD_AUDIO}));
    }

    @Test
    public void failureWhileSettingUpReportsOnFailWithoutList() {
        // A null array fails before any prompt, so onFail receives null and the flag stays unset
        // because no request finished.
        BasicPermissionUtil.getPermission(null, callback);

        assertEquals(Arrays.asList("fail null"), calls);
        assertFalse(BasicConfig.hasRequestLocation());
    }
}
