/*
 * Drives the device tab in Robolectric and checks the rows its fragment builds. openDeviceTab
 * fakes the build brand and model, builds the main screen, clicks the tab button and runs the
 * looper. It then reads the fragment's private dataList by reflection, so the tests can assert on
 * the row beans themselves and not only on the views. logoView reaches the first row of the info
 * list, which holds the logo and the model label. Each test must call openDeviceTab, because
 * tearDown uses the controller it sets.
 */
package com.dorvalia.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.battery.bean.BatteryInfoBean;
import com.dorvalia.battery.net.NetAddress;
import com.dorvalia.battery.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Tab 4, device info: the brand row with its logo from the content server, then the battery,
 * network and device sections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTestSupport.App.class)
public class DeviceTabTest {
    /**
     * Set by openDeviceTab; tearDown dereferences it, so a test that never opens the tab would
     * fail in tearDown with a NullPointerException.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Runs the activity through to destroyed, so the next test builds a fresh screen.
        controller.pause().stop().destroy();
    }

    /**
     * The cast of the reflected value is unchecked, since Field.get returns Object.
     */
    @SuppressWarnings("unchecked")
    private List<BatteryInfoBean> openDeviceTab(String brand) throws Exception {
        // Set before the screen is built, so any read of the brand and model during setup sees
        // these test values.
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel("Pixel Test");
        controller = AppTestSupport.mainScreen();
        controller.get().findViewById(R.id.mt4).performClick();
        AppTestSupport.idle(1000);
        Fragment tab = controller.get().getCurrentTab().getmFragment();
        // getDeclaredField searches only the fragment's own class, not its superclasses; if the
        // field is renamed or moved, this throws NoSuchFieldException.
        Field rows = tab.getClass().getDeclaredField("dataList");
        rows.setAccessible(true);
        // Returns the fragment's own list object, so later waitFor checks see beans that change
        // after the logo request answers.
        return (List<BatteryInfoBean>) rows.get(tab);
    }

    private ImageView logoView() {
        // getChildAt returns null until the list has laid out its rows, so this is called only
        // after idling; child 0 is the brand row.
        RecyclerView list = controller.get().getCurrentTab().getmFragment().getView().findViewById(R.id.rvInfo);
        return list.getChildAt(0).findViewById(R.id.ivLogo);
    }

    @Test
    public void showsBrandBatteryNetworkAndDeviceRowsWithTheBrandLogo() throws Exception {
        List<BatteryInfoBean> rows = openDeviceTab("Google");
        // Four rows in this order: brand, battery, network, device, which the indexes below rely
        // on.
        assertEquals(4, rows.size());
        assertEquals("Pixel Test", ((TextView) ((View) logoView().getParent()).findViewById(R.id.tvMobileType)).getText().toString());
        List<BatteryInfoBean.DetailBean.InfoBean> battery = rows.get(1).getDetail().getInfo();
        assertEquals(6, battery.size());
        // startsWith instead of equals leaves room for anything that follows the number 45 in the
        // text.
        assertTrue(battery.get(2).getInfo().startsWith("45"));
        assertEquals("Li-ion", battery.get(5).getInfo());
        assertEquals(4, rows.get(2).getDetail().getInfo().size());
        assertEquals(6, rows.get(3).getDetail().getInfo().size());
        // Requires digits, one non-digit, then digits: "1080x2340" matches, but "1080" or "1080 x
        // 2340" does not.
        assertTrue(rows.get(3).getDetail().getInfo().get(0).getInfo().matches("\\d+\\D\\d+"));

        // replace changes only the host text of BASE_URL, so any port and path stay the same
        // before "/files/logo.png" is appended.
        String logo = NetAddress.BASE_URL.replace("localhost", "127.0.0.1") + "/files/logo.png";
        // The logo arrives asynchronously, so waitFor polls for up to 5000 ms until the brand bean
        // carries it; idle(200) then lets the adapter rebind the row.
        assertTrue(AppTestSupport.waitFor(() -> logo.equals(rows.get(0).getBrand().getLogo()), 5000));
        AppTestSupport.idle(200);
        // The tag under this id holds the address given to the image loader, so the check needs no
        // decoded image.
        assertEquals(logo, logoView().getTag(com.dorvalia.common.R.id.common_image_loader_url));
    }

    @Test
    public void unknownBrandKeepsTheDefaultLogo() throws Exception {
        List<BatteryInfoBean> rows = openDeviceTab("NoSuchBrand");
        // A condition that never holds makes waitFor wait the full 1000 ms, which gives any lookup
        // time to finish before the nulls are checked.
        AppTestSupport.waitFor(() -> false, 1000);
        assertNull(rows.get(0).getBrand().getLogo());
        // A null tag shows the image loader was never given an address for this row.
        assertNull(logoView().getTag(com.dorvalia.common.R.id.common_image_loader_url));
    }
}
