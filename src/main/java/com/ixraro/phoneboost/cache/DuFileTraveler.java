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
                // The path is passed as one argument. Error messages share the output stream, so a
                // full error pipe can't stall du; they don't match the pattern and are skipped.
                Process p = new ProcessBuilder("du", "-ak", startDir.getPath())
                        .redirectErrorStream(true).start();
                BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = PATH_PATTERN.matcher(line);
                    if (m.matches())
                        subscriber.onNext(m.group(1));
                }
                reader.close();
                p.destroy();
                // Completion is signalled once the output ends; the process exit status is never
                // checked.
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }
}
