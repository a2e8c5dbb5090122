/*
 * Drives one app start under Robolectric and prints the visible screen as text. start builds the
 * launcher activity from the package manager's launch intent, then idles the main looper so the
 * splash can start its successor. It builds Dashboard from that started intent and optionally
 * navigates to another screen. It then hands the shown fragment's root view to print, which walks
 * visible views depth first and prints each nonempty TextView on its own line. An AdapterView is
 * printed one line per adapter item instead, with collect flattening each item view into
 * pipe-separated texts.
 */
package com.garmetec.wifiadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.garmetec.wifiadmin.layout.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app on Robolectric, its host here: Wi-Fi connected, the launcher activity of the manifest,
 * Splash's 3 s, then prints what the shown screen lists. -Dscreen=nav_speedtest (or another drawer id) opens that
 * screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "127.0.0.1", "127.0.0.53", 2437, -55, 72);
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // The property must name a field of R.id: -Dscreen=nav_speedtest reads
            // R.id.nav_speedtest by reflection. An unknown name throws NoSuchFieldException and
            // fails the test.
            Navigation.findNavController(dashboard, R.id.nav_host_fragment)
                    .navigate(R.id.class.getField(screen).getInt(null));
        }
        Device.waitForTasks();
        Fragment shown = Screens.shown(dashboard);
        System.out.println("== " + shown.getClass().getSimpleName());
        print(shown.getView());
    }

    static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children, but collect
        // does not check visibility, so hidden texts inside adapter rows are still printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                // Each row gets a fresh item view from the adapter (convertView null), so every
                // item is printed, including ones the list has not laid out. Every text is
                // followed by " | ", and trim only drops the final space: texts "A" and "B" print
                // as "A | B |".
                collect(list.getAdapter().getView(i, null, list), row);
                System.out.println("  " + row.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
    }

    static void collect(View view, StringBuilder row) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        } else if (view instanceof TextView) {
            row.append(((TextView) view).getText()).append(" | ");
        }
    }
}
