/*
 * Tests the cache clean started from Home. Two installed apps report cache sizes through
 * PackageStats, and files are written on the fake SD card: some the clean must delete and some it
 * must keep. After a clean, the test checks the MB figure in the toast and which files are left,
 * and a second clean must report that there is nothing to delete.
 */
package com.ixraro.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageStats;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CacheCleanTest extends DeviceTestCase {

    /**
     * Paths under the SD root that the clean must delete. They contrast with KEPT: the root's
     * old.apk goes but an apk under Android/data stays, and Download/d.pdf goes but an app's own
     * Download folder stays.
     */
    private static final String[] JUNK = {
        "Android/data/com.example.mail/cache/a.tmp",
        "Android/data/com.example.maps/files/cache/tiles/b.bin",
        ".DCIM/.thumbnails/c.jpg",
        "Download/d.pdf",
        "old.apk",
        "viber/media/e.jpg",
        "UnityAdsVideoCache/f.mp4",
        "tap4fun/g.dat",
        "osmdroid/tiles/h.png",
    };
    private static final String[] KEPT = {
        "DCIM/Camera/photo.jpg",
        "Music/song.mp3",
        "notes.txt",
        "Android/data/com.example.mail/files/inbox.db",
        "Android/data/com.example.mail/Download/kept.pdf",
        "Android/data/com.example.game/game.apk",
    };

    /**
     * 100L << 20 is 104,857,600 bytes, exactly 100 MB of reported cache.
     */
    private void cacheOf(String pkg, long bytes) {
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = bytes;
        shadowOf(context.getPackageManager())
                .addPackage(installApp(pkg, pkg, "/data/app/" + pkg + ".apk", false), stats);
    }

    /**
     * Writes 100 zero bytes, creating any missing parent folders first.
     */
    private static File onSdCard(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        return file;
    }

    /**
     * The dialog must be showing right after the click and closed once the result toast appears.
     * The != compares references rather than text, so the wait ends when a toast newer than the
     * one recorded before is shown.
     */
    private static String clean(Home home) {
        waitUntil(() -> !home.pDialog.isShowing());
        String before = latestToast();
        home.imgCacheClean.performClick();
        assertTrue(home.pDialog.isShowing());
        waitUntil(() -> latestToast() != before);
        assertFalse(home.pDialog.isShowing());
        return latestToast();
    }

    @Test
    public void cacheCleanDeletesJunkAndClearsAppCaches() throws IOException {
        cacheOf("com.example.mail", 100L << 20);
        cacheOf("com.example.maps", 200L << 20);
        for (String path : JUNK) {
            onSdCard(path);
        }
        for (String path : KEPT) {
            onSdCard(path);
        }
        Home home = Robolectric.setupActivity(Home.class);

        // The cache_cleared string is filled with a capture group where its number goes, and
        // matches() requires the whole toast to fit it.
        Matcher freed = Pattern.compile(
                home.getString(R.string.cache_cleared, "([0-9.]+) MB")).matcher(clean(home));
        assertTrue(freed.matches());
        // 300 MB of app caches and some disk blocks of the deleted files
        assertEquals(300.0, Double.parseDouble(freed.group(1)), 0.5);
        for (String path : JUNK) {
            assertFalse(path, new File(Environment.getExternalStorageDirectory(), path).exists());
        }
        for (String path : KEPT) {
            assertTrue(path, new File(Environment.getExternalStorageDirectory(), path).exists());
        }

        // With everything already deleted and the caches cleared, a second clean reports that
        // there is no cache to delete.
        assertEquals(home.getString(R.string.no_cache_to_delete), clean(home));
    }
}
