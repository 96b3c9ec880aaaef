/*
 * Reads the device's network: the kind and mobile generation of the active connection, the IPv4
 * addresses and subnet masks of interfaces that are up, and the active network's first DNS server.
 * getLocalPhoneIp and getIfConfig both walk the list built by getIpv4Addresses, so they share its
 * order and filtering. prefixToMask turns each address's prefix length into dotted form. Missing
 * data gives NET_NONE, an empty string or an empty list rather than null.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorvalia.common.bean.DxIfconfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网络工具 (NetUtil extends it).
 */
public class BasicNetUtil {

    /**
     * Return codes of getNetWrokState; only NET_NONE and NET_OTHER are negative, so a value above
     * zero means a connected network of a known kind.
     */
    private static final int NET_OTHER = -2;
    private static final int NET_NONE = -1;
    private static final int NET_WIFI = 1;
    private static final int NET_2G = 2;
    private static final int NET_3G = 3;
    private static final int NET_4G = 4;

    /**
     * Returns NET_NONE without a connected network, NET_WIFI on Wi-Fi, NET_2G/3G/4G by the mobile
     * network's generation (newer generations count as 4G), and NET_OTHER for anything else.
     */
    public static int getNetWrokState(Context context) {
        // getSystemService can give null; that case, a missing active network and a network that
        // is not connected all count as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any connected type besides Wi-Fi and mobile, such as Ethernet or Bluetooth, lands here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_OTHER;
        }
        // The subtype sorts the mobile link by generation; a subtype not listed, including
        // unknown, falls to NET_OTHER rather than a guessed generation.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            default:
                return NET_OTHER;
        }
    }

    // 本机 IPv4 地址, "" when there is none
    public static String getLocalPhoneIp() {
        // Takes the first address in interface enumeration order, so with Wi-Fi and mobile data
        // both up, the result depends on that order.
        List<InterfaceAddress> addresses = getIpv4Addresses();
        return addresses.isEmpty() ? "" : addresses.get(0).getAddress().getHostAddress();
    }

    // 各网卡的 IPv4 设置, never null
    public static List<DxIfconfig> getIfConfig() {
        // Each entry carries only the mask of one address, in getIpv4Addresses order, so entry 0
        // matches the address getLocalPhoneIp returns.
        List<DxIfconfig> list = new ArrayList<>();
        for (InterfaceAddress address : getIpv4Addresses()) {
            list.add(new DxIfconfig(prefixToMask(address.getNetworkPrefixLength())));
        }
        return list;
    }

    // IPv4 addresses of the interfaces that are up, loopback left out
    private static List<InterfaceAddress> getIpv4Addresses() {
        List<InterfaceAddress> result = new ArrayList<>();
        try {
            // getNetworkInterfaces can throw a SocketException; the catch below logs it and
            // returns whatever addresses were gathered before it.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 adds nothing.
                    if (address.getAddress() instanceof Inet4Address) {
                        result.add(address);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("BasicNetUtil", "" + e);
        }
        return result;
    }

    static String prefixToMask(int prefixLength) {
        long mask = prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
        return ((mask >> 24) & 0xFF) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
    }

    public static class DnsUtil {

        // 当前网络的首选 DNS, "" when the network has none
        public static String getDns(Context context) {
            // getActiveNetwork and getLinkProperties exist only from API 23, so older systems
            // always report no DNS.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
            List<InetAddress> servers = properties == null ? null : properties.getDnsServers();
            // The first server in the list is taken as the primary one.
            return servers == null || servers.isEmpty() ? "" : servers.get(0).getHostAddress();
        }
    }
}
