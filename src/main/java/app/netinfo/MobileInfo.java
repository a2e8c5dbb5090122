/*
 * Takes a one-time snapshot of the cellular state as display strings, all computed in the
 * constructor. A TelephonyHelper supplies the TelephonyManager and Context, and each field maps a
 * platform constant to a label, with a fallback such as "Unknown", "none", "N/A" or "None" for any
 * other value. The network type comes from the ConnectivityManager's active network instead of the
 * TelephonyManager. Fields do not update afterwards, so a fresh object is needed to see new state.
 */
package app.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MobileInfo{

    public String operatorId;
    public String dataState;
    public String dataActivity;
    public String roaming;
    public String simState;
    public String operatorName;
    public String networkType;
    public String phoneType;

    public TelephonyHelper telephony;
    public MobileInfo(Context context) {
        telephony = new TelephonyHelper(context);

        // getDataState is read up to three times; a value other than connected, disconnected or
        // suspended, such as connecting, becomes "Unknown".
        this.dataState = telephony.telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED ? "Connected" :
                telephony.telephonyManager.getDataState() == TelephonyManager.DATA_DISCONNECTED ? "Disconnected" :
                        telephony.telephonyManager.getDataState() == TelephonyManager.DATA_SUSPENDED ?
                                "Suspended" : "Unknown";
        // The dormant state is shown as "Down", and any value outside the four listed constants,
        // such as no activity, as "none".
        this.dataActivity = telephony.telephonyManager.getDataActivity() == TelephonyManager.DATA_ACTIVITY_IN ? "In" :
                telephony.telephonyManager.getDataActivity() == TelephonyManager.DATA_ACTIVITY_OUT ? "Out" :
                        telephony.telephonyManager.getDataActivity() == TelephonyManager.DATA_ACTIVITY_INOUT ? "IN-Out" :
                                telephony.telephonyManager.getDataActivity() == TelephonyManager.DATA_ACTIVITY_DORMANT ?
                                        "Down" : "none";

        this.roaming = (telephony.telephonyManager.isNetworkRoaming() ? "Yes" : "No");

        // With a ready SIM the label reflects the mobile_data setting: a value of 1, or a missing
        // setting since 1 is the default, gives "Ready", and any other value such as 0 gives
        // "N/A".
        if (telephony.telephonyManager.getSimState()
                == TelephonyManager.SIM_STATE_READY) {
            int dataconnstate = 0;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Settings.Global is available from API 17 on
                dataconnstate = Settings.Global.getInt(telephony.context.getContentResolver(), "mobile_data", 1);
            } else {
                dataconnstate = Settings.Secure.getInt(telephony.context.getContentResolver(), "mobile_data", 1);
            }
            this.simState = dataconnstate == 1 ? "Ready" : "N/A";

        }else {
            this.simState = "N/A";
        }

        // The operator name is stored as returned, with no "N/A" fallback unlike operatorId.
        this.operatorName = telephony.telephonyManager.getNetworkOperatorName();

        String operator = telephony.telephonyManager.getNetworkOperator();
        // An MCC+MNC string such as "310260" gives "310/260". parseInt drops leading zeros, so
        // "00101" gives "1/1". With no registered network the string is empty and the ID is "N/A".
        if (operator.length() > 3) {
            String mcc = operator.substring(0, 3);
            String mnc = operator.substring(3);

            // A non-numeric part would make parseInt throw NumberFormatException out of the
            // constructor.
            this.operatorId =  Integer.parseInt(mcc)+"/"+ Integer.parseInt(mnc);
        } else {
            this.operatorId = "N/A";
        }

        // Get connectivity manager from the context.
        ConnectivityManager connectivityManager = (ConnectivityManager) telephony.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Now get our active network interface and it's information object.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, as when nothing is connected, falls to "Unknown"; otherwise the
        // subtype is read from whatever network is active.
        switch (activeNetInfo != null ? activeNetInfo.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
                networkType = "2G";
                // 2G
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                networkType = "3G";
                // 3G
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                networkType = "4G";
                // 4G
                break;

            // NR maps to "5G"; any subtype not listed here ends in the default branch.
            case TelephonyManager.NETWORK_TYPE_NR:
                networkType = "5G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                networkType = "Unknown";
                break;
        }

        // SIP phones are labelled "VoIP"; PHONE_TYPE_NONE or any other value gives "None".
        this.phoneType = telephony.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA ? "CDMA" :
                telephony.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM ? "GSM" :
                        telephony.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP ?
                                "VoIP" : "None";
    }
}
