/*
 * Shows short or long toasts from either a text string or an int, which Toast.makeText treats as a
 * string resource id.
 */
package com.milalio.driver.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLengthShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is looked up as a string resource, not printed as a number.
     */
    public static void showLengthShort(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLengthLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLengthLong(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
