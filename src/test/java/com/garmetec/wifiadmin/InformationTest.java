/*
 * Checks the Information screen's three lists (connection state, LAN details, link details) and
 * the layouts holding them for Wi-Fi, mobile, Ethernet, VPN and no network. It also checks the
 * settings buttons and how the screen follows connectivity broadcasts. Each test sets the device
 * state, then builds a fresh Dashboard whose start screen is Information. Interface names and MACs
 * are looked up on the machine running the tests, so wlan0 and wlan0p must exist there.
 */
package com.garmetec.wifiadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.garmetec.wifiadmin.layout.Dashboard;
import com.garmetec.wifiadmin.layout.Information;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.NetworkInterface;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    static void mobile() throws Exception {
        Device.mobile("rmnet0", "10.20.30.40", 20, "10.20.16.1", "10.20.0.53", "10.20.0.54", "Carrier", "310260");
    }

    /**
     * Formats a host interface's hardware address as the screen is expected to: two uppercase hex
     * digits per byte, joined by colons.
     */
    static String mac(NetworkInterface device) throws Exception {
        StringBuilder mac = new StringBuilder();
        for (byte b : device.getHardwareAddress()) {
            // %02X prints a Byte unsigned, so a byte of -1 appears as FF, not FFFFFFFF.
            mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return mac.toString();
    }

    @Test
    public void wifiTablesShowDhcpAndRadioValues() throws Exception {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "192.168.1.2", "192.168.1.3", 2437, -55, 72);
        Information info = (Information) Screens.shown(Screens.dashboard());
        // The expected MAC comes from this machine's own wlan0, the interface the screen reads on
        // Wi-Fi.
        assertEquals(Arrays.asList("Connected to: WiFi", "Addressing mode: IPV4", "Interface Name: wlan0",
                "IP Address: 192.168.1.23", "MAC Address: " + mac(NetworkInterface.getByName("wlan0"))),
                Screens.rows(info.connectionStateList));
        assertEquals(Arrays.asList("IP Address: 192.168.1.23", "Subnet Mask: 255.255.255.0",
                "Default Gateway: 192.168.1.1", "DNS Server 1: 192.168.1.2", "DNS Server 2: 192.168.1.3"),
                Screens.rows(info.lanDetailList));
        // 2437 MHz appears as 2.4 Ghz; RSSI and link speed are shown as the radio reports them.
        assertEquals(Arrays.asList("Connected: Yes", "Supplicant State: COMPLETED", "Frequency: 2.4 Ghz",
                "Signal Strength: -55 dBm", "Link Speed: 72 Mb/s"), Screens.rows(info.connectionDetailList));
        assertEquals(View.VISIBLE, info.lanLayout.getVisibility());
    }

    @Test
    public void mobileTablesShowLinkPropertiesAndTelephony() throws Exception {
        mobile();
        Information info = (Information) Screens.shown(Screens.dashboard());
        // rmnet0, the mobile link's interface, has no MAC (and is not on this machine)
        assertEquals(Arrays.asList("Connected to: MOBILE", "Addressing mode: IPV4", "Interface Name: data0",
                "IP Address: null", "MAC Address: N/A"), Screens.rows(info.connectionStateList));
        assertEquals(Arrays.asList("IP Address: 10.20.30.40", "Subnet Mask: 255.255.240.0",
                "Default Gateway:  10.20.16.1  mtu 0", "DNS Server 1: 10.20.0.53", "DNS Server 2:  10.20.0.54"),
                Screens.rows(info.lanDetailList));
        // LTE is shown as 4G.
        assertEquals(Arrays.asList("Data State: Connected", "Data Activity: none", "Roaming: No", "SIM State: Ready",
                "Operator Name: Carrier", "Operator ID: 310/260", "Network Type: 4G", "Phone Type: GSM"),
                Screens.rows(info.connectionDetailList));
    }

    @Test
    public void otherLinkTypesShowNoDetailRows() throws Exception {
        // Ethernet on a device without a SIM, with only a default route; wlan0p has a MAC
        Device.ethernet("wlan0p", "10.20.30.40", 24, "10.20.30.1", "10.20.0.53");
        shadowOf((TelephonyManager) Device.context().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");
        Information info = (Information) Screens.shown(Screens.dashboard());
        // Ethernet gets no detail rows.
        assertEquals(0, info.connectionDetailList.getAdapter().getCount());
        assertEquals("255.255.255.0", info.networkTypeHelper.netmask);
        assertEquals(mac(NetworkInterface.getByName("wlan0p")), info.networkTypeHelper.macAddress);

        // With VPN active the detail layout stays visible, but its list stays empty.
        Device.active(ConnectivityManager.TYPE_VPN, 0);
        info = (Information) Screens.shown(Screens.dashboard());
        assertEquals(View.VISIBLE, info.detailLayout.getVisibility());
        assertEquals(0, info.connectionDetailList.getAdapter().getCount());
    }

    @Test
    public void noNetworkHidesLanAndDetailAndShowsDefaults() {
        Device.none();
        Information info = (Information) Screens.shown(Screens.dashboard());
        // Without a network the LAN and detail layouts are INVISIBLE, keeping their space, rather
        // than GONE.
        assertEquals(View.INVISIBLE, info.lanLayout.getVisibility());
        assertEquals(View.INVISIBLE, info.detailLayout.getVisibility());
        assertEquals(Arrays.asList("Connected to: None", "Addressing mode: N/A", "Interface Name: N/A",
                "IP Address: N/A", "MAC Address: N/A"), Screens.rows(info.connectionStateList));
    }

    @Test
    public void settingsButtonsOpenWifiOrOperatorSettings() throws Exception {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "192.168.1.2", "192.168.1.3", 2437, -55, 72);
        Dashboard dashboard = Screens.dashboard();
        ((Information) Screens.shown(dashboard)).lanSettingsButton.performClick();
        // On Wi-Fi the LAN settings button opens Wi-Fi settings; on mobile the detail settings
        // button opens operator settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(dashboard).getNextStartedActivity().getAction());

        mobile();
        dashboard = Screens.dashboard();
        ((Information) Screens.shown(dashboard)).connectionDetailSettingsButton.performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(dashboard).getNextStartedActivity().getAction());
    }

    @Test
    public void listenerFollowsConnectivityChangesAcrossPauseAndResume() throws Exception {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "192.168.1.2", "192.168.1.3", 2437, -55, 72);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Information info = (Information) Screens.shown(controller.get());
        AdRequest firstRequest = info.adRequest;

        Device.none();
        // The same fragment instance updates in place on a connectivity broadcast and builds a new
        // AdRequest.
        broadcast();
        assertEquals(View.INVISIBLE, info.lanLayout.getVisibility());
        assertEquals("Connected to: None", Screens.rows(info.connectionStateList).get(0));
        assertNotSame(firstRequest, info.adRequest);

        // The screen still reacts after a pause and resume, so its listener must be registered
        // again on resume.
        controller.pause().resume();
        mobile();
        broadcast();
        assertEquals(View.VISIBLE, info.detailLayout.getVisibility());
        // Operator ID is the sixth detail row.
        assertEquals("Operator ID: 310/260", Screens.rows(info.connectionDetailList).get(5));
        controller.pause();
    }

    static void broadcast() {
        Device.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the receiver has handled the broadcast before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
