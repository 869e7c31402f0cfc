package com.ixraro.phoneboost.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One running process as RamManager reads it: its pid and name, the RAM it uses in MB, and the
 * label, icon and package context of the app it belongs to.
 */
public class ModelProcessInfo {

	/**
	 * Fields are package-private, so classes in this package can read them directly.
	 */
	int pid;
	String pName;
	/**
	 * In MB, not KB. A process using 100 * 1024 KB holds 100 and shows as (100)MB.
	 */
	long ramUsed;
	Context context;
	String appName;
	Drawable drawableIcon;
	boolean systemApp;

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public long getRamUsed() {
		return ramUsed;
	}

	public void setRamUsed(long ramUsed) {
		this.ramUsed = ramUsed;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getDrawableIcon() {
		return drawableIcon;
	}

	public void setDrawableIcon(Drawable drawableIcon) {
		this.drawableIcon = drawableIcon;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
}
