/*
 * Exercises the Speeds screen against a local NetMeter service that stubs/netmeter.sh starts and
 * stops. Opening the screen looks up ISP details, and the test button pings, downloads a file into
 * external storage and uploads it back. Each test waits for the screen's background tasks before
 * asserting. Tests that stop the service restart it in finally, so later tests find it running.
 */
package com.garmetec.wifiadmin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.netinfo.SpeedCalculator;
import app.ping.SpeedTestTask;

import com.garmetec.wifiadmin.layout.Dashboard;
import com.garmetec.wifiadmin.layout.Speeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** Runs against the NetMeter stand-in (stubs/netmeter.sh), which the README's test command starts. */
@RunWith(RobolectricTestRunner.class)
public class SpeedsTest {

    @Before
    public void wifi() {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "127.0.0.1", "127.0.0.53", 2437, -55, 72);
    }

    static Speeds open() throws Exception {
        Speeds speeds = (Speeds) Screens.open(Screens.dashboard(), R.id.nav_speedtest);
        // Opening starts the ISP lookup in the background; waiting lets it fill the list.
        Device.waitForTasks();
        return speeds;
    }

    @Test
    public void openingLooksUpTheIspOfThisMachine() throws Exception {
        Speeds speeds = open();
        assertEquals(View.VISIBLE, speeds.ispListLayout.getVisibility());
        assertEquals(Arrays.asList("IP: 127.0.0.1", "Country: Local", "City: Loopback", "Organisation: This machine"),
                Screens.rows(speeds.ispList));
    }

    @Test
    public void lookupEndingAfterTheUserLeftSpeedsStillFillsItsList() throws Exception {
        Dashboard dashboard = Screens.dashboard();
        Speeds speeds = (Speeds) Screens.open(dashboard, R.id.nav_speedtest);
        // Leaving Speeds before the lookup ends must not lose the result: the old fragment's list
        // still gets all four rows.
        Screens.open(dashboard, R.id.nav_information);
        Device.waitForTasks();
        assertEquals(4, speeds.ispList.getAdapter().getCount());
    }

    @Test
    public void testButtonPingsDownloadsAndUploads() throws Exception {
        Speeds speeds = open();
        speeds.testButton.performClick();
        Device.waitForTasks();

        // Ping is whole milliseconds, or milliseconds with two decimals.
        assertTrue(speeds.pingInfoView.getText().toString().matches("\\d+(\\.\\d\\d)? ms"));
        assertTrue(speeds.downloadInfoView.getText().toString().matches("\\d+\\.\\d Mbps"));
        // A download that measured nothing would read 0.0.
        assertFalse(speeds.downloadInfoView.getText().toString().startsWith("0.0"));
        File downloaded = new File(Device.context().getExternalFilesDir(null), "NetMeter/meter_data.rar");
        // The download is 16 MiB, 16777216 bytes, stored under NetMeter in the app's external
        // files directory.
        assertEquals(16 * 1024 * 1024, downloaded.length());

        SpeedTestTask upload = speeds.speedTestTask;
        // The upload's results are start time, end time and byte count in computeSpeed order; it
        // sends the downloaded file, so the byte counts match.
        assertEquals(downloaded.length(), upload.thirdResult);
        assertEquals(new SpeedCalculator().computeSpeed(upload.firstResult, upload.secondResult, upload.thirdResult),
                speeds.uploadInfoView.getText().toString());
        // The copy the service received matches the downloaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(downloaded.toPath()),
                Files.readAllBytes(new File("stubs/run/uploads/meter_data.rar").toPath()));
    }

    @Test
    public void withTheServiceStoppedTheGateFailsAndNothingIsMeasured() throws Exception {
        stub("stop");
        try {
            Speeds speeds = open();
            speeds.testButton.performClick();
            Device.waitForTasks();
            assertEquals(View.GONE, speeds.ispListLayout.getVisibility());
            // With the service down nothing is measured: the fields keep their zero text and no
            // file is written.
            assertEquals("0.00 ms", speeds.pingInfoView.getText().toString());
            assertEquals("0 Mbps", speeds.downloadInfoView.getText().toString());
            assertEquals("0 Mbps", speeds.uploadInfoView.getText().toString());
            assertFalse(new File(Device.context().getExternalFilesDir(null), "NetMeter/meter_data.rar").exists());
        } finally {
            stub("start");
        }
    }

    @Test
    public void failedLookupAfterAGoodOneShowsNoIsp() throws Exception {
        open();
        stub("stop");
        // A lookup succeeded just before, yet a screen opened while the service is stopped and
        // port 80 is held by a socket that never replies shows no ISP list.
        try (ServerSocket gate = new ServerSocket(80)) {
            Speeds speeds = open();
            assertEquals(View.GONE, speeds.ispListLayout.getVisibility());
        } finally {
            stub("start");
        }
    }

    static void stub(String command) throws Exception {
        // inheritIO sends the script's output to the test log; a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder("bash", "stubs/netmeter.sh", command).inheritIO().start().waitFor());
    }
}
