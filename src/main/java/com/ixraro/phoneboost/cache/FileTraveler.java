/*
 * Walks a directory tree depth first and emits the absolute path of each non-directory file, then
 * completes; a thrown exception becomes onError.
 */
package com.ixraro.phoneboost.cache;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class FileTraveler {
    private File startDir;

    FileTraveler(File startDir) {
        this.startDir = startDir;
    }

    Observable<String> travel() {
        return Observable.create(subscriber -> {
            try {
                travel(subscriber, startDir);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    private void travel(Subscriber<? super String> subscriber, File currentDir) {
        // listFiles returns null for unreadable directories; those are skipped and the walk goes on.
        File[] files = currentDir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Once the subscriber unsubscribes, each recursion level stops at its next entry, so
            // the walk winds down without emitting more.
            if (subscriber.isUnsubscribed()) break;
            if (f.isDirectory()) travel(subscriber, f);
            else subscriber.onNext(f.getAbsolutePath());
        }
    }
}
