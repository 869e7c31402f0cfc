/*
 * Static helpers for optional debug logging and toasts, size conversions by integer division, and
 * a screen-width check that decides whether ads are shown.
 */
package com.ixraro.phoneboost.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class Utility {

	public static void setDebug(String tag, String msg, boolean debug) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void showToast(Context ctx, String msg, boolean debug) {
		if (debug) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static long convertBytesToMb(long data) {
		return data / (1024 * 1024);
	}

	/**
	 * Divides by 1024 only, so the input must already be in kilobytes; 2047 KB gives 1 MB, as the
	 * fraction is dropped.
	 */
	public static long convertKbToMb(long data) {
		return data / (1024);
	}

	public static boolean isShowAd(Context mContext) {

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		boolean isAdShow = false;
		// Ads are shown only when the display is at least 320 pixels wide.
		if (width >= 320) {
			isAdShow = true;
		}
		Log.d("ad", "screen_width is:" + width + "is ad show:" + isAdShow);
		return isAdShow;

	}
}
