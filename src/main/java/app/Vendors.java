/*
 * Lets a vendor name from the wifi_vendors list be resolved to its array id by reflection, so
 * every field name must match a listed name exactly.
 */
package app;

import com.garmetec.wifiadmin.R;

/**
 * One field per name in R.array.wifi_vendors, holding that vendor's [IP, username, password] array id.
 */
public class Vendors {
    public static int Linksys = R.array.vendor_linksys;
    public static int Netgear = R.array.vendor_netgear;
    public static int TPLink = R.array.vendor_tplink;
    public static int DLink = R.array.vendor_dlink;
    public static int Asus = R.array.vendor_asus;
}
