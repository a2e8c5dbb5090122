/*
 * Reads the current Wi-Fi connection once, in the constructor, into display strings. WifiManager
 * supplies the connection and DHCP data, and the MAC comes from scanning the network interfaces
 * for wlan0. When getConnectionInfo returns null, every string field stays null.
 */
package app.netinfo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class WifiInfoCollector {

    public Context context;
    public WifiManager wifiManager;
    public WifiInfo connectionInfo;
    public DhcpInfo dhcpInfo;

    /**
     * Only interfaceName has an explicit null; the others are null by default until the
     * constructor fills them.
     */
    public String macAddress,connectionType,interfaceName=null;
    public String signalStrength,linkSpeed,ipAddress,frequency    ;
    public String gateway,netmask,dns1,dns2,supplicantState,connected ;

    public WifiInfoCollector(Context context)
    {
        this.context = context;
        this.wifiManager = (WifiManager)this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = this.wifiManager.getConnectionInfo();
        this.dhcpInfo = this.wifiManager.getDhcpInfo();

        if (this.connectionInfo != null)
        {
            this.connectionType = "WiFi";

            String macAddr = "";
            try
            {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces)
                {
                    // Only the interface named wlan0 supplies the MAC, where the system gives one.
                    // Its bytes become uppercase two-digit hex joined by colons.
                    if (intf.getName().equalsIgnoreCase("wlan0") && intf.getHardwareAddress() != null)
                    {
                        for (int i = 0; i < intf.getHardwareAddress().length; i++)
                        {
                            // Masking with 0xFF turns a signed byte into 0 to 255: the byte -86
                            // gives "aa" and then "AA", and 10 gives "a", padded to "0A".
                            String v = Integer.toHexString(intf.getHardwareAddress()[i] & 0xFF);
                            if (v.length() == 1) {
                                v = "0"+v;
                            }
                            macAddr = macAddr + v.toUpperCase() + ":";
                        }
                        break;
                    }
                }
                // Drops the trailing colon the loop leaves; with no wlan0 MAC the string stays empty.
                if (!macAddr.isEmpty()) {
                    macAddr = macAddr.substring(0,macAddr.length()-1);
                }
            }
            catch (SocketException e)
            {

            }
            // If listing interfaces throws SocketException, or no wlan0 has a MAC, macAddress is
            // the empty string.
            this.macAddress = macAddr;
            this.ipAddress = Formatter.formatIpAddress(this.dhcpInfo.ipAddress);
            this.interfaceName = "wlan0";
            String mask = Formatter.formatIpAddress(this.dhcpInfo.netmask);
            this.netmask = mask.equals("0.0.0.0") ? "255.255.255.0" : mask;
            this.gateway = Formatter.formatIpAddress(this.dhcpInfo.gateway);
            this.dns1 = Formatter.formatIpAddress(this.dhcpInfo.dns1);
            this.dns2 = Formatter.formatIpAddress(this.dhcpInfo.dns2);
            this.connected = "Yes";

            this.supplicantState = String.valueOf(this.connectionInfo.getSupplicantState());

            // Frequency arrives in MHz, so 2437 becomes 2.437 and is printed as "2.4 Ghz". The
            // format uses the default locale, so the decimal mark may be a comma.
            double channel = this.connectionInfo.getFrequency()/1000.0;
            this.frequency = String.format("%.1f",channel) + " Ghz";

            this.signalStrength = String.valueOf(this.connectionInfo.getRssi()) + " dBm";
            // The link speed is stored as a bare number with no unit.
            this.linkSpeed = String.valueOf(this.connectionInfo.getLinkSpeed());
        }
    }
}
