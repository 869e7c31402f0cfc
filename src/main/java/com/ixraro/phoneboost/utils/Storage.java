/*
 * Reports on the file system that holds the data directory, using StatFs: total bytes, and used
 * bytes as total minus the bytes available. externalMemoryAvailable is true only when the external
 * storage state equals MEDIA_MOUNTED, and formatSize delegates to StringUtils' 1024-based units.
 */
package com.ixraro.phoneboost.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes of the phone's internal storage, and whether an SD card is mounted.
 */
public class Storage {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static long totalStorageLong() {
		return new StatFs(Environment.getDataDirectory().getPath())
				.getTotalBytes();
	}

	public static long usedStorageLong() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// With 1000 blocks of 4096 bytes and 250 available, this gives 4,096,000 - 1,024,000 =
		// 3,072,000 bytes.
		return stat.getTotalBytes() - stat.getAvailableBytes();
	}

	public static String formatSize(long size) {
		return StringUtils.humanReadableByteCount(size);
	}
}
