/*
 * Pairs a Context with the TelephonyManager fetched from it, which MobileInfo reads for every
 * telephony value it reports.
 */
package app.netinfo;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyHelper {
    public TelephonyManager telephonyManager;
    public Context context;

    public TelephonyHelper(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
