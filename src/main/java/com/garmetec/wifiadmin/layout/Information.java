/*
 * Builds the network information screen, which shows three lists: the active connection, LAN
 * addressing, and Wi-Fi or mobile details. updateLayout is the entry point. It records the network
 * type, shows or hides the LAN and detail sections, and then refills and rebinds every list.
 * fillList turns a resource label array into InfoItem rows, taking each value from NetworkSummary,
 * MobileInfo or WifiInfoCollector. Labels must be loaded before any list is filled. Each refresh
 * gives a list a new ArrayList, so a new adapter is built for it every time.
 */
package com.garmetec.wifiadmin.layout;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.netinfo.ContextHolder;
import app.netinfo.DetailInfoAdapter;
import app.netinfo.InfoItem;
import app.netinfo.LanInfoAdapter;
import app.netinfo.MobileInfo;
import app.netinfo.NetworkInfoAdapter;
import app.netinfo.NetworkSummary;
import app.netinfo.WifiInfoCollector;
import app.ping.NetworkStatus;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garmetec.wifiadmin.R;
import com.garmetec.wifiadmin.libraries.ListViewHeight;
import com.garmetec.wifiadmin.libraries.networkListner;

import java.util.ArrayList;

public class Information extends Fragment {

    public View rootView;
    /**
     * Points to the most recently inflated fragment so code outside it can reach the live
     * instance; nothing here ever sets it back to null.
     */
    public static Information instance;
    /**
     * Set true on inflation and in onResume, false in onPause, as the receiver is registered.
     */
    public boolean registered = false;
    /**
     * The same receiver object must be passed to both registerReceiver and unregisterReceiver, or
     * the unregister call cannot match the registration.
     */
    public networkListner networkListener;
    /**
     * Stays null below API 21, since it is created only on Lollipop and later.
     */
    public NetworkStatus networkTypeHelper;
    /**
     * Its context is handed to NetworkSummary, MobileInfo and WifiInfoCollector each time fillList
     * runs.
     */
    public ContextHolder networkInfo;
    /**
     * fillList replaces these three lists with new ones rather than changing them, so an adapter
     * keeps showing the old rows until a new adapter is built on the new list.
     */
    public ArrayList<InfoItem> connectionStateItems = new ArrayList<InfoItem>();
    public ArrayList<InfoItem> lanItems = new ArrayList<InfoItem>();
    public ArrayList<InfoItem> detailItems = new ArrayList<InfoItem>();
    public NetworkInfoAdapter connectionStateAdapter;
    public LanInfoAdapter lanAdapter;
    public DetailInfoAdapter detailAdapter;
    public ListView connectionStateList;
    public ListView lanDetailList;
    public ListView connectionDetailList;
    public Button lanSettingsButton;
    public Button connectionDetailSettingsButton;
    /**
     * The Wi-Fi or mobile labels, in either case; any other type has none.
     */
    public String[] detailLabels;
    /**
     * These two arrays do not depend on the network type, but loadLabels reloads them on every
     * call.
     */
    public String[] activeNetLabels;
    public String[] lanLabels;
    public LinearLayout lanLayout;
    public LinearLayout detailLayout;
    /**
     * Compared as "WIFI"/"wifi", "MOBILE"/"mobile" and "NONE"/"none"; any other value shows the
     * sections but produces no detail rows.
     */
    public String networkType;

    /* AdMob */
    public AdView adView;
    public AdRequest adRequest;


    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate( R.layout.information, container, false);


        // A view inflated again keeps the one listener, so onPause unregisters every registration.
        if (networkListener == null) {
            networkListener = new networkListner();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( "android.net.conn.CONNECTIVITY_CHANGE");
        // A receiver registered in code only hears this broadcast while registered, and the pause
        // and resume pair below keeps that in step with visibility.
        getActivity().registerReceiver( networkListener, intentFilter);

        instance = this;
        registered = true;

        // Check device version
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkTypeHelper = new NetworkStatus( getContext());
        }

        networkInfo = new ContextHolder( getContext());
        // New lists on each inflation stop rows from a previous view from carrying over.
        connectionStateItems = new ArrayList<InfoItem>();
        lanItems = new ArrayList<>();
        detailItems = new ArrayList<>();

        // The buttons read this field, set here and by each updateLayout, so they act on the
        // current type.
        networkType = NetworkStatus.getNetworkType( getContext());
        // This call is needed because updateLayout fills the connection state and LAN lists before
        // its own loadLabels call. Without it, activeNetLabels and lanLabels would still be null
        // at that point.
        loadLabels( networkType);

