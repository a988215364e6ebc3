/*
 * Callback that carries a permission request's code, the requested permissions and their grant
 * results.
 */
package com.norsano.freecallrecorder.interfaces;

public interface PermissionResultListener {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
