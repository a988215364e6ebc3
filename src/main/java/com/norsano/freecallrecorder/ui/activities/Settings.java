package com.norsano.freecallrecorder.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.interfaces.PermissionResultListener;
import com.norsano.freecallrecorder.models.Const;
import com.norsano.freecallrecorder.service.MainService;
import com.norsano.freecallrecorder.ui.fragments.SettingsFragment;

import java.util.ArrayList;

/**
 * Settings activity lets you change all the configurations of your app
 * here we first update the toolbar color mode then add SettingsFragment to the fragment container
 */



public class Settings extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private PermissionResultListener permissionResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final int popupId;
        final int color;
        final String themeValue = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.preference_theme_key), "light_theme");
        if ("dark_theme".equals(themeValue)) {
            // As in the player screen, the theme must be set before super.onCreate() so that
            // inflated views use it.
            setTheme(R.style.AppTheme_Dark_NoActionBar);
            popupId = R.style.AppTheme_PopupOverlay_Dark;
            color = ContextCompat.getColor(this, R.color.colorPrimary_dark);
        } else {
            popupId = 0;
            color = 0;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(color);
        if (popupId != 0) {
            toolbar.setPopupTheme(popupId);
        }
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() !=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.action_settings));
        }
        // SettingsFragment fills the R.id.frame container in the layout that was just set; a
        // recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame, new SettingsFragment()).commit();
        }
    }

    public void requestBackgroundServicePermission() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WAKE_LOCK);
        permissions.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // FOREGROUND_SERVICE exists as a permission only from API 28 (P), so it is requested only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.FOREGROUND_SERVICE);
        }
        ArrayList<String> permissionsNotGranted = new ArrayList<>();
        // Only permissions that are still missing are requested. If none are missing, the service
        // starts right away.
        for(String permission : permissions)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                permissionsNotGranted.add(permission);
        if (!permissionsNotGranted.isEmpty()) {
            String permissionsArray[] = permissionsNotGranted.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permissionsArray, Const.FOREGROUND_SERVICE_REQUEST_CODE);
        }
        else {
            startMainService();
        }
    }

    private void startMainService() {
        // The static flag prevents a second start while the service is already running. Exceptions
        // from startService() are caught and do not close the settings screen.
        if (!MainService.sIsServiceRunning) {
            try {
                Intent mainServiceIntent = new Intent(this, MainService.class);
                startService(mainServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestSystemWindowsPermission(int requestCode) {
        // When overlay permission is missing, the system settings page for this package opens, and
        // the result comes back in onActivityResult().
        if (!android.provider.Settings.canDrawOverlays(this)) {

            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())),
                    requestCode);
        } else {
            // The listener has to be set with setPermissionResultListener() before this call.
            permissionResultListener.onPermissionResult(requestCode, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void supportNavigateUpTo(@NonNull Intent upIntent) {
        // The parent that the manifest names, MainActivity, finished when Settings opened, so
        // the up arrow starts it again instead of looking for it in the task.
        startActivity(upIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request code of SettingsFragment is handled, so
        // requestSystemWindowsPermission() has to be called with it for a result to be reported.
        if (requestCode == Const.DISPLAY_RECORD_SYSTEM_WINDOWS_CODE) {
            setSystemWindowsPermissionResult(requestCode);
        }
    }

    private void setSystemWindowsPermissionResult(int requestCode) {
        // The permission is checked again instead of trusting resultCode.
        if (!android.provider.Settings.canDrawOverlays(this)) {
            permissionResultListener.onPermissionResult(requestCode, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_DENIED});
        } else {
            permissionResultListener.onPermissionResult(requestCode, new String[]{"System Windows Permission"}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }
}