        // Both layouts must be found before updateLayout, which sets their visibility straight
        // away.
        lanLayout = (LinearLayout) rootView.findViewById(R.id.lan_layout);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.detail_layout);

        lanSettingsButton = (Button) rootView.findViewById(R.id.lan_settingbtn);
        connectionDetailSettingsButton = (Button) rootView.findViewById(R.id.connection_detail_settingbtn);

        /* Wifi/mobile settings redirection buttons */
        lanSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent networkSettings;
                // For a type other than Wi-Fi or mobile, such as none, a click opens nothing.
                if ("WIFI".equals( networkType) || "wifi".equals( networkType)) {
                    networkSettings = new Intent( Settings.ACTION_WIFI_SETTINGS);
                    getActivity().startActivity( networkSettings);
                }else if ("MOBILE".equals( networkType) || "mobile".equals( networkType)) {
                    networkSettings = new Intent( Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    getActivity().startActivity( networkSettings);
                }
            }
        });

        // Behaves the same as the LAN button, so both sections lead to the same settings page for
        // the current type.
        connectionDetailSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent networkSettings;
                if ("WIFI".equals( networkType) || "wifi".equals( networkType)) {
                    networkSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getActivity().startActivity( networkSettings);
                }else if ("MOBILE".equals( networkType) || "mobile".equals( networkType)) {
                    networkSettings = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    getActivity().startActivity( networkSettings);
                }
            }
        });

        // Start updating main content
        updateLayout( networkType);

        // Ads SDK initialization
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete( InitializationStatus initializationStatus) {
            }
        });

        /* Ads*/
        adView = (AdView) rootView.findViewById( R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest);

        setHasOptionsMenu( true);
        return rootView;
    }


    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * each call here depends on an earlier registration in the inflation method or in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared before unregistering, so registered is already false while the call
        // runs.
        registered = false;
        getActivity().unregisterReceiver( networkListener);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registers the same networkListener again, so it is registered once more for each pause
        // and resume.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver( networkListener, intentFilter);
        registered = true;
    }


    /**
     * Dispatches on listType: "anet" fills connectionStateItems, "lan" fills lanItems, and
     * "detail" fills detailItems; any other string changes nothing. networkType is read only by
     * the detail branch. Each branch builds a new snapshot object and one row per label, so the
     * row count always equals the label array's length.
     */
    public final void fillList( String listType, String networkType) {
        if (listType.equals( "anet")) {
            NetworkSummary summary = new NetworkSummary( networkInfo.context);
            ArrayList<InfoItem> items = new ArrayList<>();
            int infoCount = activeNetLabels.length;
            for (int i = 0; i < infoCount; i++) {
                InfoItem item = new InfoItem();
                item.title = activeNetLabels[i];
                String label = activeNetLabels[i];
                // Values are matched by the label's exact text. A resource label with different
                // wording, such as "IP address" in lower case, still gets a row, but its value is
                // "".
                item.info = label.equals( "Connected to") ? summary.connectionType
                        : label.equals( "Addressing mode") ? summary.addressVersion
                        : label.equals( "Interface Name") ? summary.interfaceName
                        : label.equals( "IP Address") ? summary.ipAddress
                        : label.equals( "MAC Address") ? summary.macAddress : "";
                items.add( item);
            }
            connectionStateItems = items;

        }else if (listType.equals( "lan")) {
            NetworkSummary summary = new NetworkSummary( networkInfo.context);
            ArrayList<InfoItem> items = new ArrayList<>();
            int infoCount = lanLabels.length;
            for (int i = 0; i < infoCount; i++) {
                InfoItem item = new InfoItem();
                item.title = lanLabels[i];
                String label = lanLabels[i];
                // The LAN branch reads lanIpAddress here, not the ipAddress used by the connection
                // state list; unmatched labels again get "".
                item.info = label.equals( "IP Address") ? summary.lanIpAddress
                        : label.equals( "Subnet Mask") ? summary.netmask
                        : label.equals( "Default Gateway") ? summary.gateway
                        : label.equals( "DNS Server 1") ? summary.primaryDns
                        : label.equals( "DNS Server 2") ? summary.secondaryDns : "";
                items.add( item);
            }
            lanItems = items;

        }else if (listType.equals( "detail")) {
            ArrayList<InfoItem> items;
            // Every type other than Wi-Fi takes the mobile branch. If loadLabels set detailLabels
            // to an empty array for that type, the loop adds no rows, though MobileInfo is still
            // constructed.
            if (!"WIFI".equals( networkType) && !"wifi".equals( networkType)) {
                MobileInfo mobileInfo = new MobileInfo( networkInfo.context);
                items = new ArrayList<>();
                int infoCount = detailLabels.length;
                for (int i = 0; i < infoCount; i++) {
                    InfoItem item = new InfoItem();
                    item.title = detailLabels[i];
                    String value;
                    // Values come from each label's position, not its text, so mobile_detail_array
                    // must list its entries in this order. Positions 8 and above get "none"; for
                    // example, a ninth label would show "none".
                    switch (i) {
                        case 0:
                            value = mobileInfo.dataState;
                            break;
                        case 1:
                            value = mobileInfo.dataActivity;
                            break;
                        case 2:
                            value = mobileInfo.roaming;
                            break;
                        case 3:
                            value = mobileInfo.simState;
                            break;
                        case 4:
                            value = mobileInfo.operatorName;
                            break;
                        case 5:
                            value = mobileInfo.operatorId;
                            break;
                        case 6:
                            value = mobileInfo.networkType;
                            break;
                        case 7:
                            value = mobileInfo.phoneType;
                            break;
                        default:
                            value = "none";
                            break;
                    }
                    item.info = value;
                    items.add( item);
                }
            } else {
                WifiInfoCollector wifiInfo = new WifiInfoCollector( networkInfo.context);
                items = new ArrayList<>();
                int infoCount = detailLabels.length;
                for (int i = 0; i < infoCount; i++) {
                    InfoItem item = new InfoItem();
                    item.title = detailLabels[i];
                    String value;
                    // Also matched by position against wifi_detail_array. Positions 5 and up get a
                    // null value, and position 4 adds a unit, so a link speed of 72 shows as "72
                    // Mb/s".
                    switch (i) {
                        case 0:
                            value = wifiInfo.connected;
                            break;
                        case 1:
                            value = wifiInfo.supplicantState;
                            break;
                        case 2:
                            value = wifiInfo.frequency;
                            break;
                        case 3:
                            value = wifiInfo.signalStrength;
                            break;
                        case 4:
                            value = wifiInfo.linkSpeed + " Mb/s";
                            break;
                        default:
                            value = null;
                            break;
                    }
                    item.info = value;
                    items.add( item);
                }
            }
            detailItems = items;
        }
    }


    /**
     * Can be called again with a new type to redraw the whole screen, and the settings buttons
     * then act on that type. The connection state list is refreshed whether or not there is a
     * connection.
     */
    public final void updateLayout( String networkType) {
        this.networkType = networkType;
        if (!"NONE".equals(networkType) && !"none".equals(networkType)) {
            lanLayout.setVisibility( View.VISIBLE);
            detailLayout.setVisibility( View.VISIBLE);

            // Update connection state table contents
            loadConnectionState();

            // Update lan ip information
            fillList("lan", "");
            // The view is looked up again on every call, and it is given a new adapter because
            // fillList replaced lanItems.
            lanDetailList = ( ListView) rootView.findViewById( R.id.lan_detail);
            lanAdapter = new LanInfoAdapter( getActivity(), lanItems);
            lanDetailList.setAdapter( lanAdapter);
            ListViewHeight.fitRows( lanDetailList);

            // Prepare for connection detail view update
            loadLabels( networkType);
            fillList( "detail", networkType);
            connectionDetailList = (ListView) rootView.findViewById( R.id.connection_detail);
            detailAdapter = new DetailInfoAdapter( getActivity(), detailItems);
            connectionDetailList.setAdapter( detailAdapter);
            ListViewHeight.fitRows( connectionDetailList);

        }else {
            // INVISIBLE keeps the space the sections take up, so the layout does not shift when
            // there is no connection.
            lanLayout.setVisibility( View.INVISIBLE);
            detailLayout.setVisibility( View.INVISIBLE);

            // Update connection state table contents
            loadConnectionState();
        }
    }


    /**
     * Arrays are re-read from resources on each call. Wi-Fi and mobile, in either case, select a
     * detail array; any other type gets no detail rows.
     */
    public final void loadLabels( String networkType) {
        // getResources needs the fragment to be attached to a context; every call here comes from
        // onCreateView or from updateLayout.
        lanLabels = getResources().getStringArray( R.array.infolan_array);
        activeNetLabels = getResources().getStringArray( R.array.activenet_array);

        if ("WIFI".equals( networkType) || "wifi".equals( networkType)) {
            detailLabels = getResources().getStringArray( R.array.wifi_detail_array);

        }else if ("MOBILE".equals( networkType) || "mobile".equals( networkType)) {
            detailLabels = getResources().getStringArray( R.array.mobile_detail_array);
        }else {
            // An empty array, rather than null, lets the detail loop in fillList run zero times
            // without failing.
            detailLabels = new String[0];
        }
    }


    /*
     *  Loader for the connection state list.
     */
    public final void loadConnectionState() {
        // Fills the rows first, so that the adapter built next is wrapped around the new
        // connectionStateItems list.
        fillList("anet", "");
        connectionStateList = ( ListView) rootView.findViewById( R.id.connection_state);
        connectionStateAdapter = new NetworkInfoAdapter( getActivity(), connectionStateItems);
        connectionStateList.setAdapter( connectionStateAdapter);
        ListViewHeight.fitRows( connectionStateList);
    }
}
