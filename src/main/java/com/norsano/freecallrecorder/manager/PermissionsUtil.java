/*
 * Checks a fixed set of runtime permissions: the five in permissions, the grant results of a
 * request, and contacts access on its own.
 */
package com.norsano.freecallrecorder.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsUtil {

    /**
     * hasPermissions returns true only if every entry here is granted.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * An empty array counts as all granted.
     */
    public static boolean permissionsGranted(int[] results) {
        // Returns false at the first result that is not granted.
        for (int val : results) {
            if (val != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context) {
        // A null context skips every check, so the method returns true.
        if (context != null) {

            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasReadContactPermission(Context context) {
        // Unlike hasPermissions, a null context gives false here.
        return context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

}
