/*
 * Covers the app's flow from launch. Splash opens full screen, starts Dashboard after three
 * seconds of main-looper time and finishes, unless back was pressed first. From Dashboard the
 * drawer reaches every destination, with each menu item id equal to its navigation destination id.
 * About shows the version and today's date. Wi-Fi is the active network in every test.
 */
package com.garmetec.wifiadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.garmetec.wifiadmin.layout.About;
import com.garmetec.wifiadmin.layout.Admin;
import com.garmetec.wifiadmin.layout.Dashboard;
import com.garmetec.wifiadmin.layout.Information;
import com.garmetec.wifiadmin.layout.Speeds;
import com.garmetec.wifiadmin.layout.Splash;
import com.garmetec.wifiadmin.layout.Troubleshoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void wifi() {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "127.0.0.1", "127.0.0.53", 2437, -55, 72);
    }

    @Test
    public void splashIsFullScreenThenOpensDashboardAfterThreeSecondsAndFinishes() {
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        // The package's launcher entry resolves to Splash, so Splash is what a user starts.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The clock moves in two steps, so the test shows that nothing starts at 2900 ms and that
        // Dashboard starts at 3000 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashOpensNothingLater() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Back followed by full teardown must cancel the pending start: three seconds later
        // nothing has been started.
        splash.get().getOnBackPressedDispatcher().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void drawerReachesEachDestination() throws Exception {
        Dashboard dashboard = Screens.dashboard();
        assertEquals(Information.class, Screens.shown(dashboard).getClass());
        int[] items = {R.id.nav_speedtest, R.id.nav_tools, R.id.nav_admin, R.id.about, R.id.nav_information};
        Class<?>[] screens = {Speeds.class, Troubleshoot.class, Admin.class, About.class, Information.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i], Screens.open(dashboard, items[i]).getClass());
            // The test requires each drawer item id to equal the id of the destination it reaches.
            assertEquals(items[i], Navigation.findNavController(dashboard, R.id.nav_host_fragment)
                    .getCurrentDestination().getId());
            // Lets tasks that a screen started, such as the Speeds lookup, finish before the next
            // item is picked.
            Device.waitForTasks();
        }
    }

    @Test
    public void aboutShowsVersionAndToday() throws Exception {
        About about = (About) Screens.open(Screens.dashboard(), R.id.about);
        String versionName = Device.context().getPackageManager()
                .getPackageInfo(Device.context().getPackageName(), 0).versionName;
        // The shown version is the package versionName with "1." in front.
        assertEquals("1." + versionName, ((TextView) about.rootView.findViewById(R.id.version_name)).getText().toString());
        // The date shown is today's, formatted by DateFormat.getDateInstance() in the default
        // locale.
        assertEquals(DateFormat.getDateInstance().format(new Date()), about.buildDateView.getText().toString());
    }
}
