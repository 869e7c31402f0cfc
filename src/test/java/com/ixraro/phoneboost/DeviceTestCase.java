/*
 * Base class for the app's Robolectric tests, which sets up a fake device. Before each test it
 * points external storage at target/sdcard and registers stats for the internal storage. Its
 * helpers install packages into the shadow PackageManager and publish running processes to the
 * shadow ActivityManager, recording each pid's kB through ShadowProcessMemory.setTotalPss.
 * waitUntil runs the main looper while the app's worker threads go on, and latestToast and field
 * read the last toast's text and a private field.
 */
package com.ixraro.phoneboost;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;

import com.ixraro.phoneboost.devicestub.ShadowProcessMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The device that the tests run the app on: its storage, apps and running processes. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestCase {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds every process added so far in this test, because each runProcess call sets the whole
     * list again; JUnit builds a new instance, and so an empty list, for each test.
     */
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUpDevice() {
        // The cache rules keep the sd card's path in static fields: one path for every test.
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // internal storage: 1000 blocks of 4096 bytes, 250 of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
    }

    protected PackageInfo installApp(String pkg, String label, String sourceDir, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is what the app shows as the app's name.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = sourceDir;
        // Only FLAG_SYSTEM or no flags at all; the app manager's lists skip the system app.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Every package gets the same green icon.
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
        return info;
    }

    /** A process now running on the device, using this much memory. */
    protected void runProcess(int pid, String name, int kb) {
        // The process is named after the single package that it runs.
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, pid, new String[] {name});
        processes.add(info);
        // The process list is set again on each call, so processes added earlier stay listed.
        shadowOf(activityManager()).setProcesses(processes);
        ShadowProcessMemory.setTotalPss(pid, kb);
    }

    protected ActivityManager activityManager() {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Runs the main looper, letting the app's worker threads go on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds, checking the condition every 10 ms. Idling the looper runs
        // tasks that worker threads posted to the UI thread, and the condition is checked only
        // after they have run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T> T field(Object o, String name) {
        // Reads a private field by name; the result is cast to whatever type the caller expects,
        // as in field(pw, "text").
        return ReflectionHelpers.getField(o, name);
    }
}
