/*
 * Tests the launch path and Home's screen. The launcher activity, a SplashActivity, starts Home
 * once its thread ends and finishes itself. Home's RAM wheel shows the share of the host machine's
 * total memory that two fake processes use, and its storage wheel shows the fake internal storage.
 * Back on the splash screen stops before Home opens, and Home closes only on a second back press
 * that comes soon after the first.
 */
package com.ixraro.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends DeviceTestCase {

    /**
     * Reads the first line of /proc/meminfo on the machine running the tests, the total, and keeps
     * only its digits, giving kB.
     */
    private static long memTotalKb() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            return Long.parseLong(reader.readLine().replaceAll("[^0-9]", ""));
        }
    }

    @Test
    public void splashOpensHomeWhichShowsRamAndStorage() throws Exception {
        // Two processes, each using a quarter of the total, so about half of the RAM is in use.
        long quarterKb = memTotalKb() / 4;
        runProcess(101, "com.example.one", (int) quarterKb);
        runProcess(102, "com.example.two", (int) quarterKb);

        Intent launcher = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is looked up from the launch intent rather than named, which also
        // checks which activity is the launcher.
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(
                        android.app.Activity.class), launcher).setup().get();
        splash.splashTread.join(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        long totalMb = memTotalKb() / 1024;
        // Integer maths, as in the app: with a total of 16,000,000 kB, a quarter is 4,000,000, 2 *
        // quarter / 1024 = 7812, totalMb = 15625, percent = 781,200 / 15,625 = 49, and steps = 52
        // * 49 / 100 = 25.
        int percent = (int) (((2 * quarterKb / 1024) * 100) / totalMb);
        int steps = 52 * percent / 100;
        // Both wheels fill one step at a time off the UI thread; the test waits until both have
        // stopped at their final counts.
        waitUntil(() -> !home.pDialog.isShowing() && !home.storageRunning && !home.ramRunning
                && home.ramProgress == steps && home.storageProgress == 39);
        assertEquals(percent + "%", field(home.pw_Ram, "text"));
        assertEquals(steps, (int) field(home.pw_Ram, "progress"));
        assertEquals("75%", field(home.pw_Storage, "text"));
        // 75% of 52 steps is 39.
        assertEquals(39, (int) field(home.pw_Storage, "progress"));
        assertEquals("2.9 MB / 3.9 MB \n\t\t\tStorage", home.tvStorage.getText().toString());
    }

    @Test
    public void backDuringSplashKeepsHomeClosed() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        // After back the splash thread ends, the splash finishes, and no Home is started.
        splash.splashTread.join(5000);
        assertFalse(splash.splashTread.isAlive());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeClosesOnlyOnASecondBackWithinTwoSeconds() {
        Home home = Robolectric.setupActivity(Home.class);
        // Event times are in ms. The press at 12500 comes 2.5 s after the first, too late, so Home
        // stays; the press at 13000 comes 0.5 s after it, and Home finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back(10000));
        assertEquals("Press again to exit.", latestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back(12500));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back(13000));
        assertTrue(home.isFinishing());
    }

    /**
     * Sets both the down time and the event time to the given time.
     */
    private static KeyEvent back(long time) {
        return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
    }
}
