/*
 * Checks the value rules behind the screens without opening them: speed formatting, telephony
 * state names, network types and masks, and complete vendor defaults. Each test first shapes the
 * platform services through Device, then builds the collector, and builds a fresh one after
 * changing state.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.netinfo.MobileInfo;
import app.netinfo.SpeedCalculator;
import app.netinfo.WifiInfoCollector;
import app.ping.NetworkStatus;

import com.garmetec.wifiadmin.Device;
import com.garmetec.wifiadmin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules that the screens' values rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void speedIsMegabitsPerSecondAndZeroWithoutAMeasurement() {
        SpeedCalculator calculator = new SpeedCalculator();
        // Expected values fit bytes times 8 over 1048576 per elapsed second: 5242880 bytes over
        // 3000 minus 1000 ms is 40 Mbit in 2 s, giving 20.0; over 80 s it is 0.5, over 3 ms
        // 13333.3. A zero start or byte count gives a plain "0 Mbps".
        assertEquals("20.0 Mbps", calculator.computeSpeed(1000, 3000, 5242880));
        assertEquals("0 Mbps", calculator.computeSpeed(0, 3000, 5242880));
        assertEquals("0 Mbps", calculator.computeSpeed(1000, 3000, 0));
        assertEquals("0.5 Mbps", calculator.computeSpeed(1000, 81000, 5242880));
        assertEquals("13333.3 Mbps", calculator.computeSpeed(1000, 1003, 5242880));
    }

    @Test
    public void mobileStatesAreNamed() throws Exception {
        Device.mobile("rmnet0", "10.20.30.40", 24, "10.20.30.1", "10.20.0.53", "10.20.0.54", "Carrier", "00101");
        TelephonyManager telephony = (TelephonyManager) Device.context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDataState(TelephonyManager.DATA_SUSPENDED);
        shadowOf(telephony).setDataActivity(TelephonyManager.DATA_ACTIVITY_DORMANT);
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_SIP);
        // With mobile data off, a suspended state and a SIP phone, the SIM state reads N/A
        // although Device.mobile set it ready.
        Settings.Global.putInt(Device.context().getContentResolver(), "mobile_data", 0);
        shadowOf(Device.connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));

        MobileInfo info = new MobileInfo(Device.context());
        assertEquals("Suspended", info.dataState);
        assertEquals("Down", info.dataActivity);
        assertEquals("Yes", info.roaming);
        assertEquals("N/A", info.simState);
        // The operator code splits into its first three digits and the rest, leading zeros
        // dropped: 00101 gives 1/1, and 310260 gives 310/260.
        assertEquals("1/1", info.operatorId);
        // HSPA counts as 3G.
        assertEquals("3G", info.networkType);
        assertEquals("VoIP", info.phoneType);
        shadowOf(telephony).setNetworkOperator("");
        assertEquals("N/A", new MobileInfo(Device.context()).operatorId);
    }

    @Test
    public void networkTypesAndAddressVersions() throws Exception {
        Device.mobile("rmnet1", "10.20.30.40", 32, "10.20.30.1", "10.20.0.53", "10.20.0.54", "Carrier", "310260");
        NetworkStatus mobile = new NetworkStatus(Device.context());
        assertEquals("MOBILE", NetworkStatus.getNetworkType(Device.context()));
        assertEquals("255.255.255.255", mobile.netmask);
        // The version is read from the bracketed address list text; an empty list gives N/A.
        assertEquals("IPV6", mobile.getIpVersion("[fe80::1/64]"));
        assertEquals("N/A", mobile.getIpVersion("[]"));

        shadowOf(Device.connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));
        // A Bluetooth link has no known type, so both the type and the IP address are null; no
        // network at all gives NONE.
        assertNull(NetworkStatus.getNetworkType(Device.context()));
        assertNull(new NetworkStatus(Device.context()).ipAddress);
        Device.none();
        assertEquals("NONE", NetworkStatus.getNetworkType(Device.context()));
    }

    @Test
    public void wifiWithoutANetmaskShowsAClassCMask() {
        Device.wifi("192.168.1.23", "0.0.0.0", "192.168.1.1", "192.168.1.2", "192.168.1.3", 5180, -70, 433);
        WifiInfoCollector wifi = new WifiInfoCollector(Device.context());
        assertEquals("255.255.255.0", wifi.netmask);
        assertEquals("5.2 Ghz", wifi.frequency);
    }

    @Test
    public void everyVendorHasAnAddressUserAndPassword() throws Exception {
        for (String vendor : Device.context().getResources().getStringArray(R.array.wifi_vendors)) {
            // getField throws unless each listed name has a Vendors field of exactly that name;
            // getInt(null) works because the fields are static.
            int id = Vendors.class.getField(vendor).getInt(null);
            assertEquals(vendor, 3, Device.context().getResources().getStringArray(id).length);
        }
    }
}
