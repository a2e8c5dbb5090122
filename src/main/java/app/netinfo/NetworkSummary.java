/*
 * Builds one summary of the active connection by asking NetworkStatus for the type. It then copies
 * fields from NetworkStatus for mobile or from WifiInfoCollector for Wi-Fi. Both helpers are
 * constructed first whatever the type. Any other type leaves every field at its default.
 */
package app.netinfo;

import android.content.Context;

import app.ping.NetworkStatus;

public class NetworkSummary
{
    public Context context;

    public NetworkStatus networkState;

    public WifiInfoCollector wifiInfo;

    public String connectionType = "None";
    public String addressVersion = "N/A";
    public String interfaceName = "N/A";
    public String ipAddress = "N/A";
    public String macAddress = "N/A";
    public String lanIpAddress = "N/A";
    public String netmask = "N/A";
    public String gateway = "N/A";
    public String primaryDns = "N/A";
    public String secondaryDns = "N/A";

    public NetworkSummary(Context context)
    {
        this.context = context;

        networkState = new NetworkStatus(context);

        wifiInfo = new WifiInfoCollector(this.context);

        String connType = NetworkStatus.getNetworkType(this.context);
        // Both upper and lower case spellings are accepted; connectionType takes a second
        // getNetworkType call, so its case matches what that call returns.
        if ("MOBILE".equals(connType) || "mobile".equals(connType))
        {
            // set information for mobile
            this.connectionType = NetworkStatus.getNetworkType(this.context);
            this.addressVersion = networkState.addressVersion;
            this.interfaceName = "data0";
            // In the mobile branch ipAddress is set to null instead of "N/A", while the device
            // address from NetworkStatus goes into lanIpAddress.
            this.ipAddress = null;
            this.macAddress = networkState.macAddress;
            this.lanIpAddress = networkState.ipAddress;
            this.netmask = networkState.netmask;
            this.gateway = networkState.gateway;
            // The first two comma-separated DNS entries become primary and secondary; a missing
            // one stays "N/A". Before API 23 the link's DNS servers are not read.
            if (networkState.dnsServer != null) {
                String dns[] = networkState.dnsServer.split(",");
                this.primaryDns = dns[0];
                this.secondaryDns = dns.length > 1 ? dns[1] : "N/A";
            }
        }
        else if ("WIFI".equals(connType) || "wifi".equals(connType))
        {
            this.connectionType = wifiInfo.connectionType;
            this.interfaceName = wifiInfo.interfaceName;
            // The IP version is derived from the Wi-Fi DHCP address, and that same address fills
            // both ipAddress and lanIpAddress.
            this.addressVersion = networkState.getIpVersion(wifiInfo.ipAddress);
            this.macAddress = wifiInfo.macAddress;
            this.ipAddress = wifiInfo.ipAddress;
            this.lanIpAddress = wifiInfo.ipAddress;
            this.netmask = wifiInfo.netmask;
            this.gateway = wifiInfo.gateway;
            this.primaryDns = wifiInfo.dns1;
            this.secondaryDns = wifiInfo.dns2;
        }
    }
}
