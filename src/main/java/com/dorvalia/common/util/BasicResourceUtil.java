/*
 * Looks up this app's resources by name or id through the application context, tints vector
 * drawables into an ImageView, and opens a system folder browser. Resource type names and the
 * intent action, category, type, URI prefix and extra key are rebuilt by decodeString from the
 * static encodedStrings table. That table sits after the methods but is filled at class load,
 * before any static method can run.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.io.File;
import java.util.Objects;

/**
 *
 * 资源工具
 */

public class BasicResourceUtil {

    //根据图片名获取图片资源ID
    public static int getDrawableResourceIdByName(String resourceName) {

        // getIdentifier returns 0 when no drawable has that name, so callers must treat 0 as not
        // found. The type name comes from slice 5–13.
        Resources res = BasicApplication.getContext().getResources();
        String packageName = BasicSystemUtil.getPackageName(BasicApplication.getContext());

        return res.getIdentifier(resourceName, decodeString(5, 13, 6788), packageName);
    }

    // 根据颜色名称获取颜色资源ID
    public static int getColorResourceIdByName(String resourceName) {
        Resources res = BasicApplication.getContext().getResources();
        String packageName = BasicSystemUtil.getPackageName(BasicApplication.getContext());
        // Both the table entries at 0–4 and the key -4905 are negative, so their sign bits cancel
        // in the XOR, and the char cast keeps the low 16 bits.
        return res.getIdentifier(resourceName, decodeString(0, 5, -4905), packageName);
    }

    // 根据资源ID获取名称
    public static String getDrawableResourceNameById(int id) {
        Resources res = BasicApplication.getContext().getResources();
        // getResourceEntryName throws Resources.NotFoundException for an id that does not exist.
        return res.getResourceEntryName(id);
    }

    // 设置svg
    public static void setSvg(Context context, int resourceId, int color, ImageView image) {
        try {
            // VectorDrawableCompat.create returns null when it cannot load the resource; the
            // resulting exception, like any other here, is swallowed, and the image is left
            // unchanged.
            VectorDrawableCompat svg = VectorDrawableCompat.create(context.getResources(), resourceId, context.getTheme());
            // setTint takes a color value, so color is applied as a resolved color, not looked up
            // as a resource id.
            svg.setTint(color);
            image.setImageDrawable(svg);
        } catch (Exception ignore) {

        }

    }

    /**
     * Chooses between two intent setups by SDK level; context is cast to Activity in both, so
     * callers must pass an Activity.
     */
    public static void openAssignFolder(Context context, String assignName, String folderPath){
        int sdkInt = Build.VERSION.SDK_INT;

        String intentDataType = decodeString(13, 16, 13388);
        String intentCategory = decodeString(16, 48, 5053);
        String intentAction = decodeString(48, 81, 5170);
        // From Android O the target is given as a URI extra built from assignName, and folderPath
        // is not used.
        if (sdkInt>= Build.VERSION_CODES.O) {
            Intent intent=new Intent(intentAction);
            intent.addCategory(intentCategory);
            intent.setType(intentDataType);
            // assignName is appended to the prefix as is, without encoding.
            Uri uri=Uri.parse(decodeString(81, 146, 11914)+assignName);
            intent.putExtra(decodeString(146, 180, 5176),uri);
            try {
                ((Activity) context).startActivityForResult(intent, BasicConstant.IntentKeysBase.IntentRequest.REQUEST_SYSTEM_PATH_OPEN);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            // Below O the folder opened is the parent of folderPath; for example, "/a/b/c.txt"
            // gives "/a/b". A path with no parent, such as "c.txt", makes requireNonNull throw.
            File file=new File(folderPath);
            File dir = new File(Objects.requireNonNull(file.getParent()));
            Intent intent=new Intent(intentAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //添加这一句表示对目标应用临时授权该Uri所代表的文件
            }
            // The URI comes from FileUtil.getUriForFile for the parent directory. Unlike the O
            // branch, this branch does not catch ActivityNotFoundException.
            intent.setDataAndType(FileUtil.getUriForFile(context,dir),intentDataType);
            intent.addCategory(intentCategory);
            ((Activity) context).startActivityForResult(intent, BasicConstant.IntentKeysBase.IntentRequest.REQUEST_SYSTEM_PATH_OPEN);
        }
    }

    /**
     * Offsets passed to decodeString index into this array; the first five entries are negative
     * and pair with the negative key used for the color type.
     */
    private static short[] encodedStrings = {-4940, -4936, -4933, -4936, -4955, 6880, 6902, 6885, 6899, 6885, 6886, 6888, 6881,
            13414, 13411, 13414, 5084, 5075, 5081, 5071, 5074, 5076, 5081, 5011, 5076, 5075, 5065, 5080, 5075, 5065,
            5011, 5086, 5084, 5065, 5080, 5082, 5074, 5071, 5060, 5011, 5106, 5101, 5112, 5107, 5116, 5119, 5105, 5112,
            5203, 5212, 5206, 5184, 5213, 5211, 5206, 5148, 5211, 5212, 5190, 5207, 5212, 5190, 5148, 5203, 5201, 5190,
            5211, 5213, 5212, 5148, 5237, 5239, 5222, 5229, 5233, 5245, 5244, 5222, 5239, 5244, 5222, 12009, 12005,
            12004, 12030, 12015, 12004, 12030, 11952, 11941, 11941, 12009, 12005, 12007, 11940, 12011, 12004, 12014,
            12024, 12005, 12003, 12014, 11940, 12015, 12018, 12030, 12015, 12024, 12004, 12011, 12006, 12025, 12030,
            12005, 12024, 12011, 12013, 12015, 11940, 12014, 12005, 12009, 12031, 12007, 12015, 12004, 12030, 12025,
            11941, 12014, 12005, 12009, 12031, 12007, 12015, 12004, 12030, 11941, 12026, 12024, 12003, 12007, 12011,
            12024, 12019, 11952, 5209, 5206, 5212, 5194, 5207, 5201, 5212, 5142, 5192, 5194, 5207, 5198, 5201, 5212,
            5213, 5194, 5142, 5213, 5184, 5196, 5194, 5209, 5142, 5233, 5238, 5233, 5228, 5233, 5241, 5236, 5223, 5229,
            5226, 5233};

    /**
     * Returns end − start chars, each being encodedStrings[start + i] XOR xorNum cast to char; for
     * example, decodeString(13, 16, 13388) yields three chars.
     */
    private static String decodeString(int start, int end, int xorNum) {
        char[] charArray = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedStrings[start + i] ^ xorNum);
        }

        return new String(charArray);
    }
}
