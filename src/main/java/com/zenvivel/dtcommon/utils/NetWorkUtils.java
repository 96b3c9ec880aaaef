/*
 * Reports whether and how the device is connected, finds the device's IP address, and builds or
 * launches intents that open a URL in a browser. Each connectivity check gets a
 * ConnectivityManager from the given Context and reads its NetworkInfo. getNetWorkType returns
 * NET_TYPE_* codes and getNetworkState returns NETWORN_* codes; the two sets agree at 2 and 3 but
 * differ for Wi-Fi (1 versus 100). Service names, intent actions, the category, the data URI, the
 * interface names and the log text all come from decode, which XORs a slice of the read-only
 * ENCODED table with a key given at each call.
 */
package com.zenvivel.dtcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetWorkUtils {

	/**
	 * Codes returned by getNetworkState; 5 means a mobile link whose generation could not be
	 * determined.
	 */
	public static final int NETWORN_NONE = 0;
	public static final int NETWORN_2G = 2;
	public static final int NETWORN_3G = 3;
	public static final int NETWORN_4G = 4;
	public static final int NETWORN_MOBILE = 5;
	/**
	 * Deliberately far from NET_TYPE_WIFI (1), so a caller that compares against the wrong
	 * constant set gets a mismatch for Wi-Fi.
	 */
	public static final int NETWORN_WIFI = 100;

	/** 网络类型2G */
	public static final int NET_TYPE_2G = 2;
	/** 网络类型3G */
	public static final int NET_TYPE_3G = 3;
	/** 网络类型WIFI */
	public static final int NET_TYPE_WIFI = 1;

	/** Encoded string table, read through {@link #decode(int, int, int)}. */
	private static short[] ENCODED = {29137, 29150, 29140, 29122, 29151, 29145, 29140, 29086, 29145, 29150, 29124, 29141,
			29150, 29124, 29086, 29137, 29139, 29124, 29145, 29151, 29150, 29086, 29158, 29177, 29173, 29159, -20803,
			-20814, -20808, -20818, -20813, -20811, -20808, -20750, -20811, -20814, -20824, -20807, -20814, -20824,
			-20750, -20803, -20801, -20824, -20811, -20813, -20814, -20750, -20854, -20843, -20839, -20853, 25419,
			25412, 25422, 25432, 25413, 25411, 25422, 25348, 25411, 25412, 25438, 25423, 25412, 25438, 25348, 25419,
			25417, 25438, 25411, 25413, 25412, 25348, 25468, 25443, 25455, 25469, 22705, 22718, 22708, 22690, 22719,
			22713, 22708, 22782, 22713, 22718, 22692, 22709, 22718, 22692, 22782, 22707, 22705, 22692, 22709, 22711,
			22719, 22690, 22697, 22782, 22674, 22658, 22687, 22663, 22659, 22673, 22674, 22684, 22677, 26667, 26679,
			26679, 26675, 26745, 26732, 26732, 26676, 26676, 26676, 26733, 26657, 26658, 26666, 26663, 26678, 26733,
			26656, 26668, 26670, 26732, 15394, 15411, 15407, 15479, 8779, 8784, 8797, 8786, 8716, 9254, 9254, 11186,
			11157, 11165, 11160, 11153, 11152, 11220, 11136, 11163, 11220, 11155, 11153, 11136, 11220, 11162, 11153,
			11136, 11139, 11163, 11142, 11167, 11220, 11197, 11172, 11220, 11139, 11165, 11136, 11164, 11220, 11153,
			11148, 11159, 11153, 11140, 11136, 11165, 11163, 11162, 11214, 11220, 6011, 5968, 5953, 5954, 5978, 5959,
			5982, 5984, 5953, 5980, 5977, 5958, 23364, 23368, 23369, 23369, 23362, 23364, 23379, 23374, 23377, 23374,
			23379, 23390, 26516, 26508, 26507, 26506, 26497, 9099, 9095, 9094, 9094, 9101, 9099, 9116, 9089, 9118, 9089,
			9116, 9105, 9674, 9690, 9651, 9677, 9693, 9690, 9683, 9695, 9844, 9824, 9831, 9838, 9826, 14872, 14879,
			14870, 14874, 14953, 14955, 14955, 14955, -31236, -31248, -31247, -31247, -31238, -31236, -31253, -31242,
			-31255, -31242, -31253, -31258, -30218, -30214, -30213, -30213, -30224, -30218, -30239, -30212, -30237,
			-30212, -30239, -30228, -31759, -31747, -31748, -31748, -31753, -31759, -31770, -31749, -31772, -31749,
			-31770, -31765, -4679, -4683, -4684, -4684, -4673, -4679, -4690, -4685, -4692, -4685, -4690, -4701, 7884,
			7872, 7873, 7873, 7882, 7884, 7899, 7878, 7897, 7878, 7899, 7894, -13370, -13367, -13373, -13355, -13368,
			-13362, -13373, -13431, -13362, -13367, -13357, -13374, -13367, -13357, -13431, -13370, -13372, -13357,
			-13362, -13368, -13367, -13431, -13327, -13330, -13342, -13328};

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return ture 可用 ； false不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Each connectivity method decodes its service name from a different 12-entry slice of
		// ENCODED with its own key; the cast relies on that name resolving to the connectivity
		// service.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(decode(270, 282, -31854));
		// Only this method and getNetworkState check for a null manager; the other checks
		// dereference it directly.
		if (cm == null) {
			return false;
		} else {
			// Scans every network, not just the active one, so any single CONNECTED interface
			// makes the result true.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断网络状态是否是wifi状态
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isWifiNetworkAvaialble(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(decode(294, 306, 7855));
		// Only the active network is inspected, so a Wi-Fi link that is up but not the default
		// gives false; isWifiConnected queries Wi-Fi by type instead.
		NetworkInfo wifiNetwork = connectMgr.getActiveNetworkInfo();
		if (wifiNetwork != null
				&& ConnectivityManager.TYPE_WIFI == wifiNetwork.getType()
				&& wifiNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Check if there is any connectivity to a mobile network
	 *
	 * @param context
	 * @return
	 */
	public static boolean isMobileConnected(Context context) {
		// A null context yields false instead of an exception, but a null manager is not guarded.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(decode(246, 258, -31329));
			NetworkInfo info = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	/**
	 * Check if there is any connectivity to a Wifi network
	 *
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(decode(282, 294, -4646));
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null info, as on a device without Wi-Fi, counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvaialble(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(decode(258, 270, -30315));
		// Like isNetworkAvailable, but limited to the active network.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first non-loopback address found on a matching interface.
	 */
	public static String getIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// Interface names are lowercased before the comparison, so matching is
				// case-insensitive on the interface side only; the two decoded names are compared
				// as they are.
				if (intf.getName().toLowerCase().equals(decode(132, 136, 15431))
						|| intf.getName().toLowerCase().equals(decode(136, 141, 8764))) {
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							String ipaddress = inetAddress.getHostAddress();
							// Addresses whose text contains the decoded two-character sequence are
							// skipped, and the first remaining non-loopback address on a matching
							// interface is returned.
							if (!ipaddress.contains(decode(141, 143, 9244))) {
								return ipaddress;
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
			// A SocketException is logged as a warning and falls through to null, the same result
			// as finding no matching interface.
			String errMsg = decode(143, 184, 11252) + ex;
			Log.w(decode(184, 196, 5941), errMsg);
		}
		return null;
	}

	public static int getNetWorkType(Context context) {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) context
				.getSystemService(decode(196, 208, 23335));
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns NET_TYPE_* values, not NETWORN_*. Any non-mobile active network reports
		// NET_TYPE_WIFI (1), while getNetworkState reports Wi-Fi as NETWORN_WIFI (100). LTE gives
		// NETWORN_4G (4); mobile subtypes not listed below leave NETWORN_NONE (0).
		int networkType = NetWorkUtils.NETWORN_NONE;

		if (activeNetInfo == null) {
			networkType = NetWorkUtils.NETWORN_NONE;
		} else {
			// A mobile network only reaches the generation lookup below when it is the active
			// network.
			if (activeNetInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
				networkType = NetWorkUtils.NET_TYPE_WIFI;
			} else {
				TelephonyManager teleManager = (TelephonyManager) context
						.getSystemService(decode(208, 213, 26596));
				// Re-checks all networks through isNetworkAvailable; if that returns false, an
				// active mobile network still reports NETWORN_NONE.
				if (NetWorkUtils.isNetworkAvailable(context)) {
					// Reads the radio type from TelephonyManager, whereas getNetworkState switches
					// on the NetworkInfo subtype. For example, NETWORK_TYPE_IDEN has no case here
					// and gives 0, but getNetworkState reports it as NETWORN_2G.
					switch (teleManager.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_GPRS:
						networkType = NetWorkUtils.NET_TYPE_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						networkType = NetWorkUtils.NET_TYPE_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						networkType = NetWorkUtils.NETWORN_4G;
						break;
					}
				}
			}
		}
		return networkType;
	}

	/**
	 * 获取手机网络状态
	 *
	 * @param context
	 * @return
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(decode(213, 225, 9192));
		if (connectivityManager == null) {
			return NetWorkUtils.NETWORN_NONE;
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Data网络是否连接
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			// WIFI是否可用
			NetworkInfo.State wifiState = null;
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				wifiState = networkInfo.getState();
				if (wifiState != null) {
					// CONNECTING counts as well as CONNECTED, and Wi-Fi is tested first. A Wi-Fi
					// link that is still connecting therefore returns 100 even while mobile data
					// is the active network.
					if (wifiState == NetworkInfo.State.CONNECTED
							|| wifiState == NetworkInfo.State.CONNECTING) {
						return NetWorkUtils.NETWORN_WIFI;
					}
				}
			}

			// MOBILE是否可用
			NetworkInfo.State mobileState = null;
			String subTypeName = "";
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				mobileState = networkInfo.getState();
				subTypeName = networkInfo.getSubtypeName();
				if (mobileState != null) {
					if (mobileState == NetworkInfo.State.CONNECTED
							|| mobileState == NetworkInfo.State.CONNECTING) {
						// The switch uses the active network's subtype, while subTypeName comes
						// from the mobile NetworkInfo. The two describe the same link only when
						// mobile is the active network.
						switch (activeNetInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_UMTS:
							return NetWorkUtils.NETWORN_3G;

						case TelephonyManager.NETWORK_TYPE_IDEN:
							return NetWorkUtils.NETWORN_2G;
						case TelephonyManager.NETWORK_TYPE_LTE:
							return NetWorkUtils.NETWORN_4G;
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							return NetWorkUtils.NETWORN_2G;
						// For an unlisted subtype, the name is compared without regard to case
						// against three decoded names: a match gives NETWORN_3G (3), otherwise the
						// break leads to NETWORN_MOBILE (5).
						default:
							// some 3G networks are only recognizable by their subtype name
							if (subTypeName
									.equalsIgnoreCase(decode(225, 233, 9630))
									|| subTypeName
											.equalsIgnoreCase(decode(233, 238, 9763))
									|| subTypeName
											.equalsIgnoreCase(decode(238, 246, 14939))) {
								return NetWorkUtils.NETWORN_3G;
							}
							break;
						}
						return NetWorkUtils.NETWORN_MOBILE;
					}
				}
			}
		}
		// Reached when there is no available active network, or when neither Wi-Fi nor mobile is
		// connected or connecting.
		return NetWorkUtils.NETWORN_NONE;
	}

	/**
	 * Builds a probe intent from a decoded action, category and data URI, and asks which
	 * activities accept it with the default category.
	 */
	public static ResolveInfo getBrowserRI(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent in = new Intent(decode(52, 78, 25386));
		in.addCategory(decode(78, 111, 22736));
		in.setData(Uri.parse(decode(111, 132, 26691)));
		List<ResolveInfo> list = pm.queryIntentActivities(in,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (!list.isEmpty()) {
			ResolveInfo ri = null;
			for (ResolveInfo info : list) {
				// The flag test picks the first match installed as a system app; if none
				// qualifies, the first match in the list is used, and an empty list gives null.
				if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					ri = info;
					break;
				}
			}
			if (ri == null) {
				ri = list.get(0);
			}
			return ri;
		} else {
			return null;
		}
	}

	/**
	 * 启动系统默认浏览器
	 *
	 * @param context
	 * @param uri
	 */
	public static void startBrowserByRI(Context context, String uri) {
		Uri webViewPageUri = Uri.parse(uri);
		Intent intent = new Intent(decode(306, 332, -13401), webViewPageUri);
		// NEW_TASK lets the launch work from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If no browser resolves, ri is null and reading ri.activityInfo throws. The catch
			// then launches the intent without a component, leaving the choice of activity to the
			// system.
			ResolveInfo ri = NetWorkUtils.getBrowserRI(context);
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			intent.setComponent(new ComponentName(packageName, className));
			context.startActivity(intent);
		} catch (Exception e) {
			// This fallback launch is outside any try, so an exception from it reaches the caller.
			context.startActivity(intent);
		}
	}

	public static Intent getBrowserByRI(Context context, String uri) {
		Uri webViewPageUri = Uri.parse(uri);
		// Same construction as startBrowserByRI, but the action is decoded from a different slice
		// of the table, and the intent is returned rather than started.
		Intent intent = new Intent(decode(0, 26, 29104), webViewPageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ResolveInfo ri = getBrowserRI(context);
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			// Any exception while resolving leaves the intent without a component, so the caller
			// still gets a usable implicit intent.
			intent.setComponent(new ComponentName(packageName, className));
		} catch (Exception er) {
			// no browser resolved; keep the intent without an explicit component
		}
		return intent;
	}

	public static Intent getBrowserIntentByUrl(String currenturl) {
		Intent intent = null;
		// A null or empty URL returns null without building an intent.
		if (TextUtils.isEmpty(currenturl)) {
			return intent;
		}
		try {
			intent = new Intent();
			// No component or flags are set, so the system resolves the target when the intent is
			// started; if building the intent throws, the method returns null.
			intent.setAction(decode(26, 52, -20772));
			intent.setData(Uri.parse(currenturl));
		} catch (Exception e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}

	/** Decodes the slice [start, end) of {@link #ENCODED} with the given xor key. */
	private static String decode(int start, int end, int key) {
		// The result has end - start characters. An end smaller than start fails when the array is
		// created, and an end past ENCODED.length fails while reading the table.
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			// Each short is sign-extended to int before the XOR, and the char cast keeps only the
			// low 16 bits. The sign of an entry or key therefore only affects bits that are
			// discarded.
			chars[i] = (char) (ENCODED[start + i] ^ key);
		}
		return new String(chars);
	}

}
