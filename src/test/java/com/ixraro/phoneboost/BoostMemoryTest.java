/*
 * Tests the memory boost on a device with five fake processes: three labelled apps, one process
 * with no package, and the app's own process. Home's boost button opens BoostMemory and finishes
 * Home. The tests check the rows, the app count, the RAM label and the wheel, then boost: the
 * checked apps are killed as background packages, a toast gives the MB released, Home is started
 * again, and Preference stores a time and the memory left. A boost with nothing checked stays on
 * the screen, and Home refuses a boost right after a full one.
 */
package com.ixraro.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.phoneboost.utils.Preference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BoostMemoryTest extends DeviceTestCase {

    @Before
    public void runApps() {
        installApp("com.example.mail", "Mail", "/data/app/mail.apk", false);
        installApp("com.example.maps", "Maps", "/data/app/maps.apk", false);
        installApp("com.example.game", "Game", "/data/app/game.apk", false);
        // Sizes are in kB, so 100 * 1024 kB is listed as 100 MB.
        runProcess(201, "com.example.mail", 100 * 1024);
        runProcess(202, "com.example.maps", 200 * 1024);
        runProcess(203, "com.example.game", 300 * 1024);
        // no package, so no label nor icon: not listed
        runProcess(204, "com.example.daemon", 50 * 1024);
        // The app's own process, 40 MB, is not listed as a row, but it counts toward the 690 MB
        // total.
        runProcess(205, context.getPackageName(), 40 * 1024);
    }

    private BoostMemory openFromHome() {
        Home home = Robolectric.setupActivity(Home.class);
        // Home shows a progress dialog on start; the click is made only after it closes.
        waitUntil(() -> !home.pDialog.isShowing());
        home.imgMemoryBoost.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BoostMemory.class.getName(), intent.getComponent().getClassName());
        assertTrue(home.isFinishing());
        BoostMemory boost = Robolectric.buildActivity(BoostMemory.class, intent).setup().get();
        // BoostMemory reads the processes off the UI thread, so the test waits until the button is
        // enabled and loading has stopped.
        waitUntil(() -> boost.btnBoost.isEnabled() && !boost.running);
        return boost;
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id))
                .getText().toString();
    }

    @Test
    public void boostKillsTheCheckedAppsAndReturnsHome() {
        BoostMemory boost = openFromHome();
        ListView list = boost.lst;
        // Three rows: the process with no package and the app's own process are left out.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Mail", rowText(list, 0, R.id.tvAppName));
        assertEquals("(100)MB", rowText(list, 0, R.id.tvAppSize));
        assertEquals("Game", rowText(list, 2, R.id.tvAppName));
        assertEquals("3", boost.tvNumberofApps.getText().toString());
        // Every row starts checked: 100 + 200 + 300 = 600 MB.
        assertEquals("600.0 MB available\n for cleaning", boost.tvRamLabel.getText().toString());
        assertEquals(boost.ramConsumedPercent + "%", field(boost.pw, "text"));
        // The bar colour depends on the share of RAM used: below 40 it is green, below 80 blue,
        // otherwise red.
        int colour = boost.ramConsumedPercent < 40 ? Color.GREEN
                : boost.ramConsumedPercent < 80 ? Color.BLUE : Color.RED;
        assertEquals(colour, ((Paint) field(boost.pw, "barPaint")).getColor());

        // Clicking Maps unchecks it, so 600 - 200 = 400 MB remain.
        shadowOf(list).performItemClick(1);
        assertEquals("400.0 MB available\n for cleaning", boost.tvRamLabel.getText().toString());

        boost.btnBoost.performClick();
        assertEquals("400.0 MB Ram released", latestToast());
        // The last package killed is Game, the final checked row.
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        Intent home = shadowOf(boost).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue(boost.isFinishing());
        // A boost that leaves a row unchecked records no time, unlike the full boost in the last
        // test.
        assertEquals(0, new Preference(context).getLastTimeMemory());
        // all five processes use 690 MB, less the 400 MB released
        assertEquals(290, new Preference(context).getLastMemory());
    }

    @Test
    public void boostWithNothingCheckedStaysAndAsks() {
        BoostMemory boost = openFromHome();
        // Clicking each row once unchecks all three.
        for (int row = 0; row < 3; row++) {
            shadowOf(boost.lst).performItemClick(row);
        }
        assertEquals("0.0 MB available\n for cleaning", boost.tvRamLabel.getText().toString());
        boost.btnBoost.performClick();
        assertEquals("select apps to release memory", latestToast());
        assertFalse(boost.isFinishing());
        assertNull(shadowOf(boost).getNextStartedActivity());
    }

    @Test
    public void homeSkipsABoostWithinTenSecondsOfAFullOne() {
        BoostMemory boost = openFromHome();
        // All rows are still checked, so this is a full boost; the next line consumes its intent
        // back to Home.
        boost.btnBoost.performClick();
        shadowOf(boost).getNextStartedActivity();
        assertTrue(new Preference(context).getLastTimeMemory() > 0);

        Home home = Robolectric.setupActivity(Home.class);
        // A new Home meets the recorded time, shows a toast and starts nothing.
        home.imgMemoryBoost.performClick();
        assertEquals("device is in good condition", latestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
