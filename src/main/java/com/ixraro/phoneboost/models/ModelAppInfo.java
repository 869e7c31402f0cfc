package com.ixraro.phoneboost.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One installed app as AppInfoManager lists it, with where its apk lives.
 */
public class ModelAppInfo {

    /** The apk lies in the phone's memory (or its path names no known place). */
    public static final int INTERNAL = 0;
    /** The apk lies on the SD card. */
    public static final int EXTERNAL = 1;

    /**
     * Fields are package-private, so classes in this package can read them without getters.
     */
    Drawable icon;
    String packageName;
    String appName;
    String path;
    /**
     * Holds INTERNAL or EXTERNAL. A field that is never set reads as 0, which is INTERNAL.
     */
    int location;
    Context context;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
