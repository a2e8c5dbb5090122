/*
 * Mutable pair whose public fields tests read directly to render a row as "title: info".
 */
package app.netinfo;

/**
 * One title/info row of the information, LAN, detail and ISP lists.
 */
public class InfoItem {
    public String title;
    public String info;
}
