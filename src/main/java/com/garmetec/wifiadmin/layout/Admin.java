/*
 * Builds the router admin screen: one button per entry in the wifi_vendors string array, a panel
 * showing the chosen vendor's default address, username and password, a button that opens that
 * address in Browser, and a banner ad. A vendor click marks its button, then resolves the vendor
 * name through a field of Vendors to a string array resource and copies its items into the text
 * views. The click listener reads vendorButtons and vendorNames, which onCreateView fills before
 * any button exists.
 */
package com.garmetec.wifiadmin.layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.Vendors;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garmetec.wifiadmin.R;

import java.lang.reflect.Field;

public class Admin extends Fragment{
    public Button[] vendorButtons;
    public Button wifiButton;
    public LinearLayout vendorsLayout;
    public View rootView;
    public TextView deviceIpView;
    public TextView usernameView;
    public TextView passwordView;
    public String[] vendorNames;
    public AdView adView;

    public Admin() {
        // Required empty public constructor
    }

    /**
     * Each button's tag is its index in vendorNames, so the tag both picks the button to mark and
     * the name to look up; for example, tag 2 checks the third button and clears the icon on every
     * other one.
     */
    public View.OnClickListener vendorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Click action
            int val = (int) v.getTag();
            for (int i = 0; i < vendorButtons.length; i++) {
                if (val == i){
                    vendorButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_check_circle_outline, 0, 0, 0);
                } else {
                    vendorButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            // get name of vendor
            String vendor = vendorNames[val];
            try {
                // the vendor name is the name of a field holding its string array id
                Field field = Vendors.class.getField(vendor);
                // getInt(null) reads the field as static, so each vendor name must match a public
                // static int field of Vendors exactly; when none matches, the exception is
                // swallowed, the check mark still moves, and the three views keep their previous
                // text.
                int id = field.getInt(null);
                String[] vendorInfo = getContext().getResources().getStringArray(id);
                // The array is read by position: address first, then username, then password.
                String deviceIp = vendorInfo[0];
                String username = vendorInfo[1];
                String password = vendorInfo[2];
                deviceIpView.setText(deviceIp);
                usernameView.setText(username);
                passwordView.setText(password);
            } catch (IllegalAccessException | NoSuchFieldException e) {

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the admin view
        rootView = inflater.inflate(R.layout.admin, container, false);
        vendorsLayout = (LinearLayout) rootView.findViewById(R.id.vendors);
        vendorNames = getResources().getStringArray(R.array.wifi_vendors);
        vendorButtons = new Button[vendorNames.length];
        for (int i = 0; i < vendorButtons.length; i++) {
            vendorButtons[i] = new Button(getContext());
            vendorButtons[i].setTag(i);
            vendorButtons[i].setText(vendorNames[i]);
            vendorButtons[i].setOnClickListener(vendorClickListener);
            vendorsLayout.addView(vendorButtons[i]);
        }

        deviceIpView = (TextView) rootView.findViewById(R.id.adminwifi_devip);
        usernameView = (TextView) rootView.findViewById(R.id.adminwifi_uname);
        passwordView = (TextView) rootView.findViewById(R.id.adminwifi_passwd);
        wifiButton = (Button) rootView.findViewById(R.id.admin_wifi);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Click action
                String ip_val = deviceIpView.getText().toString();
                // The address goes to Browser under the "TextBox" extra key, which Browser puts in
                // its URL field and prefixes with a scheme when it has none.
                Intent browser = new Intent(getActivity(), Browser.class);
                browser.putExtra("TextBox", ip_val);
                getActivity().startActivity(browser);
            }
        });

        // Initialization gets an empty completion listener, and the ad request below is made
        // without waiting for that listener.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = (AdView) rootView.findViewById(R.id.adminAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        setHasOptionsMenu(true);
        return rootView;
    }
}
