/*
 * Matches a path only when it starts with the external storage Android/data directory, applying
 * the regex to the part after that prefix.
 */
package com.ixraro.phoneboost.cache;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

class AndroidDirectoryRule implements FileFilter.Rule {

	private static String AndroidData = new File(Environment.getExternalStorageDirectory(), "Android/data")
			.getAbsolutePath();

	private Pattern pattern;

	public AndroidDirectoryRule(String pattern) {
		this.pattern = Pattern.compile(pattern);
	}

	@Override
	public boolean match(String path) {
		if (!path.startsWith(AndroidData))
			return false;

		String localPath = path.substring(AndroidData.length());
		// find accepts a match anywhere in the remainder, so the pattern "cache" matches
		// ".../Android/data/com.app/cache/x" through "/com.app/cache/x".
		return pattern.matcher(localPath).find();
	}
}
