package com.ixraro.phoneboost.utils;

import java.util.Locale;

public class StringUtils {

	/**
	 * A byte count in the largest unit of 1024 that it reaches, e.g. 1536 gives "1.5 KB".
	 */
	public static String humanReadableByteCount(long bytes) {
		int unit = 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		// exp is the power of 1024 that the count reaches: 1536 gives 1 and 3 MB gives 2. The unit
		// letter is at exp - 1.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(unit, exp),
				"KMGTPE".charAt(exp - 1));
	}
}
