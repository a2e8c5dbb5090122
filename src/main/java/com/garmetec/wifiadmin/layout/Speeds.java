/*
 * Runs a speed test screen. SpeedTestTask does the network work, and the fragment passes itself in
 * as the callback. Opening the screen starts one "host" task. The test button starts a "ping", a
 * "download" and an "upload" task. resolveUrl and resolveTargetPath turn each test type into its
 * endpoint and storage path. The NetworkSummary made at inflation supplies the DNS server used for
 * ping.
 */
package com.garmetec.wifiadmin.layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.netinfo.ContextHolder;
import app.netinfo.InfoItem;
import app.netinfo.IspInfoAdapter;
import app.netinfo.NetworkSummary;
import app.ping.SpeedTestTask;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garmetec.wifiadmin.R;

import java.io.File;
import java.util.ArrayList;

public class Speeds extends Fragment
        implements SpeedTestTask.SpeedTestCallback {

    public View rootView;
    public Button testButton;
    public boolean testing = false;
    public NetworkSummary networkInfo;
    public ContextHolder speedInfo;
    public ListView ispList;
    public IspInfoAdapter ispAdapter;
    public ArrayList<InfoItem> ispItems = new ArrayList<>();
    public String[] ispInfoLabels;
    public TextView pingInfoView;
    public TextView downloadInfoView;
    public TextView uploadInfoView;
    public LinearLayout ispListLayout;
    public SpeedTestTask speedTestTask;


    /* AdMob */
    public AdView adView;


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate( R.layout.speeds, container, false);

        speedInfo = new ContextHolder( getContext());
        // Read once here, so a later ping uses the primary DNS server from when the view was
        // inflated.
        networkInfo = new NetworkSummary( getContext());

        testButton = (Button) rootView.findViewById( R.id.is_testbtn);

        ispItems = new ArrayList<>();
        ispInfoLabels = getResources().getStringArray( R.array.gisp_info);

        pingInfoView = (TextView) rootView.findViewById( R.id.snet_ping_info);
        downloadInfoView = (TextView) rootView.findViewById( R.id.snet_download_info);
        uploadInfoView = (TextView) rootView.findViewById( R.id.snet_upload_info);
        ispListLayout = (LinearLayout) rootView.findViewById( R.id.ISP_list);

        // The "host" task uses the whois URL with an empty target path and file name. It runs only
        // if its running flag is still false.
        speedTestTask = new SpeedTestTask( getContext(), Speeds.this,
                resolveUrl("host"), resolveTargetPath( ""), "", "host");
        // The task was just created, so the result depends on whatever SpeedTestTask sets running
        // to at construction.
        if (!speedTestTask.running) {
            speedTestTask.execute();
        }

        /* action for the test button */
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                String[] testType = {"ping", "download", "upload"};

                // Each task is executed as soon as it is created. When it runs relative to the
                // others depends on SpeedTestTask. The field is overwritten each time, so
                // afterwards it holds the upload task.
                for(int i = 0; i < testType.length; i++) {
                    speedTestTask = new SpeedTestTask( getContext(), Speeds.this,
                            resolveUrl( testType[i]), resolveTargetPath( testType[i]), "meter_data.rar", testType[i]);
                    speedTestTask.execute();
                }
            }
        });

        /* For AdMob */
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete( InitializationStatus initializationStatus) {
            }
        });

        /* Ads */
        adView = (AdView) rootView.findViewById( R.id.ISAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd( adRequest);

        setHasOptionsMenu( true);
        return rootView;
    }


    /**
     * Maps a test type to its endpoint; any other type returns "". Ping takes a host rather than a
     * URL.
     */
    public String resolveUrl( String testType) {
        if (testType.equals( "download")) {
            return "https://netmeter.example/res/download/meter_data.rar";

        } else if (testType.equals( "upload")) {
            return "https://netmeter.example/upload/file/mobapi";

        } else if (testType.equals( "ping")) {
            String primaryDns = networkInfo.primaryDns;
            // Uses the DNS server when it is known. For example, a primaryDns of "N/A" or "" falls
            // back to the fixed host below.
            if (!primaryDns.equals( "") && !primaryDns.equals( "N/A")) {
                return primaryDns;
            } else {
                return "netmeter.example";
            }

        } else if (testType.equals( "host")) {
            return "https://netmeter.example/whois/myisp/json";
        }

        return "";
    }


    /**
     * Download gets the bare folder name "NetMeter". Upload gets an absolute path under the app's
     * external files directory that ends in a slash, for example "<dir>/NetMeter/". All other
     * types get "".
     */
    public String resolveTargetPath( String testType) {
        if (testType.equals( "download")) {
            return "NetMeter";

        } else if (testType.equals( "upload")) {
            File dataPath = getContext().getExternalFilesDir( null);
            File targetFile = new File( dataPath.getAbsoluteFile(), "NetMeter");
            return targetFile.toString() + "/";
        }

        return  "";
    }

}
