/*
 * Checks the notice dialogs that BasicDialogUtil shows, and its small loading dialog, on a fully
 * set up Activity. The callback appends "sure", "cancel" or "close" to calls, so a single list
 * shows which button reached it and in what order. The loading test tells successive dialogs apart
 * with ShadowDialog.getLatestDialog.
 */
package com.dorvalia.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dorvalia.common.R;
import com.dorvalia.common.util.BasicDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The common notice dialogs of BasicDialogUtil and its loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogCommonNoticeTest {

    /**
     * setup() takes the activity through create, start and resume before the dialogs are shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final ICommonDialog callback = new ICommonDialog() {
        @Override
        public void onSurePressed() {
            calls.add("sure");
        }

        @Override
        public void onCancelPressed() {
            calls.add("cancel");
        }

        @Override
        public void onClosePressed() {
            calls.add("close");
        }
    };

    private static String text(Dialog dialog, int id) {
        // The cast assumes the id is a TextView in that dialog's layout; a missing id gives null
        // and the call throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachButtonReachesTheCallbackAndClosesTheNotice() {
        DialogCommonNotice sure = BasicDialogUtil.showCommonNotice(activity, "Saved", callback);
        assertTrue(sure.isShowing());
        assertEquals("Saved", text(sure, R.id.tvMsg));
        // The short overload shows the message with its default buttons, and the positive button
        // reports sure and closes the notice.
        sure.getPositiveBtn().performClick();

        // This overload sets the sure text, the cancel text and the message, in that order.
        DialogCommonNotice cancel = BasicDialogUtil.showCommonNotice(activity, "Go", "Stay", "Open settings?", callback);
        assertEquals("Go", text(cancel, R.id.tvSure));
        assertEquals("Stay", text(cancel, R.id.tvCancel));
        assertEquals("Open settings?", text(cancel, R.id.tvMsg));
        cancel.findViewById(R.id.tvCancel).performClick();

        // The single variant hides the cancel button and uses "Fine" as the positive text, while
        // ivClose reports onClosePressed.
        DialogCommonNotice close = BasicDialogUtil.showCommonNoticeSingle(activity, "Full", "Fine", callback);
        assertEquals(View.GONE, close.findViewById(R.id.tvCancel).getVisibility());
        assertEquals("Fine", close.getPositiveBtn().getText().toString());
        close.findViewById(R.id.ivClose).performClick();

        // The order shows each button reached its own callback, and all three notices are closed.
        assertEquals(Arrays.asList("sure", "cancel", "close"), calls);
        assertFalse(sure.isShowing() || cancel.isShowing() || close.isShowing());
    }

    @Test
    public void singleNoticeWithImageWorksWithoutCallback() {
        // An image id makes the image view visible with a drawable, and with a null callback the
        // positive button only closes the notice.
        DialogCommonNotice notice = BasicDialogUtil.showCommonNoticeSingle(activity, "Plug in", R.drawable.common_ic_close, null);
        assertEquals(View.VISIBLE, notice.getImage().getVisibility());
        assertNotNull(notice.getImage().getDrawable());

        notice.getPositiveBtn().performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void finishingActivityGetsTheNoticeUnshown() {
        // For a finishing activity the notice is returned but never shown.
        activity.finish();
        assertFalse(BasicDialogUtil.showCommonNotice(activity, "Saved", callback).isShowing());
    }

    @Test
    public void loadingDialogShowsOnceAndClosesSafely() {
        // A second call closes the first loading dialog before showing a new one, so only one is
        // visible.
        BasicDialogUtil.showLoadingSmall(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        BasicDialogUtil.showLoadingSmall(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // dismissLoading must not throw when no large loading dialog exists, and
        // dismissLoadingSmall closes the second dialog.
        BasicDialogUtil.dismissLoading();
        BasicDialogUtil.dismissLoadingSmall();
        assertFalse(second.isShowing());
    }
}
