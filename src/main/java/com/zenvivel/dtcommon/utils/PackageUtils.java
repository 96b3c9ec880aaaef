package com.zenvivel.dtcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * This app's version, channel, name and icon.
 */
public class PackageUtils {

    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The channel from the manifest meta-data, "" when there is none.
     */
    public static String getUmengChannel(Context context) {
        return ChannelMgr.getUmengChannel(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getAppIcon(Context context, String packageName) {
        Drawable icon = loadIcon(context, packageName);
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : draw(icon);
    }

    /**
     * From API 26 the icon may be adaptive, so it is drawn onto a bitmap.
     */
    public static Bitmap getAppIconFor26(Context context, String packageName) {
        return draw(loadIcon(context, packageName));
    }

    private static Drawable loadIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
    }

    private static Bitmap draw(Drawable icon) {
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
