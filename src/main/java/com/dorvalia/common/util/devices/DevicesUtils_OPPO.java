/*
 * Opens the permission settings on OPPO devices. It tries the known security-centre pages in order
 * and starts the first one the device can resolve. If none resolves, it falls back to
 * getAppDetailSettingIntent from DevicesUtils.
 */
package com.dorvalia.common.util.devices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorvalia.common.util.sys.BasicSystemUtil;

public class DevicesUtils_OPPO extends DevicesUtils {

    /**
     * Permission pages of the OPPO security centre, newest system first, as package and class.
     */
    private static final String[][] PERMISSION_PAGES = {
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"},
            {"com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionGroupsActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.PermissionAppListActivity"},
    };

    // 打开 OPPO 权限管理页面; without one on the device, this app's details page
    public static void openOPPOPermissionsActivity(Context context, int requestCode) {
        for (String[] page : PERMISSION_PAGES) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(page[0], page[1]));
            intent.putExtra("packageName", context.getPackageName());
            // Each candidate is checked before starting, since starting an activity that does not
            // exist throws.
            if (BasicSystemUtil.isIntentAvailable(context, intent)) {
                // From an activity the page starts for result, so requestCode comes back to its
                // onActivityResult. Other contexts need FLAG_ACTIVITY_NEW_TASK to start an
                // activity and get no result.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }
        }
        getAppDetailSettingIntent(context);
    }
}
