/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.lormetor.ui;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
