/*
 * Reads system and per-process memory figures and reports them in megabytes for the app's screens.
 * The constructor takes one snapshot of ActivityManager.MemoryInfo and reads total RAM from
 * /proc/meminfo. getMemoryInfoAllApps then walks the running processes and builds one
 * ModelProcessInfo per pid, with its label, icon, context and system flag. It also sums their PSS
 * into consumedRam. getConsumedRam reuses that sum unless it is zero or a refresh is asked for,
 * and killAllProcess takes a list of items back and requests background kills by process name.
 */
package com.ixraro.phoneboost;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;

import com.ixraro.phoneboost.models.ModelProcessInfo;
import com.ixraro.phoneboost.utils.Utility;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RamManager {

	Context ctx;
	ActivityManager activityManager;
	ActivityManager.MemoryInfo memoryInfo;
	PackageManager pm;
	/**
	 * totalRam and consumedRam hold megabytes once set; consumedRam stays 0 until a scan runs.
	 */
	long availableRam, totalRam, consumedRam;
	ArrayList<ModelProcessInfo> lstProcess;

	public RamManager(Context ctx) {
		this.ctx = ctx;
		activityManager = (ActivityManager) this.ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		memoryInfo = new ActivityManager.MemoryInfo();
		// Filled only here, so getAvailableRam reports free memory as it was when this object was
		// built, not when it is called.
		activityManager.getMemoryInfo(memoryInfo);
		pm = this.ctx.getPackageManager();
		totalRam = readTotalRam();
	}

	private String getAppNameFromPkgName(final String pkgName) {
		// Falls back to an empty label when the lookup throws, for example for a process name that
		// is not an installed package name.
		CharSequence result = "";
		try {

			result = pm.getApplicationLabel(pm.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	public ArrayList<ModelProcessInfo> getMemoryInfoAllApps() {

		// Reset so that a repeated scan does not add onto the previous total.
		availableRam = consumedRam = 0;
		lstProcess = new ArrayList<ModelProcessInfo>();
		List<RunningAppProcessInfo> runningProcesses = activityManager
				.getRunningAppProcesses();
		// Keying a TreeMap by pid gives ascending pid order and keeps one process name per pid.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (RunningAppProcessInfo runningProcess : runningProcesses) {
			pidMap.put(runningProcess.pid, runningProcess.processName);
		}
		Collection<Integer> keys = pidMap.keySet();
		for (int key : keys) {
			ModelProcessInfo item = new ModelProcessInfo();
			// Only one pid is passed per call, so memoryInfoArray normally holds a single entry
			// and each item gets that one process's PSS.
			int[] pids = new int[1];
			pids[0] = key;
			Debug.MemoryInfo[] memoryInfoArray = activityManager
					.getProcessMemoryInfo(pids);
			for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
				item.setPid(pids[0]);
				item.setpName(pidMap.get(pids[0]));
				item.setRamUsed(Utility.convertKbToMb(memoryInfo
						.getTotalPss()));
				item.setContext(getAppContext(pidMap.get(pids[0])));
				item.setAppName(getAppNameFromPkgName(pidMap.get(pids[0])));

				try {
					Drawable d = pm.getApplicationIcon(pidMap
							.get(pids[0]));

					if (d != null)
						item.setDrawableIcon(d);
					else
						item.setDrawableIcon(ctx.getResources().getDrawable(
								R.drawable.ic_launcher));
					// Runs only if the icon lookup did not throw, so a process with no matching
					// package keeps the item's default system flag.
					item.setSystemApp(isSystemPackage(pm.getPackageInfo(
							pidMap.get(pids[0]), 0)));
				} catch (PackageManager.NameNotFoundException e1) {

					e1.printStackTrace();
				}
				// Summed in KB and converted only once after the loop; for example, processes at
				// 20480, 10240 and 4096 KB add up to 34816 KB before convertKbToMb runs.
				consumedRam += memoryInfo.getTotalPss();
			}
			lstProcess.add(item);
		}
		consumedRam = Utility.convertKbToMb(consumedRam);
		Log.d("memory", "ram consumed by all process:" + consumedRam + "mb");
		return lstProcess;
	}

	public boolean isMyApp(String pkgName) {
		String appPkgName = ctx.getApplicationContext().getPackageName();
		if (appPkgName.equalsIgnoreCase(pkgName)) {
			return true;
		} else {
			return false;
		}
	}

	public void killAllProcess(List<ModelProcessInfo> lstProcessToKill) {

		for (ModelProcessInfo item : lstProcessToKill) {
			// killBackgroundProcesses takes the stored process name as a package name.
			this.activityManager.killBackgroundProcesses(item.getpName());
		}
	}

	private Context getAppContext(String pkg) {
		Context ctx = null;
		try {
			ctx = this.ctx.getApplicationContext().createPackageContext(pkg,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ctx;
	}

	private long readTotalRam() {
		String path = "/proc/meminfo";
		String firstLine = null;
		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile(path, "r");
			firstLine = reader.readLine();
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// The first line is "MemTotal: <n> kB"; keep only the digits
		long total = Long.parseLong(firstLine.replaceAll("[^0-9]", ""));

		return Utility.convertKbToMb(total);

	}

	private boolean isSystemPackage(PackageInfo pkgInfo) {
		try {
			pm.getApplicationInfo(pkgInfo.packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
		}
		// FLAG_SYSTEM is set for apps installed in the system image.
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
	}

	public long getAvailableRam() {
		long availMemory = Utility.convertBytesToMb(memoryInfo.availMem);
		return availMemory;
	}

	public long getTotalRam() {
		return totalRam;
	}

	public long getConsumedRam(boolean shouldRefresh) {
		// Scans lazily on first use or when the caller forces it; a stored total of 0 also
		// triggers a new scan.
		if (consumedRam == 0 || shouldRefresh)
			getMemoryInfoAllApps();
		return consumedRam;
	}

}
