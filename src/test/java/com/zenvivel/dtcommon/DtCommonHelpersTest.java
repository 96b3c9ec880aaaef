/*
 * Each test gets a new activity and an events list that the dialog and pop-up callbacks append to.
 * A test then checks both which callbacks ran, in order, and which intents the helpers started
 * through the shadow activity. Values the helpers keep in their own tables are fetched at run time
 * through their private decode method, so a key or brand name is never written out here. The
 * content-Uri test registers PathProvider under its own authority, so ImageUtils reads a known
 * path back from a real query.
 */
package com.zenvivel.dtcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvivel.dtcommon.privacy.PraiseDialog;
import com.zenvivel.dtcommon.utils.ChannelMgr;
import com.zenvivel.dtcommon.utils.DevicesUtils_HuaWei;
import com.zenvivel.dtcommon.utils.DevicesUtils_Oppo;
import com.zenvivel.dtcommon.utils.ImageUtils;
import com.zenvivel.dtcommon.utils.NetWorkUtils;
import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.dtcommon.utils.PermissionAlertPopWin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating dialog, the permission pop-up, channel look-ups, market and settings jumps, network
 * state, the brand check the splash uses, and a content Uri's file path.
 */
@RunWith(RobolectricTestRunner.class)
public class DtCommonHelpersTest {
    /**
     * JUnit makes one test instance per test, so each test starts with its own activity and an
     * empty events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * A value the code hides, taken from its own decode method at run time.
     */
    private static String hidden(Class<?> owner, int start, int end, int key) throws Exception {
        // Calls the owner's private static decode(int, int, int); null as the receiver works only
        // because the method is static.
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    private AlertDialog showPraise() {
        // Each callback appends its own name, and the checkbox callback also appends its state, so
        // the order of the user's choices can be checked.
        new PraiseDialog(activity, new PraiseDialog.PraiseBtnClickListener() {
            @Override
            public void onThumbUpClick() {
                events.add("thumbUp");
            }

            @Override
            public void onComplainClick() {
                events.add("complain");
            }

            @Override
            public void onCloseClick() {
                events.add("close");
            }

            @Override
            public void onCheckedClick(boolean checked) {
                events.add("checked " + checked);
            }
        }).show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void praiseDialogReportsEachChoiceAndOpensTheMarketPage() {
        AlertDialog dialog = showPraise();
        // Ticking the checkbox reports "checked true" before the praise button is pressed.
        dialog.findViewById(R.id.understand_cb).performClick();
        // The praise button closes the dialog and starts an intent whose data ends with this app's
        // package name.
        dialog.findViewById(R.id.praise_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith(activity.getPackageName()));
        // Each further call shows a new dialog, so the complain and close buttons are each
        // reported once.
        showPraise().findViewById(R.id.praise_no).performClick();
        showPraise().findViewById(R.id.praise_close).performClick();
        assertEquals(List.of("checked true", "thumbUp", "complain", "close"), events);
    }

    @Test
    public void permissionPopupAgreesAndClosesOnItsBody() {
        // Message "why", button text "OK" and a callback that logs "agree".
        PermissionAlertPopWin popup = new PermissionAlertPopWin(activity, "why", "OK", () -> events.add("agree"));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertEquals("why", ((TextView) popup.getContentView().findViewById(R.id.txt_msg)).getText().toString());
        // The agree button calls the callback but leaves the pop-up open.
        popup.getContentView().findViewById(R.id.btn_agree).performClick();
        assertEquals(List.of("agree"), events);
        assertTrue(popup.isShowing());
        // Only a click on the body view closes it.
        popup.getContentView().findViewById(R.id.permission_body).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void channelComesFromTheManifestAndMarketJumpsNeedTheMarket() throws Exception {
        PackageInfo self = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // With no matching metadata entry the channel is the empty string.
        self.applicationInfo.metaData = new Bundle();
        assertEquals("", PackageUtils.getUmengChannel(activity));
        // An int 42 under the key taken from ChannelMgr's table comes back as the string "42", so
        // non-string metadata is converted to text.
        self.applicationInfo.metaData.putInt(hidden(ChannelMgr.class, 177, 190, -22064), 42);
        assertEquals("42", PackageUtils.getUmengChannel(activity));

        ComponentName market = new ComponentName("org.example.market", "org.example.market.Main");
        // Before the market package exists, jumpMarket returns false.
        assertFalse(ChannelMgr.jumpMarket(market.getPackageName(), market.getClassName(), "org.example.app", activity));
        // Installing the package, adding its activity and giving it a MAIN/LAUNCHER filter is the
        // setup after which the same jump returns true.
        PackageInfo marketInfo = new PackageInfo();
        marketInfo.packageName = market.getPackageName();
        shadowOf(activity.getPackageManager()).installPackage(marketInfo);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(market, launcher);
        assertTrue(ChannelMgr.jumpMarket(market.getPackageName(), market.getClassName(), "org.example.app", activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The jump targets the given market component and ends its data with the app package
        // passed in.
        assertEquals(market, started.getComponent());
        assertTrue(started.getData().toString().endsWith("org.example.app"));

        // Returns true in the default Robolectric setup, before activity checking is turned on.
        assertTrue(DevicesUtils_Oppo.openNotificationSetting(activity.getApplication()));
        // With checkActivities on, starting an intent that no activity resolves throws, and
        // appRate then shows exactly one toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ChannelMgr.appRate(activity);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void networkStateFollowsConnectivity() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Clearing first leaves Wi-Fi as the only network, connected and active.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // With that state the helpers report a network, the Wi-Fi state constant and the Wi-Fi
        // type constant.
        assertTrue(NetWorkUtils.isNetworkAvailable(activity));
        assertEquals(NetWorkUtils.NETWORN_WIFI, NetWorkUtils.getNetworkState(activity));
        assertEquals(NetWorkUtils.NET_TYPE_WIFI, NetWorkUtils.getNetWorkType(activity));

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // Only mobile is left, and the Wi-Fi entry is set to null so isWifiConnected finds no
        // Wi-Fi info.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        // Both the network info and TelephonyManager report LTE, which getNetWorkType maps to
        // NETWORN_4G.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetWorkUtils.NETWORN_4G, NetWorkUtils.getNetWorkType(activity));
        assertFalse(NetWorkUtils.isWifiConnected(activity));

        // With no networks and no active info, the helpers report no network and the none state.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetWorkUtils.isNetworkAvailable(activity));
        assertEquals(NetWorkUtils.NETWORN_NONE, NetWorkUtils.getNetworkState(activity));
    }

    @Test
    public void brandCheckIgnoresCase() throws Exception {
        // The manufacturer comes from the helper's own table, upper-cased; isHuaWeiRom still
        // returns true, so its comparison ignores case, while isHonorRom returns false for the
        // same value.
        ShadowBuild.setManufacturer(hidden(DevicesUtils_HuaWei.class, 79, 85, 15920).toUpperCase());
        assertTrue(DevicesUtils_HuaWei.isHuaWeiRom());
        assertFalse(DevicesUtils_HuaWei.isHonorRom());
        // A manufacturer that does not match makes the check false.
        ShadowBuild.setManufacturer("Other");
        assertFalse(DevicesUtils_HuaWei.isHuaWeiRom());
    }

    @Test
    public void pathOfAContentUriComesFromItsProvider() {
        // Registers PathProvider for the authority used in the Uris below.
        Robolectric.setupContentProvider(PathProvider.class, "org.example.images");
        // A returned row gives its path back; the empty path's cursor has no row, so the helper
        // returns null.
        assertEquals("/sdcard/a.png", ImageUtils.INSTANCE.getPathByUri(activity, Uri.parse("content://org.example.images/1")));
        assertNull(ImageUtils.INSTANCE.getPathByUri(activity, Uri.parse("content://org.example.images/empty")));
    }

    /**
     * Answers a query with one row holding a file path in each requested column, or none for
     * ".../empty".
     */
    public static class PathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every requested column gets the same path, so the test holds whatever column the
            // helper asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            java.util.Arrays.fill(row, "/sdcard/a.png");
            // Only the path "/empty" gets a cursor with no row.
            if (!uri.getPath().equals("/empty")) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
