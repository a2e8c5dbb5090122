/*
 * Sets Robolectric's shadowed services so each test can describe a network: the active
 * NetworkInfo, Wi-Fi DHCP and radio values, link properties for the active network, and telephony
 * values. Each setup replaces the active network. The mobile, Ethernet and none setups also blank
 * the Wi-Fi DHCP record, so values from an earlier Wi-Fi setup don't linger. waitForTasks lets the
 * AsyncTasks started by the screens finish and post their results on the main looper.
 */
package com.garmetec.wifiadmin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part of the device state: the active network and what Wi-Fi, telephony and the link report.
 */
public class Device {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Wi-Fi connected; addresses as the DHCP server gave them ("a.b.c.d"), link as the radio reports it. */
    public static void wifi(String ip, String mask, String gateway, String dns1, String dns2,
                            int frequency, int rssi, int linkSpeed) {
        // The supplicant state and the given frequency, RSSI and link speed are what the Wi-Fi
        // detail rows show.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setLinkSpeed(linkSpeed);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds addresses as little-endian ints, so each dotted string goes through
        // address.
        dhcp.ipAddress = address(ip);
        dhcp.netmask = address(mask);
        dhcp.gateway = address(gateway);
        dhcp.dns1 = address(dns1);
        dhcp.dns2 = address(dns2);
        active(ConnectivityManager.TYPE_WIFI, 0);
        shadowOf(wifiManager()).setDhcpInfo(dhcp);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** Mobile data (LTE) connected on the given interface, with one address, a default route and two DNS servers. */
    public static void mobile(String iface, String ip, int prefix, String gateway, String dns1, String dns2,
                              String operatorName, String operator) throws Exception {
        // Runs before the link properties are set, because they are stored against whatever
        // network getActiveNetwork returns at that point.
        active(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        wifiIdle();
        LinkProperties link = link(iface, ip, prefix, gateway, dns1);
        // A gatewayless route for the subnet on the interface, in addition to the default route
        // that link added.
        link.addRoute(new RouteInfo(new LinkAddress(InetAddress.getByName(ip), prefix), null, iface));
        // A second DNS server after the one link added.
        link.addDnsServer(InetAddress.getByName(dns2));
        shadowOf(connectivity()).setLinkProperties(connectivity().getActiveNetwork(), link);
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName(operatorName);
        shadowOf(telephony).setNetworkOperator(operator);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    /** Ethernet connected on the given interface, with one address, only a default route and one DNS server. */
    public static void ethernet(String iface, String ip, int prefix, String gateway, String dns) throws Exception {
        active(ConnectivityManager.TYPE_ETHERNET, 0);
        wifiIdle();
        shadowOf(connectivity()).setLinkProperties(connectivity().getActiveNetwork(), link(iface, ip, prefix, gateway, dns));
    }

    /** A link with one address, a default route and one DNS server. */
    static LinkProperties link(String iface, String ip, int prefix, String gateway, String dns) throws Exception {
        LinkProperties link = new LinkProperties();
        link.setInterfaceName(iface);
        link.addLinkAddress(new LinkAddress(InetAddress.getByName(ip), prefix));
        // A null prefix with a gateway makes this the default route.
        link.addRoute(new RouteInfo((IpPrefix) null, InetAddress.getByName(gateway), iface));
        link.addDnsServer(InetAddress.getByName(dns));
        return link;
    }

    public static void none() {
        wifiIdle();
        // A null active NetworkInfo means no network at all, which the screens show as NONE or
        // None.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    static WifiManager wifiManager() {
        return (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
    }

    /** What the Wi-Fi radio reports while it is not the active network. */
    static void wifiIdle() {
        // Replaces any DHCP record that a Wi-Fi setup left behind.
        shadowOf(wifiManager()).setDhcpInfo(new DhcpInfo());
    }

    static void active(int type, int subType) {
        // Every setup reports the network as connected and available; only the type and subtype
        // vary.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /** "a.b.c.d" as the little-endian int that DhcpInfo holds. */
    static int address(String dotted) {
        // Expects four dot-separated decimal parts; fewer throws ArrayIndexOutOfBoundsException,
        // and a non-number throws NumberFormatException.
        String[] parts = dotted.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }

    /** Runs the main looper until no AsyncTask is queued or running and their results are posted. */
    public static void waitForTasks() throws InterruptedException {
        // The cast relies on AsyncTask.THREAD_POOL_EXECUTOR being a ThreadPoolExecutor, whose
        // active count and queue show pending work.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // Sleeping gives the worker threads time to run; idling then delivers the results they
            // posted, which may start further tasks that the loop condition catches.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        // One last idle delivers results posted by tasks that finished between the previous idle
        // and the check.
        ShadowLooper.idleMainLooper();
    }
}
