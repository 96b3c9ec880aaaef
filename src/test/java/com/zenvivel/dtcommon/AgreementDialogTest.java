/*
 * Each show builds a fresh AgreementDialog on a bare activity, with a listener that appends "ok"
 * or "unOk" to events. The dialog is then taken from ShadowAlertDialog, which tracks the newest
 * one shown. Clicks go through views found by id, and the second-chance dialog is picked up the
 * same way once the first has closed. The link test also builds each screen the links start,
 * checking the text it shows.
 */
package com.zenvivel.dtcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zenvivel.dtcommon.privacy.AgreementActivity;
import com.zenvivel.dtcommon.privacy.AgreementDialog;
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * First-launch agreement: agree reaches onOkClick; disagree shows the second-chance dialog, whose
 * answer reaches onOkClick or onUnOKClick; the two links open the agreement and privacy screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private AlertDialog show() {
        // setOkClick returns the dialog, which lets show be chained onto it.
        new AgreementDialog(activity, "content").setOkClick(new AgreementDialog.OnBtnClickListener() {
            @Override
            public void onOkClick() {
                events.add("ok");
            }

            @Override
            public void onUnOKClick() {
                events.add("unOk");
            }
        }).show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Checks the dialog is up, that the view handled the click and that the click closed the
     * dialog.
     */
    private static void click(AlertDialog dialog, int id) {
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(id).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreeAndTheSecondChanceAnswersReachTheListener() {
        click(show(), R.id.user_privacy_ok);
        assertEquals(List.of("ok"), events);

        // Disagreeing alone reports nothing; the listener is only called from the second dialog.
        click(show(), R.id.user_privacy_none);
        assertEquals(List.of("ok"), events);
        // After the first dialog closes, the newest AlertDialog is the second-chance one.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.unjoin_ok);
        assertEquals(List.of("ok", "ok"), events);

        click(show(), R.id.user_privacy_none);
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.unjoin_exit);
        assertEquals(List.of("ok", "ok", "unOk"), events);
    }

    @Test
    public void linksOpenTheAgreementAndPrivacyScreens() {
        TextView msg = show().findViewById(R.id.msg);
        Spanned text = (Spanned) msg.getText();
        // Both links are ClickableSpans in the message text; the test expects the first to open
        // the agreement screen and the second the privacy one.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        Class<?>[] screens = {AgreementActivity.class, PrivacyPolicyActivity.class};
        int[] texts = {R.string.dtcommon_agreement_text, R.string.dtcommon_privacy_text};
        for (int i = 0; i < 2; i++) {
            // Calling onClick directly fires the span without a touch on the TextView.
            links[i].onClick(msg);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building the started screen from its intent lets the test read the text it placed in
            // privacy_text.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(activity.getString(texts[i]), ((TextView) screen.findViewById(R.id.privacy_text)).getText().toString());
        }
    }
}
