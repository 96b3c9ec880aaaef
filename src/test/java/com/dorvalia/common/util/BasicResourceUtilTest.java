/*
 * Checks BasicResourceUtil's lookups between resource names and ids, its tinting of a vector
 * drawable into an ImageView, and its start of the system folder page. Native graphics mode makes
 * drawing into a Bitmap produce real pixels, which the setSvg test reads back, and every test uses
 * one plain Activity built for its test instance.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Resources looked up by name and id, tinted vector images, and the folder page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BasicApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicResourceUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void findsDrawablesAndColoursByNameAndNamesById() {
        // Name lookups return the R ids, and the reverse lookup gives the bare entry name.
        assertEquals(R.drawable.common_ic_close, BasicResourceUtil.getDrawableResourceIdByName("common_ic_close"));
        assertEquals(R.color.common_close, BasicResourceUtil.getColorResourceIdByName("common_close"));
        assertEquals("common_ic_close", BasicResourceUtil.getDrawableResourceNameById(R.drawable.common_ic_close));
        // 0 stands for "no such resource", also when the name is of the other kind
        assertEquals(0, BasicResourceUtil.getDrawableResourceIdByName("common_no_such_image"));
        // A drawable's name looked up as a colour yields 0, because each lookup searches one
        // resource type.
        assertEquals(0, BasicResourceUtil.getColorResourceIdByName("common_ic_close"));
    }

    @Test
    public void setSvgDrawsTheVectorInTheGivenColour() {
        ImageView image = new ImageView(activity);
        BasicResourceUtil.setSvg(activity, R.drawable.common_ic_close, Color.RED, image);

        Drawable drawable = image.getDrawable();
        // On a 48 by 48 bitmap the centre pixel (24, 24) must carry the tint and the corner pixel
        // (1, 1) must stay transparent, so the icon's shape is painted in Color.RED with an empty
        // background.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(24, 24));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    public void setSvgLeavesTheImageAloneForAMissingResource() {
        ImageView image = new ImageView(activity);
        // Resource id 0 names no resource: the call must not throw, and the image keeps no
        // drawable.
        BasicResourceUtil.setSvg(activity, 0, Color.RED, image);
        assertEquals(null, image.getDrawable());
    }

    @Test
    public void openAssignFolderAsksTheSystemPageForAResult() {
        // Only the request code is checked, and the folder and path passed need not exist.
        BasicResourceUtil.openAssignFolder(activity, "Download", "/sdcard/Download/x");
        assertEquals(BasicConstant.IntentKeysBase.IntentRequest.REQUEST_SYSTEM_PATH_OPEN,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
