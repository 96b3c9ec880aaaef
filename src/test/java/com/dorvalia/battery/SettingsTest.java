/*
 * Tests the settings screen's rows, the sound reset, and the white list with its add screen.
 * clickAndGetStarted clicks a view and takes the next intent Robolectric recorded, so each row's
 * target is checked without opening it. install registers fake packages with the shadow package
 * manager, and stored parses the white list saved as JSON under sp_white_check. The white-list
 * test goes from the list screen to the add screen and back, so the list has to reload on resume
 * what the add screen saved.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.bean.PackageBean;
import com.dorvalia.battery.view.activity.ActivitySetting;
import com.dorvalia.battery.view.activity.ActivityWhiteList;
import com.dorvalia.battery.view.activity.ActivityWhiteListAdd;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvivel.dtcommon.privacy.AgreementActivity;
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The settings screen's rows, resetting the sounds, and the white list with its add screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class SettingsTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the one started by
     * this click; if the click started nothing it returns null, and the caller's getComponent
     * fails.
     */
    private static Intent clickAndGetStarted(ActivitySetting setting, int id) {
        setting.findViewById(id).performClick();
        return shadowOf(setting).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndResetClearsTheSoundsAfterConfirm() {
        // A saved full-charge sound is what makes the reset icon visible below; the JSON carries
        // only a title and a content.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_sound_battery_full_charge, "{\"title\":\"t\",\"content\":\"c\"}");
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();

        assertEquals(ActivityWhiteList.class.getName(), clickAndGetStarted(setting, R.id.rlWhiteList).getComponent().getClassName());
        assertEquals(AgreementActivity.class.getName(), clickAndGetStarted(setting, R.id.llAgreement).getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), clickAndGetStarted(setting, R.id.llPrivate).getComponent().getClassName());
        // Feedback must build an ACTION_SENDTO intent with a mailto data URI and a subject that
        // starts with the app name.
        Intent mail = clickAndGetStarted(setting, R.id.rlFeedBack);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(setting.getString(R.string.app_name)));
        Intent rate = clickAndGetStarted(setting, R.id.rlRate);
        // The rating intent's data string must end with this app's package name.
        assertTrue(rate.getDataString().endsWith(setting.getPackageName()));

        View recover = setting.findViewById(R.id.ivRecover);
        assertEquals(View.VISIBLE, recover.getVisibility());
        recover.performClick();
        // The reset runs only after the confirm button in the common dialog is clicked, not on the
        // icon click itself.
        ShadowDialog.getLatestDialog().findViewById(com.dorvalia.common.R.id.tvSure).performClick();
        assertEquals("", SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_sound_battery_full_charge, "x"));
        // With the sound cleared, the reset icon is hidden again.
        assertEquals(View.GONE, recover.getVisibility());
    }

    /**
     * Builds the smallest PackageInfo the shadow accepts, with a matching ApplicationInfo; system
     * apps get FLAG_SYSTEM and others flags 0, which is how the add screen can tell them apart.
     */
    private static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package name doubles as the label, so no string resources are needed.
        info.applicationInfo.name = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Gson returns null for an empty string, so this gives null if the white list was never saved.
     */
    private static List<PackageBean> stored() {
        return new Gson().fromJson((String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_white_check, ""),
                new TypeToken<List<PackageBean>>() {}.getType());
    }

    @Test
    public void whiteListAddsSelectedAppsNotYetListed() {
        // Three installs: notes is the only user app not yet listed, music is seeded as listed
        // below, and system carries FLAG_SYSTEM.
        install("com.example.notes", false);
        install("com.example.music", false);
        install("com.example.system", true);
        PackageBean listed = new PackageBean();
        listed.setPackageName("com.example.music");
        listed.setAppName("Music");
        // Seeds the saved list with music, so the list screen shows one row and its count label
        // contains "1".
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_white_check, new Gson().toJson(List.of(listed)));

        ActivityController<ActivityWhiteList> whiteList = Robolectric.buildActivity(ActivityWhiteList.class).setup();
        RecyclerView shown = whiteList.get().findViewById(R.id.rvWhite);
        assertEquals(1, shown.getAdapter().getItemCount());
        assertTrue(((TextView) whiteList.get().findViewById(R.id.tv_vhb_cnts)).getText().toString().contains("1"));

        // The intent from the add icon is taken from the shadow and used to build the add screen,
        // so any extras reach it.
        whiteList.get().findViewById(R.id.iv_vhb_add).performClick();
        Intent toAdd = shadowOf(whiteList.get()).getNextStartedActivity();
        ActivityWhiteListAdd add = Robolectric.buildActivity(ActivityWhiteListAdd.class, toAdd).setup().get();
        RecyclerView apps = add.findViewById(R.id.rvWhite);
        // The add screen fills its list asynchronously; exactly one row is expected, notes,
        // because music is already listed and the system app is left out.
        assertTrue("user apps not yet listed", AppTestSupport.waitFor(() -> apps.getAdapter().getItemCount() == 1, 3000));

        View save = add.findViewById(R.id.tvAdd);
        // Selecting the row must mark the save button as selected before saving.
        AppTestSupport.clickInRow(apps, 0, R.id.rlAll);
        assertTrue(save.isSelected());
        save.performClick();
        assertTrue(add.isFinishing());
        // The new app comes before the existing one: notes, then music; List.equals checks that
        // order.
        assertEquals(List.of("com.example.notes", "com.example.music"), stored().stream().map(PackageBean::getPackageName).toList());

        // Pausing and resuming makes the list screen read the saved list again, which now has two
        // entries.
        whiteList.pause().resume();
        assertEquals(2, shown.getAdapter().getItemCount());
    }
}
