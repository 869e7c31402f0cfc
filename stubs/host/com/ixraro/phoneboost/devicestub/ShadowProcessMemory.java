/*
 * Stand-in for the device's per-process memory figures, as a Robolectric shadow of
 * ActivityManager (listed in robolectric.properties). Robolectric answers null to
 * getProcessMemoryInfo; this answers one Debug.MemoryInfo per asked pid, holding the total PSS
 * that a run gave for that pid, and zero for a pid it was given none for.
 */
package com.ixraro.phoneboost.devicestub;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

    private static final Map<Integer, Integer> totalPssKb = new ConcurrentHashMap<>();

    /** The memory, in kB, that the process with this pid uses from now on. */
    public static void setTotalPss(int pid, int kb) {
        totalPssKb.put(pid, kb);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // The whole total sits in otherPss, so dalvikPss and nativePss read zero.
            infos[i].otherPss = totalPssKb.getOrDefault(pids[i], 0);
        }
        return infos;
    }
}
