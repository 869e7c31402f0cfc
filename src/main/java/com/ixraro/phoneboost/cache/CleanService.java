/*
 * Frees storage by deleting external-storage files chosen by a list of path rules, then adds
 * whatever the cache service's smart clear reports. Paths come from a du-based walk on Jelly Bean
 * and later, or from a Java directory walk before it, and each path the filter accepts is deleted.
 * clean() runs this on the io scheduler and delivers one summed total on the handler's thread.
 */
package com.ixraro.phoneboost.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import rx.Observable;
import rx.schedulers.Schedulers;

public class CleanService {
    private CacheService cacheService;
    private FileFilter filter;

    public CleanService(Context context) {
        cacheService = new CacheService(context);
        filter = new FileFilter()
                .addRule(new AndroidDirectoryRule("[^/]+/cache/.+"))
                .addRule(new AndroidDirectoryRule("[^/]+/files/cache/.+"))
                .addRule(new SdCardDirectoryRule("\\.DCIM/\\.thumbnails/.+"))
                .addRule(new RemovedAppDirectoryRule(context, "com.viber.voip", "viber/.+"))
                .addRule(new SdCardDirectoryRule("Download/.+"))
                .addRule(new SdCardDirectoryRule("[^/]+\\.apk"))
                .addRule(new SdCardDirectoryRule("UnityAdsVideoCache/.+"))
                .addRule(new SdCardDirectoryRule("tap4fun/.+"))
                .addRule(new SdCardDirectoryRule("osmdroid/tiles/.+"))
        ;
    }
    /**
     * The handler is bound to the Looper of the thread that builds this object, so construct it on
     * a thread that has one; the result is posted there.
     */
    private Handler handler = new Handler();
    public Observable<Long> clean() {
        Observable<Long> observable = cleanStorage()
                .concatWith(cacheService.smartClearCache())
                .reduce((a, b) -> a + b)
                .subscribeOn(Schedulers.io());

        return observable.observeOn(Schedulers.from(handler::post));
    }
    /**
     * The result is the rise in free space since the walk began, not a sum of file sizes; it is 0
     * if no file matched.
     */
    private Observable<Long> cleanStorage() {
        DiskStatistic statistic = new DiskStatistic();

        // Each deletion emits the total space freed so far; keep only the latest value.
        return getFiles()
                .filter(filter::match)
                .doOnNext(path -> new File(path).delete())
                .map(s -> statistic.get())
                .reduce(0L, (a, b) -> b);
    }

    private Observable<String> getFiles() {
        File sdcard = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new DuFileTraveler(sdcard).travel();
        } else return new FileTraveler(sdcard).travel();
    }

}
