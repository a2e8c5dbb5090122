/*
 * Tests the ping tool. The ping button starts a loop that runs the system ping against the typed
 * host every two seconds of main-looper time and appends the parsed results, until it is stopped
 * manually or the screen is left. Setup opens the tool on Wi-Fi, and steps advances the clock so
 * each step can yield one ping.
 */
package com.garmetec.wifiadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.netinfo.PingResult;

import com.garmetec.wifiadmin.layout.Dashboard;
import com.garmetec.wifiadmin.layout.Troubleshoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The system ping runs for real, against this machine. */
@RunWith(RobolectricTestRunner.class)
public class TroubleshootTest {
    Troubleshoot tools;

    @Before
    public void open() {
        Device.wifi("192.168.1.23", "255.255.255.0", "192.168.1.1", "127.0.0.1", "127.0.0.53", 2437, -55, 72);
        tools = (Troubleshoot) Screens.open(Screens.dashboard(), R.id.nav_tools);
    }

    void ping(String host) {
        tools.urlInput.setText(host);
        tools.pingButton.performClick();
    }

    /** The main looper's clock, two seconds a step. */
    static void steps(int steps) {
        for (int i = 0; i < steps; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    @Test
    public void pingsEveryTwoSecondsIntoTheListUntilStopped() {
        ping("localhost");
        // The first ping happens two seconds after the click, not before.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(0, tools.resultList.getAdapter().getCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // One more step gives the second row, numbered 2.
        steps(1);
        assertEquals(2, tools.resultList.getAdapter().getCount());
        PingResult second = (PingResult) tools.resultList.getAdapter().getItem(1);
        assertEquals("2", second.sequence);
        assertEquals("127.0.0.1", second.address);
        assertTrue(second.time.matches("\\d+(\\.\\d+)?"));
        assertEquals("localhost", second.domain);

        // After the manual button, further steps add no rows.
        tools.manualButton.performClick();
        steps(3);
        assertEquals(2, tools.resultList.getAdapter().getCount());
    }

    @Test
    public void emptyFieldStartsNothingAndPingingAgainRestartsTheNumbering() {
        ping("");
        steps(2);
        // An empty host starts no loop.
        assertEquals(0, tools.results.size());

        ping("127.0.0.1");
        steps(2);
        assertEquals(2, tools.results.size());
        ping("127.0.0.1");
        // Pinging again clears the results at once, and numbering starts over from 1.
        assertEquals(0, tools.results.size());
        steps(1);
        assertEquals(1, tools.results.size());
        assertEquals("1", tools.results.get(0).sequence);
    }

    @Test
    public void unansweredHostAddsARowWithoutTimeInAnyLocale() {
        // wlan0 has 198.51.100.1/24 (.ci/run) and no neighbour answers: ping prints "Destination Host Unreachable"
        Locale locale = Locale.getDefault();
        // The German locale checks that parsing the ping output does not depend on the default
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            ping("198.51.100.2");
            steps(1);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(1, tools.results.size());
        assertEquals("198.51.100.2", tools.results.get(0).address);
        // An unanswered ping still adds a row with the address but a null time.
        assertNull(tools.results.get(0).time);
    }

    @Test
    public void leavingTheScreenEndsTheLoop() {
        ping("127.0.0.1");
        steps(1);
        Screens.open((Dashboard) tools.getActivity(), R.id.nav_information);
        steps(2);
        // After leaving, no more pings run: the count stays at the one made before.
        assertEquals(1, tools.pingCount);
    }

    @Test
    public void unknownHostAddsNoRowButTheLoopGoesOn() {
        ping("nosuchhost.invalid");
        steps(2);
        // An unknown host adds no row but still counts as a ping, and the loop keeps going.
        assertEquals(0, tools.results.size());
        assertEquals(2, tools.pingCount);
    }
}
