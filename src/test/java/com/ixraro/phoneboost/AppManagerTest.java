/*
 * Robolectric tests of the app manager. Home's app-manager button opens AppManager, whose TabHost
 * holds the UnInstall, Move to Sd and Move to Phone tabs; each tab's activity is built here from
 * the intent stored in its tab spec. Fake packages come from DeviceTestCase, and most of them get
 * a real apk built with the aapt tool, so that each apk on disk declares the given
 * installLocation. The tests check which apps each list shows, which intent Done starts for a
 * checked row, the toast shown when nothing is checked, and how the lists react when apps
 * disappear or no SD card is mounted.
 */
package com.ixraro.phoneboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixraro.phoneboost.appmanager.MoveToInternalMemory;
import com.ixraro.phoneboost.appmanager.MoveToSdCard;
import com.ixraro.phoneboost.appmanager.UnInstall;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class AppManagerTest extends DeviceTestCase {

    /** An app whose own apk, made by aapt, declares this installLocation. */
    private void installWithManifest(String pkg, String location, String sourceDir)
            throws IOException, InterruptedException {
        // Each package gets its own folder under target/test-apks, so the builds of different
        // packages don't overwrite each other.
        File dir = new File("target/test-apks/" + pkg);
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        // A minimal manifest: only the package name, the installLocation and an empty application
        // element.
        Files.writeString(manifest.toPath(), "<manifest xmlns:android="
                + "\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:installLocation=\"" + location + "\"><application/></manifest>");
        File apk = new File(dir, "app.apk");
        // -f overwrites an old apk, -M names the manifest, -I links against the framework
        // resources at a fixed path, and -F names the output; inheritIO sends aapt's output to the
        // test log. The aapt tool and that framework apk must exist on the machine that runs the
        // tests.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        // A failed aapt build stops the test here, before any package is installed.
        assertEquals(0, aapt.waitFor());
        // substring(12) drops the 12 characters of "com.example.", so "com.example.auto" gets the
        // label "auto". publicSourceDir points at the built apk, while sourceDir keeps the path
        // that was passed in.
        installApp(pkg, pkg.substring(12), sourceDir, false).applicationInfo.publicSourceDir =
                apk.getAbsolutePath();
    }

    /**
     * Four user apps and one system app. Their expected lists are: UnInstall shows the four user
     * apps, Move to Sd shows auto and external (not internalOnly, and not onsd, whose apk is under
     * /mnt/asec), and Move to Phone shows only onsd. The system app is given no built apk.
     */
    private void installApps() throws IOException, InterruptedException {
        installWithManifest("com.example.auto", "auto", "/data/app/auto.apk");
        installWithManifest("com.example.external", "preferExternal", "/data/app/external.apk");
        installWithManifest("com.example.internal", "internalOnly", "/data/app/internal.apk");
        installWithManifest("com.example.onsd", "preferExternal", "/mnt/asec/onsd/pkg.apk");
        installApp("com.example.system", "system", "/mnt/asec/system/pkg.apk", true);
    }

    /**
     * Also checks that Home asks for the uninstall tab through the "tab" extra. Every call sets up
     * a new Home and a new AppManager.
     */
    private AppManager appManager() {
        Home home = Robolectric.setupActivity(Home.class);
        home.imgAppManager.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppManager.class.getName(), intent.getComponent().getClassName());
        assertEquals("uninstall", intent.getStringExtra("tab"));
        return Robolectric.buildActivity(AppManager.class, intent).setup().get();
    }

    /** The tab's activity, started from the intent that its tab holds. */
    private <T extends Activity> ActivityController<T> tabController(Class<T> type, String tag) {
        // The tab's content intent is read from its spec rather than from a shown tab, so the test
        // can start any tab's activity on its own.
        ShadowTabHost tabs = shadowOf(appManager().getTabHost());
        Intent intent = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private <T extends Activity> T tab(Class<T> type, String tag) {
        return tabController(type, tag).get();
    }

    /**
     * Renders each row through the adapter with no view to reuse, reads its app name, and joins
     * the names with single spaces in row order.
     */
    private static String rows(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            names.append(((TextView) view.findViewById(R.id.tvAppName)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * All three tab activities use the ids lvUninstall and btnDone. populateItems lays out the
     * list's child views, which performItemClick needs before it can click a row.
     */
    private static void checkRowAndPressDone(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.lvUninstall);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        activity.findViewById(R.id.btnDone).performClick();
    }

    @Test
    public void appManagerButtonOpensTheThreeTabsOnUninstall() {
        AppManager manager = appManager();
        TabHost host = manager.getTabHost();
        // The uninstall tab, at index 0, is the one shown first.
        assertEquals(0, host.getCurrentTab());
        ShadowTabHost tabs = shadowOf(host);
        assertEquals(UnInstall.class.getName(), shadowOf(tabs.getSpecByTag("UnInstall"))
                .getContentAsIntent().getComponent().getClassName());
        assertEquals(MoveToSdCard.class.getName(), shadowOf(tabs.getSpecByTag("Move to Sd"))
                .getContentAsIntent().getComponent().getClassName());
        assertEquals(MoveToInternalMemory.class.getName(),
                shadowOf(tabs.getSpecByTag("Move to Phone")).getContentAsIntent().getComponent()
                        .getClassName());

        manager.onBackPressed();
        assertEquals(Home.class.getName(),
                shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstallTabUninstallsTheCheckedUserApps() throws Exception {
        installApps();
        UnInstall uninstall = tab(UnInstall.class, "UnInstall");
        assertEquals("auto external internal onsd",
                rows((ListView) uninstall.findViewById(R.id.lvUninstall)));
        // The count shown is the number of listed user apps; the system app is left out.
        assertEquals("4", ((TextView) uninstall.findViewById(R.id.tv_total_size_of_app))
                .getText().toString());
        // Row 1 is "external" in the order auto, external, internal, onsd.
        checkRowAndPressDone(uninstall, 1);
        Intent delete = shadowOf(uninstall).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.external", delete.getDataString());
    }

    @Test
    public void moveTabsOpenTheSettingsOfTheAppsThatCanMove() throws Exception {
        installApps();
        MoveToSdCard toSd = tab(MoveToSdCard.class, "Move to Sd");
        // Row 0 here is "auto", so Done opens that app's details settings with a package: URI.
        assertEquals("auto external", rows((ListView) toSd.findViewById(R.id.lvUninstall)));
        checkRowAndPressDone(toSd, 0);
        Intent settings = shadowOf(toSd).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.auto", settings.getDataString());

        MoveToInternalMemory toPhone = tab(MoveToInternalMemory.class, "Move to Phone");
        assertEquals("onsd", rows((ListView) toPhone.findViewById(R.id.lvUninstall)));
        checkRowAndPressDone(toPhone, 0);
        settings = shadowOf(toPhone).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.onsd", settings.getDataString());
    }

    @Test
    public void doneWithNothingCheckedAsksToSelect() throws Exception {
        installApps();
        tab(UnInstall.class, "UnInstall").findViewById(R.id.btnDone).performClick();
        // Each tab uses its own wording; uninstall and move differ.
        assertEquals("select apps to uninstall", latestToast());
        tab(MoveToSdCard.class, "Move to Sd").findViewById(R.id.btnDone).performClick();
        assertEquals("select apps to move", latestToast());
        // The next tab's toast has the same text as the Sd tab's, so the toasts are cleared first,
        // or the last check could pass on the earlier toast.
        ShadowToast.reset();
        MoveToInternalMemory toPhone = tab(MoveToInternalMemory.class, "Move to Phone");
        toPhone.findViewById(R.id.btnDone).performClick();
        assertEquals("select apps to move", latestToast());
        assertNull(shadowOf(toPhone).getNextStartedActivity());
    }

    @Test
    public void listsEmptyWhenTheirLastAppIsGone() throws Exception {
        installWithManifest("com.example.auto", "auto", "/data/app/auto.apk");
        installWithManifest("com.example.onsd", "preferExternal", "/mnt/asec/onsd/pkg.apk");
        // All three tabs are set up while both apps are still installed.
        List<ActivityController<? extends Activity>> tabs = Arrays.asList(
                tabController(UnInstall.class, "UnInstall"),
                tabController(MoveToSdCard.class, "Move to Sd"),
                tabController(MoveToInternalMemory.class, "Move to Phone"));
        // The packages are removed only after the lists were filled, so each list still shows its
        // old rows until the activity runs its lifecycle again.
        shadowOf(context.getPackageManager()).removePackage("com.example.auto");
        shadowOf(context.getPackageManager()).removePackage("com.example.onsd");
        for (ActivityController<? extends Activity> tab : tabs) {
            ListView list = tab.get().findViewById(R.id.lvUninstall);
            // Each tab lists at least one of the two apps: auto on UnInstall and Move to Sd, onsd
            // on UnInstall and Move to Phone.
            assertTrue(list.getCount() > 0);
            // Pausing and resuming must refresh the list; a null adapter or an empty one both
            // pass, and the failure message names the tab's class.
            tab.pause().resume();
            // no row of a removed app is left to check
            assertTrue(tab.get().getClass().getName(),
                    list.getAdapter() == null || list.getAdapter().isEmpty());
        }
    }

    @Test
    public void withoutSdCardTheMoveTabsSaySo() {
        // MEDIA_REMOVED makes Storage.externalMemoryAvailable return false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MoveToSdCard toSd = tab(MoveToSdCard.class, "Move to Sd");
        assertEquals("No Sd Card",
                ((TextView) toSd.findViewById(R.id.btnDone)).getText().toString());

        MoveToInternalMemory toPhone = tab(MoveToInternalMemory.class, "Move to Phone");
        // showedToast finds any toast shown with that text, while latestToast returns only the
        // last one, so "No sdcard." comes first and "No app on sd card" comes last.
        assertTrue(ShadowToast.showedToast("No sdcard."));
        assertEquals("No app on sd card", latestToast());
        // The list is hidden and the tvEmpty view is shown in its place.
        assertEquals(View.GONE, toPhone.findViewById(R.id.lvUninstall).getVisibility());
        assertEquals(View.VISIBLE, toPhone.findViewById(R.id.tvEmpty).getVisibility());
    }
}
