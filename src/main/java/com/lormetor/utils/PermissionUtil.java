package com.lormetor.utils;

import android.content.pm.PackageManager;

public class PermissionUtil {

    /** True when every requested permission was granted (and at least one was asked). */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
