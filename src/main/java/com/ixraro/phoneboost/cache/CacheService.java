/*
 * Measures how many bytes of app cache a system-wide free-storage request reclaims.
 * smartClearCache sums the cacheSize of every installed package, triggers freeStorageAndNotify,
 * sums again and emits the difference, and any error in that chain yields 0 instead. Both
 * PackageManager calls are reached through reflection and report through binder observer stubs,
 * which Observable.create wraps so each callback becomes one emission. Results are posted through
 * a Handler made with the service, so it must be built on a thread with a Looper and subscribers
 * receive values there.
 */
package com.ixraro.phoneboost.cache;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import rx.Observable;
import rx.schedulers.Schedulers;

class CacheService {
    private Context context;
    private Handler handler = new Handler();

    public CacheService(Context context) {
        this.context = context;
    }

    public Observable<Long> smartClearCache() {
        // With 50,000,000 bytes of cache before and 8,000,000 after, 42,000,000 is emitted; the
        // second measurement starts only after the clear callback fires.
        Observable<Long> observable = getTotalSizeBytes()
                .flatMap(startSize ->
                        clearCache()
                                .flatMap(s -> getTotalSizeBytes())
                                .map(endSize -> startSize - endSize)
                )
                .onErrorReturn(e -> {
                    e.printStackTrace();
                    return 0L;
                });
        observable = observable
                .observeOn(Schedulers.from(handler::post));

        return observable;
    }

    private Observable<Void> clearCache() {
        return Observable.create(subscriber -> {
            PackageManager pm = context.getPackageManager();
            try {
                Method freeStorageAndNotify = pm.getClass().
                        getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                // Long.MAX_VALUE asks for as much space as can be freed; the observer's single
                // callback completes the observable, so the sizes are read again only once.
                freeStorageAndNotify.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String packageName, boolean succeeded)
                            throws RemoteException {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    private Observable<Long> getTotalSizeBytes() {
        PackageManager pm = context.getPackageManager();
        Observable<Long> observable = Observable.from(pm.getInstalledPackages(PackageManager.GET_META_DATA))
                .flatMap(packageInfo -> Observable.<Long>create(subscriber -> {
                    try {
                        Method getPackageSizeInfo = pm.getClass().
                                getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        // Each package's size query completes asynchronously through its own
                        // observer, which emits only cacheSize and then completes.
                        getPackageSizeInfo.invoke(pm, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                subscriber.onNext(pStats.cacheSize);
                                subscriber.onCompleted();
                            }
                        });
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }))
                .subscribeOn(Schedulers.io());
        // reduce adds the per-package cache sizes and emits one total after every query has
        // completed.
        observable = observable
                .observeOn(Schedulers.from(handler::post))
                .reduce((a, b) -> a + b);

        return observable;
    }
}
