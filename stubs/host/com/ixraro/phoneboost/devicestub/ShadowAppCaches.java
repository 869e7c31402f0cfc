/*
 * Stand-in for the device's app caches, as a Robolectric shadow of the package manager (listed in
 * robolectric.properties). Robolectric's freeStorageAndNotify does nothing and never answers;
 * here it empties the cache size of every package, as the system does when asked for all the
 * space it can give, then calls the observer. A size query for an installed package that a run
 * gave no figures answers zero sizes instead of null.
 */
package com.ixraro.phoneboost.devicestub;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowAppCaches extends ShadowApplicationPackageManager {

    @Implementation
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        // freeStorageSize is ignored, so every cache empties even where Android would stop once
        // that much is free.
        for (PackageStats stats : statsByPackage().values()) {
            stats.cacheSize = 0;
        }
        try {
            observer.onRemoveCompleted(null, true);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    @Implementation(minSdk = 24)
    protected void getPackageSizeInfoAsUser(String pkgName, int uid, Object observer) {
        Map<String, PackageInfo> installed =
                ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageInfos");
        if (installed.containsKey(pkgName)) {
            statsByPackage().putIfAbsent(pkgName, new PackageStats(pkgName));
        }
        super.getPackageSizeInfoAsUser(pkgName, uid, observer);
    }

    private static Map<String, PackageStats> statsByPackage() {
        return ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
    }
}
