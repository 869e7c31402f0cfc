/*
 * Matches paths outside external storage's Android/data that contain the pattern anywhere, since
 * find() is used; for example, …/Download/a.zip matches Download/.+.
 */
package com.ixraro.phoneboost.cache;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

class SdCardDirectoryRule implements FileFilter.Rule {
    private static String AndroidData = new File(Environment.getExternalStorageDirectory(), "Android/data").getAbsolutePath();
    private Pattern pattern;

    public SdCardDirectoryRule(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean match(String path) {
        return !path.startsWith(AndroidData)
                && pattern.matcher(path).find();
    }
}
