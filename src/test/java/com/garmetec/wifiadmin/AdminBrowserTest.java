/*
 * Drives the admin screen and the in-app browser. Vendor buttons fill the address and login fields
 * and mark the chosen vendor. The Wi-Fi button hands only the address to Browser through the
 * "TextBox" extra, and Browser loads it, tracks progress and decides which links to follow.
 * Banners on three screens are checked once the screens' background tasks finish.
 */
package com.garmetec.wifiadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.Button;

import com.garmetec.wifiadmin.layout.Admin;
import com.garmetec.wifiadmin.layout.Browser;
import com.garmetec.wifiadmin.layout.Dashboard;
import com.garmetec.wifiadmin.layout.Information;
import com.garmetec.wifiadmin.layout.Speeds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdminBrowserTest {

    @Before
    public void wifi() {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "127.0.0.1", "127.0.0.53", 2437, -55, 72);
    }

    @Test
    public void vendorButtonFillsItsDefaultsAndOpensTheAdminPage() {
        Dashboard dashboard = Screens.dashboard();
        Admin admin = (Admin) Screens.open(dashboard, R.id.nav_admin);
        String[] vendors = dashboard.getResources().getStringArray(R.array.wifi_vendors);
        // One button per wifi_vendors entry, in array order and labelled with its name.
        assertEquals(vendors.length, admin.vendorsLayout.getChildCount());
        for (int i = 0; i < vendors.length; i++) {
            assertEquals(vendors[i], ((Button) admin.vendorsLayout.getChildAt(i)).getText().toString());
        }

        // Clicking two buttons in turn shows that the last click wins, both for the fields and for
        // the marker.
        admin.vendorButtons[1].performClick();
        admin.vendorButtons[2].performClick();
        // Index 2 of wifi_vendors pairs with this array; its three entries are address, username
        // and password.
        String[] defaults = dashboard.getResources().getStringArray(R.array.vendor_tplink);
        assertEquals(Arrays.asList(defaults), Arrays.asList(admin.deviceIpView.getText().toString(),
                admin.usernameView.getText().toString(), admin.passwordView.getText().toString()));
        for (int i = 0; i < vendors.length; i++) {
            // Only the selected button carries a left compound drawable; the earlier selection
            // loses it.
            assertEquals(i == 2, admin.vendorButtons[i].getCompoundDrawables()[0] != null);
        }

        admin.wifiButton.performClick();
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
        // The credentials stay behind; only the address travels to Browser.
        assertEquals(defaults[0], browser.getStringExtra("TextBox"));
    }

    @Test
    public void browserLoadsTheAddressFollowsProgressAndBlocksElsewhere() {
        Intent intent = new Intent(Device.context(), Browser.class).putExtra("TextBox", "127.0.0.1/admin");
        Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
        assertEquals("http://127.0.0.1/admin", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("127.0.0.1/admin", browser.urlEditText.getText().toString());

        // The bar takes the reported progress and stays visible until onPageFinished hides it.
        browser.chromeClient.onProgressChanged(browser.webView, 40);
        assertEquals(40, browser.progressBar.getProgress());
        assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "http://127.0.0.1/admin");
        assertEquals(View.GONE, browser.progressBar.getVisibility());

        browser.urlEditText.setText("127.0.0.1/status");
        browser.goButton.performClick();
        assertEquals("http://127.0.0.1/status", shadowOf(browser.webView).getLastLoadedUrl());
        browser.urlEditText.setText("localhost/setup");
        // Enter in the address field loads just as the Go button does.
        browser.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://localhost/setup", shadowOf(browser.webView).getLastLoadedUrl());
        browser.urlEditText.setText("https://localhost/setup");
        browser.goButton.performClick();
        // An address that already has a scheme is loaded unchanged.
        assertEquals("https://localhost/setup", shadowOf(browser.webView).getLastLoadedUrl());

        assertFalse(shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://127.0.0.1/next"));
        assertFalse(browser.progressBar.isIndeterminate());
        assertTrue(shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://load.elsewhere.com/ad"));
        assertTrue(browser.progressBar.isIndeterminate());
        assertEquals(View.GONE, browser.progressBar.getVisibility());
        // Answers false to every boolean method, so isForMainFrame marks the request as a
        // subresource.
        WebResourceRequest subresource = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://127.0.0.1/next");
        shadowOf(browser.webView).getWebViewClient().onReceivedError(browser.webView, subresource, null);
        assertEquals(View.GONE, browser.progressBar.getVisibility());
    }

    @Test
    public void bannersLoadOnInformationSpeedsAndAdmin() throws Exception {
        Dashboard dashboard = Screens.dashboard();
        AdView[] banners = {
                ((Information) Screens.shown(dashboard)).adView,
                ((Speeds) Screens.open(dashboard, R.id.nav_speedtest)).adView,
                ((Admin) Screens.open(dashboard, R.id.nav_admin)).adView};
        // Waits until the background tasks and their posted results have run before the banners
        // are checked.
        Device.waitForTasks();
        for (AdView banner : banners) {
            // Each banner is attached to the view tree, banner-sized, and uses the same ad unit
            // id.
            assertNotNull(banner.getParent());
            assertEquals(AdSize.BANNER, banner.getAdSize());
            assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        }
    }
}
