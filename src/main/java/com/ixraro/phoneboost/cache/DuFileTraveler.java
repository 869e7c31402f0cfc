package com.ixraro.phoneboost.cache;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

class DuFileTraveler {
    /**
     * Each du line is a size followed by whitespace and the path; group 1 captures the path,
     * spaces included.
     */
    private static final Pattern PATH_PATTERN = Pattern.compile("\\d+\\s+(.+)");

    private File startDir;

    DuFileTraveler(File startDir) {
        this.startDir = startDir;
    }

    Observable<String> travel() {
        return Observable.create(subscriber -> {
            try {
                // The path is concatenated into the command without quoting, so a start directory
                // whose path contains spaces splits into separate arguments.
                Process p = Runtime.getRuntime()
                        .exec("du -ak " + startDir);
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = PATH_PATTERN.matcher(line);
                    if (m.find())
                        subscriber.onNext(m.group(1));
                }
                // Completion is signalled once the output ends; the process exit status is never
                // checked.
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }
}
