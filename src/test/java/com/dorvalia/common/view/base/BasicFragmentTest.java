package com.dorvalia.common.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.dorvalia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page built on BasicFragment: its init sees the inflated layout, and it opens other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicFragmentTest {

    public static class Page extends BasicFragment {
        ProgressBar found;

        @Override
        protected int setLayoutId() {
            return R.layout.common_dialog_loading_small;
        }

        @Override
        protected void init() {
            found = (ProgressBar) ((android.view.ViewGroup) getRootView()).getChildAt(0);
        }
    }

    @Test
    public void initFindsTheLayoutsViewsAndRedirectOpensAScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertNotNull(page.found);
        page.redirectTo(Activity.class);
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
