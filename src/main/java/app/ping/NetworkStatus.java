/*
 * Collects addressing details of the device's active mobile or Ethernet link once, in the
 * constructor, and stores them as strings: IP address and its version, MAC address, gateway,
 * netmask and DNS servers. The constructor asks ConnectivityManager for the active network,
 * classifies it with getNetworkType, turns the link properties into text and cuts the values out
 * of that text. Only MOBILE and ETHERNET links are parsed, so for Wi-Fi, no network or any other
 * type the detail fields stay null.
 */
package app.ping;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkStatus {

    public Context context;
    public NetworkInfo networkInfo;
    public ConnectivityManager connectivityManager;

    /**
     * Only the constructor's MOBILE/ETHERNET branch assigns these; on any other path each one
     * stays null.
     */
    public String ipAddress;
    public String addressVersion;
    public String macAddress;
    public String gateway;
    public String netmask;
    public String dnsServer;

    public NetworkStatus(Context context) {

        this.context = context;

        this.connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active; then nothing below runs and
        // every detail field stays null.
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();

        if (this.networkInfo != null) {

            // getNetworkType queries the active network again on its own and returns null for a
            // type it does not map, in which case neither branch below matches.
            String networkType = NetworkStatus.getNetworkType(this.context);

            String adapterLink = null;
            String adapterInterface = null;
            String adapterRoute = null;
            String adapterDNS = null;

            String cidrPrefix;

            if ("MOBILE".equals(networkType) || "ETHERNET".equals(networkType)) {

                // getActiveNetwork needs API 23; on older versions the adapter strings stay null,
                // and so do the fields.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Each of these four lines fetches the active network and its LinkProperties
                    // anew and keeps only the toString form of one property, so all parsing below
                    // depends on how those lists print.
                    adapterInterface = this.connectivityManager.getLinkProperties(this.connectivityManager.getActiveNetwork()).getInterfaceName();
                    adapterRoute = this.connectivityManager.getLinkProperties(this.connectivityManager.getActiveNetwork()).getRoutes().toString();
                    adapterLink = this.connectivityManager.getLinkProperties(this.connectivityManager.getActiveNetwork()).getLinkAddresses().toString();
                    adapterDNS = this.connectivityManager.getLinkProperties(this.connectivityManager.getActiveNetwork()).getDnsServers().toString();

                }

                // The route text can only be null here when the API check skipped the reads;
                // returning leaves every field null.
                if (adapterRoute == null) {
                    return;
                }

                String[] arrayRoutes = adapterRoute.split(",");

                // Routes print as "destination -> gateway interface"; the first route gives the
                // gateway after the arrow once the interface name is removed. A link may have only
                // that route.
                String adapterGateway = arrayRoutes[0];
                String adapterNetmask = arrayRoutes.length > 1 ? arrayRoutes[1] : "";

                adapterGateway = adapterGateway.replace(adapterInterface, "");
                adapterNetmask = adapterNetmask.replace(adapterInterface, "");

                String[] gatewaySplit = adapterGateway.split("->");
                String[] netmaskSplit = adapterNetmask.split("->");

                // Index 1 is the text after the first arrow, so the first route must contain "->";
                // nothing is trimmed, so spaces around the gateway stay in the stored value.
                this.gateway = gatewaySplit[1];

                adapterNetmask = netmaskSplit[0];

                String macAddress = "N/A";

                try {

                    // The interface of the active link is read; a link without a MAC, such as a
                    // mobile rmnet interface, keeps "N/A".
                    NetworkInterface nif = NetworkInterface.getByName(adapterInterface);

                    String currentMac = "";

                    // A missing interface or a null hardware address skips the loop and leaves
                    // currentMac empty, so the MAC stays "N/A".
                    if (nif != null && nif.getHardwareAddress() != null) {

                        for (int i = 0; i < nif.getHardwareAddress().length; i++) {

                            // Masking with 0xFF turns the signed byte into 0 to 255 before hex
                            // conversion: byte -1 gives "ff" rather than a sign-extended value,
                            // and byte 10 gives "a", which is padded to "0a" and upper-cased to
                            // "0A".
                            String macCurrentAddress = Integer.toHexString(nif.getHardwareAddress()[i] & 0xFF);

                            if (macCurrentAddress.length() == 1) {
                                macCurrentAddress = "0" + macCurrentAddress;
                            }

                            currentMac = currentMac + macCurrentAddress.toUpperCase() + ":";

                        }

                    }

                    // Each byte added a trailing colon, so the last character is dropped:
                    // "AA:BB:CC:DD:EE:FF:" is stored as "AA:BB:CC:DD:EE:FF".
                    if (!currentMac.isEmpty()) {
                        macAddress = currentMac.substring(0, currentMac.length() - 1);
                    }

                } catch (SocketException ignored) {}

                this.macAddress = macAddress;

                String[] ipParts = adapterLink.split("/");

                // The version is judged from the whole link-address text, not only the first
                // address, so a dot anywhere in the list gives IPV4.
                this.addressVersion = getIpVersion(adapterLink);
                this.ipAddress = ipParts[0].replace("[", "");

                cidrPrefix = ipParts[1].replace("]", "");

                String resultMask = "";

                switch(cidrPrefix){

                    case "1":
                        resultMask = "128.0.0.0";
                        break;

                    case "2":
                        resultMask = "192.0.0.0";
                        break;

                    case "3":
                        resultMask = "224.0.0.0";
                        break;

                    case "4":
                        resultMask = "240.0.0.0";
                        break;

                    case "5":
                        resultMask = "248.0.0.0";
                        break;

                    case "6":
                        resultMask = "252.0.0.0";
                        break;

                    case "7":
                        resultMask = "254.0.0.0";
                        break;

                    case "8":
                        resultMask = "255.0.0.0";
                        break;

                    case "9":
                        resultMask = "255.128.0.0";
                        break;

                    case "10":
                        resultMask = "255.192.0.0";
                        break;

                    case "11":
                        resultMask = "255.224.0.0";
                        break;

                    case "12":
                        resultMask = "255.240.0.0";
                        break;

                    case "13":
                        resultMask = "255.248.0.0";
                        break;

                    case "14":
                        resultMask = "255.252.0.0";
                        break;

                    case "15":
                        resultMask = "255.254.0.0";
                        break;

                    case "16":
                        resultMask = "255.255.0.0";
                        break;

                    case "17":
                        resultMask = "255.255.128.0";
                        break;

                    case "18":
                        resultMask = "255.255.192.0";
                        break;

                    case "19":
                        resultMask = "255.255.224.0";
                        break;

                    case "20":
                        resultMask = "255.255.240.0";
                        break;

                    case "21":
                        resultMask = "255.255.248.0";
                        break;

                    case "22":
                        resultMask = "255.255.252.0";
                        break;

                    case "23":
                        resultMask = "255.255.254.0";
                        break;

                    case "24":
                        resultMask = "255.255.255.0";
                        break;

                    case "25":
                        resultMask = "255.255.255.128";
                        break;

                    case "26":
                        resultMask = "255.255.255.192";
                        break;

                    case "27":
                        resultMask = "255.255.255.224";
                        break;

                    case "28":
                        resultMask = "255.255.255.240";
                        break;

                    case "29":
                        resultMask = "255.255.255.248";
                        break;

                    case "30":
                        resultMask = "255.255.255.252";
                        break;

                    case "31":
                        resultMask = "255.255.255.254";
                        break;

                    case "32":
                        resultMask = "255.255.255.255";
                        break;
                }

                this.netmask = resultMask;

                adapterDNS = adapterDNS.replace("]", "");
                adapterDNS = adapterDNS.replace("[", "");
                adapterDNS = adapterDNS.replace("/", "");

                this.dnsServer = adapterDNS;

            }

            else if ("WIFI".equals(NetworkStatus.getNetworkType(this.context))) {

                // Wi-Fi details are not collected

            }

        }

    }

    /**
     * Maps the active network's legacy type constant to "WIFI", "MOBILE" or "ETHERNET"; it returns
     * "NONE" when no network is active and null for any other type, so callers compare with the
     * constant on the left, as the constructor does.
     */
    public static String getNetworkType(Context context) {

        String networkType;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (null != networkInfo) {

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            }

            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "MOBILE";
            }

            else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = "ETHERNET";
            }

            else {
                networkType = null;
            }

        }

        else {
            networkType = "NONE";
        }

        return networkType;

    }

    /**
     * Classifies by character only: a dot anywhere gives "IPV4" before colons are checked, a colon
     * alone gives "IPV6", and text with neither, including an empty string, gives "N/A"; a null
     * argument throws NullPointerException.
     */
    public String getIpVersion(String string) {

        String strReturn;

        if (string.indexOf(".") >= 0) {
            strReturn = "IPV4";
        }

        else if (string.indexOf(":") >= 0) {
            strReturn = "IPV6";
        }

        else {
            strReturn = "N/A";
        }

        return strReturn;

    }


}
