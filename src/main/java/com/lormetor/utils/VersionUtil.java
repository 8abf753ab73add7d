/*
 * Reads this app's installed versionCode from the package manager and falls back to 0 when the
 * package lookup fails.
 */
package com.lormetor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /** The installed versionCode, 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
