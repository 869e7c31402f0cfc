/*
 * Tests two cache helpers. RemovedAppDirectoryRule matches a path under viber/ on the SD card
 * before com.viber.voip is installed, and no longer once it is installed with a launcher activity.
 * FileTraveler's walk of a folder that does not exist emits one empty list and no error.
 */
package com.ixraro.phoneboost.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.ixraro.phoneboost.DeviceTestCase;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

public class FileRulesTest extends DeviceTestCase {

    @Test
    public void removedAppRuleSparesTheFilesOfAnInstalledApp() {
        String media = new File(Environment.getExternalStorageDirectory(), "viber/media/e.jpg")
                .getPath();
        // The pattern is given relative to the SD card's root, while the path passed to match is
        // absolute.
        assertTrue(new RemovedAppDirectoryRule(context, "com.viber.voip", "viber/.+").match(media));

        installApp("com.viber.voip", "Viber", "/data/app/viber.apk", false);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.viber.voip");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.viber.voip";
        main.activityInfo.name = "com.viber.voip.Main";
        // The package gets a MAIN/LAUNCHER activity, which the rule's second check finds.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, main);
        assertFalse(new RemovedAppDirectoryRule(context, "com.viber.voip", "viber/.+").match(media));
    }

    @Test
    public void javaWalkEndsQuietlyAtAFolderItCannotList() {
        // toList gathers every file that travel emits into one list, and toBlocking().single()
        // waits for that list; single fails unless exactly one list is emitted.
        assertEquals(Collections.emptyList(), new FileTraveler(new File("target/no-such-folder"))
                .travel().toList().toBlocking().single());
    }
}
