/*
 * Drives Dashboard through Robolectric as a user would: open picks a drawer item, lets the looper
 * run the navigation, then returns the current destination fragment through shown.
 */
package com.garmetec.wifiadmin;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.netinfo.InfoItem;

import com.garmetec.wifiadmin.layout.Dashboard;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Opens Dashboard and its drawer destinations as a user would, and reads the lists they show. */
public class Screens {

    public static Dashboard dashboard() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Picks a drawer item and returns the fragment it shows. */
    public static Fragment open(Dashboard dashboard, int itemId) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Runs the menu item's action as a tap would, so the drawer's own listener navigates.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        // Lets posted navigation and fragment transactions run; otherwise shown could still return
        // the previous fragment.
        ShadowLooper.idleMainLooper();
        return shown(dashboard);
    }

    public static Fragment shown(Dashboard dashboard) {
        // The nav host's child fragment manager holds the current destination as its primary
        // navigation fragment.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Each row as "title: info". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be an InfoItem, or the cast fails.
            InfoItem item = (InfoItem) list.getAdapter().getItem(i);
            rows.add(item.title + ": " + item.info);
        }
        return rows;
    }
}
