/*
 * Shows the app's info screen as a fragment: it inflates the system_info layout, keeps references
 * to its text views, and fills the version and date fields from the installed package info and the
 * current date. The view fields stay null until onCreateView has run.
 */
package com.garmetec.wifiadmin.layout;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmetec.wifiadmin.R;

import java.text.DateFormat;
import java.util.Date;

public class About extends Fragment {
    public View rootView;
    public TextView appNameView;
    public TextView versionView;
    public TextView buildDateView;
    public TextView officialPageView;

    public About() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the about view
        rootView = inflater.inflate(R.layout.system_info, container, false);
        appNameView = rootView.findViewById(R.id.app_name);
        versionView = rootView.findViewById(R.id.version_name);
        buildDateView = rootView.findViewById(R.id.build_date);
        officialPageView = rootView.findViewById(R.id.official_page);

        // version info
        try {
            // Looks up this app's own package with no flags; if the lookup fails the stack trace
            // is printed and both the version and date views keep their layout text, since both
            // are set only after it succeeds.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String versionName = pInfo.versionName;

            String dateTimeString = DateFormat.getDateInstance().format(new Date());

            // The version name gets a "1." prefix, so a versionName of "2.3" shows as "1.2.3".
            versionView.setText("1." + versionName);
            buildDateView.setText(dateTimeString);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setHasOptionsMenu(true);
        return rootView;
    }
}
