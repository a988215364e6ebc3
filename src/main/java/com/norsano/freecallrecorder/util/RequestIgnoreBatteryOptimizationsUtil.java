/*
 * Builds the system settings intent that asks the user to exempt this app from battery
 * optimizations, with the app's own package as a "package:" data URI. It returns null when the
 * package name is null, when the URI check fails, or when an exception is thrown, which is logged.
 * Callers must check for null before starting the intent.
 */
package com.norsano.freecallrecorder.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class RequestIgnoreBatteryOptimizationsUtil {
    private static final String TAG = "RequestIgnoreBatteryOptimizationsUtil";

    public static Intent getRequestIgnoreBatteryOptimizationsIntent(Context context) {
        Intent intent = null;

        try {
            String appPackageName = context.getPackageName();
            if (appPackageName != null) {
                Uri uri = Uri.fromParts("package", appPackageName, null);
                // Creates the intent only after confirming that the URI has the scheme "package"
                // and carries exactly this package name.
                if (uri != null && uri.getScheme() != null && uri.getScheme().equals("package") && uri.getSchemeSpecificPart() != null && uri.getSchemeSpecificPart().equals(appPackageName)) {
                    intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                            .setData(uri);
                }
            }
        } catch (Exception ex) {
            final String msg = ex.getMessage();
            LogUtil.e(TAG, msg);

            final String msgStr = ex.toString();
            LogUtil.e(TAG, msgStr);

            ex.printStackTrace();
        }

        return intent;
    }

}
