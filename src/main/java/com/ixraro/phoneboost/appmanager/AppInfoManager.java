/*
 * Builds lists of ModelAppInfo records for installed packages taken from the PackageManager, in
 * three variants: non-system apps except this one, non-system apps not reported as internal, and
 * non-system apps that are not external and whose manifest allows moving. Each list method walks
 * getInstalledPackages and filters with isSystemPackage, getLocation and, for the internal list,
 * isMovable. It then fills a model with package name, label, APK path, location code, icon and a
 * Context for that package. The class has no fields apart from three constants, so one instance
 * can be reused for any number of calls.
 */
package com.ixraro.phoneboost.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ixraro.phoneboost.R;
import com.ixraro.phoneboost.models.ModelAppInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppInfoManager {

    /**
     * Codes of the manifest's installLocation attribute. The switch in isMovable compares the
     * parsed attribute value with these three, and any other number leaves its result unchanged.
     */
    private static final int auto = 0;
    private static final int internalOnly = 1;
    private static final int preferExternal = 2;

    /**
     * get information for all installed non-system apps except this one
     */
    public List<ModelAppInfo> getAllAppInfo(Context context) {
        List<ModelAppInfo> lst = new ArrayList<>();
        ModelAppInfo model;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo pInfo : packs) {
            // Both checks run before any lookup, so system packages and this app never reach
            // createPackageContext.
            if (isSystemPackage(pInfo) || isMyApp(context, pInfo.packageName)) {
                continue;
            }
            model = new ModelAppInfo();
            try {

                // CONTEXT_IGNORE_SECURITY lets a context be created for another package, and the
                // model keeps it through setContext. If the package has gone since the listing,
                // NameNotFoundException is thrown here or in a lookup below, and the catch leaves
                // that package out.
                Context ctx = context.getApplicationContext().createPackageContext(pInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                String pName = pInfo.packageName;
                String appName = pm.getApplicationLabel(pm.getApplicationInfo(pInfo.packageName, PackageManager.GET_META_DATA)).toString();
                String path = pInfo.applicationInfo.sourceDir;
                int location = getLocation(pInfo);
                Drawable icon = pm.getApplicationIcon(pInfo.packageName);
                // The fallback drawable is read through ctx, the other package's context, not
                // through this app's own context.
                if (icon != null) {
                    model.setIcon(icon);
                } else {
                    model.setIcon(ctx.getResources().getDrawable(R.drawable.ic_launcher));

                }

                model.setPackageName(pName);
                model.setAppName(appName);
                model.setPath(path);
                model.setLocation(location);
                model.setContext(ctx);
                // A model is added only after every lookup succeeded, so each entry has had all
                // six setters called.
                lst.add(model);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * Get only those non-system apps which are not on internal memory.
     */
    public List<ModelAppInfo> getAppsOnSdCard(Context context) {
        List<ModelAppInfo> lst = new ArrayList<>();
        ModelAppInfo model;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo pInfo : packs) {
            if (isSystemPackage(pInfo)) {
                continue;
            }
            // Only INTERNAL is dropped. A path that getLocation leaves at its default 0 is kept or
            // dropped depending on whether INTERNAL is 0.
            if (getLocation(pInfo) == ModelAppInfo.INTERNAL) {
                continue;
            }
            model = new ModelAppInfo();
            try {

                // The model is built with the same steps as in getAllAppInfo. isMyApp is not
                // called here, so this app's own package is listed whenever it passes both
                // filters.
                Context ctx = context.getApplicationContext().createPackageContext(pInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                String pName = pInfo.packageName;
                String appName = pm.getApplicationLabel(pm.getApplicationInfo(pInfo.packageName, PackageManager.GET_META_DATA)).toString();
                String path = pInfo.applicationInfo.sourceDir;
                int location = getLocation(pInfo);
                Drawable icon = pm.getApplicationIcon(pInfo.packageName);
                if (icon != null) {
                    model.setIcon(icon);
                } else {
                    model.setIcon(ctx.getResources().getDrawable(R.drawable.ic_launcher));
                }
                model.setPackageName(pName);
                model.setAppName(appName);
                model.setPath(path);
                model.setLocation(location);
                model.setContext(ctx);
                lst.add(model);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        return lst;
    }

    /**
     * Get only those movable non-system apps which are not on external memory.
     */
    public List<ModelAppInfo> getAppsOnInternalMemory(Context context) {

        List<ModelAppInfo> lst = new ArrayList<>();
        ModelAppInfo model;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo pInfo : packs) {
            // isMove starts false, so a manifest that cannot be opened or parsed (any of the three
            // caught exceptions) counts as not movable and the package is skipped.
            boolean isMove = false;
            try {

                // This runs before the flag and path checks, so the manifest of every installed
                // package is parsed, system ones included.
                isMove = isMovable(context, pInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            } catch (XmlPullParserException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

            if (!isMove) {
                continue;
            }
            if (isSystemPackage(pInfo)) {
                continue;
            }
            // Only EXTERNAL is dropped. As in getAppsOnSdCard, a location left at 0 passes unless
            // EXTERNAL is 0.
            if (getLocation(pInfo) == ModelAppInfo.EXTERNAL) {
                continue;
            }
            model = new ModelAppInfo();
            try {

                Context ctx = context.getApplicationContext().createPackageContext(pInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
                String pName = pInfo.packageName;
                String appName = pm.getApplicationLabel(pm.getApplicationInfo(pInfo.packageName, PackageManager.GET_META_DATA)).toString();
                String path = pInfo.applicationInfo.sourceDir;
                int location = getLocation(pInfo);
                Drawable icon = pm.getApplicationIcon(pInfo.packageName);
                if (icon != null) {
                    model.setIcon(icon);
                } else {
                    model.setIcon(ctx.getResources().getDrawable(R.drawable.ic_launcher));
                }
                model.setPackageName(pName);
                model.setAppName(appName);
                model.setPath(path);
                model.setLocation(location);
                model.setContext(ctx);
                lst.add(model);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        return lst;

    }

    /**
     * check wether the app is of your package or not
     */
    public boolean isMyApp(Context ctx, String packageName) {
        String pkg = ctx.getApplicationContext().getPackageName();

        // The comparison ignores case, and a null packageName gives false instead of an exception.
        return pkg.equalsIgnoreCase(packageName);
    }

    /**
     * determine whether the status of the app is on internal memory or external.
     */
    private int getLocation(PackageInfo pi) {
        // The location comes from a substring of the APK path. "/data/" is tested first, so a path
        // holding both, e.g. "/mnt/asec/data/x.apk", is INTERNAL. When neither substring appears,
        // the result stays 0.
        String path = pi.applicationInfo.sourceDir;
        int location = 0;
        if (path.contains("/data/")) {
            location = ModelAppInfo.INTERNAL;

        } else if (path.contains("/mnt/")) {
            location = ModelAppInfo.EXTERNAL;

        }
        return location;
    }

    private PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not found; the exception is only printed.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;

    }

    /**
     * determine for system app or other
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // FLAG_SYSTEM has the bit value 1, so the masked flags equal 1 exactly when that bit is
        // set and 0 otherwise.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);

    }

    /**
     * Only those app can move whose installlocation is auto or preferExternal
     */
    private boolean isMovable(Context ctx, String packageName) throws XmlPullParserException, IOException, PackageManager.NameNotFoundException {
        boolean isMovable = false;
        // Opens the package's compiled AndroidManifest.xml through its asset manager. Attribute
        // values are read as decimal text, which is why installLocation goes through
        // Integer.parseInt below.
        XmlResourceParser xml = ctx.createPackageContext(packageName, 0).getAssets().openXmlResourceParser("AndroidManifest.xml");
        int eventType = xml.getEventType();

        // Search for attribute installLocation within manifest tag; stop at the first other tag.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xml.getName();
                        // String.matches requires the whole name to fit the pattern, so only a tag
                        // named exactly "manifest" has its attributes inspected.
                        if (tagName.matches("manifest")) {
                            for (int j = 0; j < xml.getAttributeCount(); ++j) {
                                if (xml.getAttributeName(j).matches("installLocation")) {
                                    // Example: "2" (preferExternal) or "0" (auto) gives true, "1"
                                    // gives false, and an unlisted number keeps the previous
                                    // value, which is false at the start. A non-numeric value
                                    // throws NumberFormatException, which is logged, and the scan
                                    // goes on.
                                    switch (Integer.parseInt(xml.getAttributeValue(j))) {
                                        case auto:
                                            isMovable = true;
                                            break;
                                        case internalOnly:
                                            isMovable = false;
                                            break;
                                        case preferExternal:
                                            isMovable = true;
                                            break;
                                    }
                                    // Leaves the attribute loop after the first installLocation.
                                    break;
                                }
                            }
                        } else {
                            // The first start tag other than manifest ends the search. The parser
                            // is closed before returning, so a manifest without installLocation
                            // yields false.
                            xml.close();
                            return isMovable;
                        }
                        break;
                }
            } catch (NumberFormatException e) {
                Log.i("appmanager", "number" + e);
            } catch (Exception e) {
                Log.i("appmanager", "number" + e);
            }
            // The token is advanced outside the try, so a logged exception never stops the loop
            // from moving on.
            eventType = xml.nextToken();
        }
        // Reached only when the document ends without any start tag after manifest.
        xml.close();
        return isMovable;
    }

}
