/*
 * Matches leftover files of an app that is no longer launchable. A path matches only if the
 * package had no launch intent when the rule was built, the path lies outside Android/data, and
 * the pattern occurs anywhere in it.
 */
package com.ixraro.phoneboost.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

class RemovedAppDirectoryRule implements FileFilter.Rule {
    private static String AndroidData = new File(Environment.getExternalStorageDirectory(), "Android/data").getAbsolutePath();
    private final boolean installed;
    private final Pattern pattern;

    public RemovedAppDirectoryRule(Context context, String packageName, String pattern) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        this.installed = intent != null;
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean match(String path) {
        return !installed
                && !path.startsWith(AndroidData)
                && pattern.matcher(path).find();
    }
}
