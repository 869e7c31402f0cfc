/*
 * Keeps the last memory reading and the times of the last memory and cache actions in the private
 * app_prefs SharedPreferences, and gives the milliseconds elapsed since each stored time. Writes
 * use commit, so they finish before the setter returns; an unset time reads as 0, so its elapsed
 * value equals the current epoch time.
 */
package com.ixraro.phoneboost.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

	SharedPreferences prefs;
	Context ctx;

	public Preference(Context ctx) {
		this.ctx = ctx;
		prefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public void setLastConsumedMemory(long memoryval) {
		prefs.edit().putLong("lastmemory", memoryval).commit();
	}

	public int getLastMemory() {
		// stored as a long by setLastConsumedMemory
		return (int) prefs.getLong("lastmemory", 0);
	}

	public void setLastTimeMemory(long currentTime) {
		long mcurrentTime = 0;
		// Any nonzero argument records the current clock time instead of itself; only 0 is stored
		// as given, resetting the timestamp.
		if (currentTime == 0) {
			mcurrentTime = 0;
		} else {
			mcurrentTime = System.currentTimeMillis();
		}
		prefs.edit().putLong("lasttimememory", mcurrentTime).commit();
	}

	public long getLastTimeMemory() {
		return prefs.getLong("lasttimememory", 0);
	}

	public long getDifferenceTimeMemory() {
		long currentTime = System.currentTimeMillis();
		return (currentTime - getLastTimeMemory());
	}

	public void setLastTimeCache() {
		long mcurrentTime = System.currentTimeMillis();
		prefs.edit().putLong("lasttimecache", mcurrentTime).commit();
	}

	public long getLastTimeCache() {
		return prefs.getLong("lasttimecache", 0);
	}

	public long getDifferenceTimeCache() {
		long currentTime = System.currentTimeMillis();
		return (currentTime - getLastTimeCache());
	}

}
