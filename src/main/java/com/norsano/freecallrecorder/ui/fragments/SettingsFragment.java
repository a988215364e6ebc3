/*
 * Shows the app's preferences and reacts as they change. List preferences keep their selected
 * entry as the summary, the recording and background switches start or stop MainService, and the
 * other switches open screens or ask for permissions. Changes are handled only between onStart and
 * onStop, while this fragment is registered on the shared preferences. Permission requests go
 * through the host Settings activity, and the results come back in onPermissionResult.
 * setPermissionListener must find that host in onCreatePreferences; otherwise the requests and
 * service calls made through activity are skipped.
 */
package com.norsano.freecallrecorder.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.interfaces.PermissionResultListener;
import com.norsano.freecallrecorder.models.Const;
import com.norsano.freecallrecorder.service.MainService;
import com.norsano.freecallrecorder.ui.activities.CreatePassword;
import com.norsano.freecallrecorder.ui.activities.MainActivity;
import com.norsano.freecallrecorder.ui.activities.Settings;
import com.norsano.freecallrecorder.util.AppUtil;
import com.norsano.freecallrecorder.util.LogUtil;

public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, PermissionResultListener {
    /**
     * onPermissionResult tells the two permission requests apart by these codes.
     */
    private static final int REQUEST_CODE_BACKGROUND_SERVICE_PERMISSIONS = Const.FOREGROUND_SERVICE_REQUEST_CODE;
    private static final int REQUEST_CODE_SYSTEM_WINDOW_PERMISSION = Const.DISPLAY_RECORD_SYSTEM_WINDOWS_CODE;
    /**
     * Used when no file-name format is stored or when preferences is unavailable.
     */
    private static final String FILENAME_DEFAULT_FORMAT = "yyyyMMdd_HHmmss";

    private String TAG = "fragment";

    private SwitchPreferenceCompat switchBackgroundState;
    private SwitchPreferenceCompat switchIncomingCall, switchOutgoingCall, displayRecordController;
    private SwitchPreferenceCompat switchPin, shakeGesture;
    private ListPreference audioSource, audioOutputFormat, audioEncoder, theme, fileName, inBoxSize, outBoxSize;

    /**
     * Set only when the host is a Settings activity; the private helpers check it for null before
     * using it.
     */
    private Settings activity;
    /**
     * The screen's shared preferences, read in onCreatePreferences and used to register this
     * fragment as a change listener in onStart.
     */
    private SharedPreferences preferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);

        preferences = getPreferenceScreen().getSharedPreferences();
        // Runs before any change can arrive, so that activity is set for the permission and
        // service calls and permission results reach this fragment.
        setPermissionListener();

        theme = findPreference(getString(R.string.preference_theme_key));

        if (theme != null) {
            // The summary shows the label of the selected entry rather than its stored value.
            theme.setSummary(theme.getEntry());
        }

        switchIncomingCall = findPreference(
                getString(R.string.preference_incoming_call_key)
        );
        switchOutgoingCall = findPreference(
                getString(R.string.preference_outgoing_call_key)
        );

        // Both call switches default to on when no value is stored. They are set from the stored
        // values only when both are present on the screen.
        if (preferences != null) {
            if (switchIncomingCall != null && switchOutgoingCall != null) {
                switchIncomingCall.setChecked(
                        preferences.getBoolean(
                                getString(R.string.preference_incoming_call_key), true)
                );
                switchOutgoingCall.setChecked(
                        preferences.getBoolean(
                                getString(R.string.preference_outgoing_call_key), true)
                );
            }
        }

        switchBackgroundState = findPreference(
                getString(R.string.preference_running_in_back_key)
        );
        audioSource = findPreference(
                getString(R.string.preference_audio_source_key)
        );

        if (audioSource != null) {
            audioSource.setSummary(audioSource.getEntry());
        }

        audioOutputFormat = findPreference(
                getString(R.string.preference_output_format_key)
        );

        if (audioOutputFormat != null) {
            audioOutputFormat.setSummary(audioOutputFormat.getEntry());
        }

        audioEncoder = findPreference(
                getString(R.string.preference_audio_encoder_key)
        );

        if (audioEncoder != null) {
            audioEncoder.setSummary(audioEncoder.getEntry());
        }

        shakeGesture = findPreference(
                getString(R.string.preference_shake_gesture_key)
        );

        displayRecordController = findPreference(
                getString(R.string.preference_display_record_key)
        );

        switchPin = findPreference(
                getString(R.string.preference_pin_key)
        );

        Preference preferencePrivacy = findPreference(getString(R.string.preference_privacy_key));

        fileName = findPreference(
                getString(R.string.filename_key)
        );

        // Unlike the other lists, the file-name summary shows the stored pattern, taken from
        // getFileSaveFormat.
        if (fileName != null) {
            fileName.setSummary(getFileSaveFormat());
        }

        inBoxSize = findPreference(
                getString(R.string.preference_in_box_key)
        );

        if (inBoxSize != null) {
            inBoxSize.setSummary(inBoxSize.getEntry());
        }

        outBoxSize = findPreference(
                getString(R.string.preference_out_box_key)
        );

        if (outBoxSize != null) {
            outBoxSize.setSummary(outBoxSize.getEntry());
        }

        preferencePrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtil.privacyPolicy(getActivity());
                return true;
            }
        });

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key with no matching preference on this screen is ignored.
        Preference preference = findPreference(key);
        if (preference == null) return;

        if (preference.equals(switchBackgroundState)) {
            // Turning this on only asks for permissions; the service is started from
            // onPermissionResult once every permission is granted.
            controlMainService(switchBackgroundState.isChecked());
        } else if (preference.equals(theme)) {
            // After a theme change, MainActivity is launched again and the settings screen is
            // finished.
            startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        } else if (preference.equals(switchIncomingCall) || preference.equals(switchOutgoingCall)) {
            onRecordingStateChanged();
        } else if (preference.equals(audioSource)) {
            audioSource.setSummary(((ListPreference) preference).getEntry());
        } else if (preference.equals(audioOutputFormat)) {
            audioOutputFormat.setSummary(((ListPreference) preference).getEntry());
        } else if (preference.equals(audioEncoder)) {
            audioEncoder.setSummary(((ListPreference) preference).getEntry());
        } else if (preference.equals(switchPin)) {
            // Turning the PIN on is undone at once, and CreatePassword is opened with typeCall
            // false instead. setChecked(false) fires this listener again with the switch off, and
            // that pass does nothing.
            if (((SwitchPreferenceCompat) preference).isChecked()) {
                switchPin.setChecked(false);
                Intent intent = new Intent(activity, CreatePassword.class);
                intent.putExtra("typeCall", false);
                startActivity(intent);
                activity.finish();
            }
        } else if (preference.equals(displayRecordController)) {
            // Turning this on asks for the system window permission; a denial turns the switch
            // back off in onPermissionResult.
            if (((SwitchPreferenceCompat) preference).isChecked()) {
                requestSystemWindowsPermission(REQUEST_CODE_SYSTEM_WINDOW_PERMISSION);
            }
        } else if (preference.equals(inBoxSize)) {
            ((ListPreference) preference).setSummary(inBoxSize.getEntry());
        } else if (preference.equals(outBoxSize)) {
            ((ListPreference) preference).setSummary(outBoxSize.getEntry());
        }
    }

    /**
     * With both call directions off, the service is stopped whatever the background switch says.
     * With at least one on, the service starts only if the background switch is also on.
     */
    private void onRecordingStateChanged() {
        if (!switchIncomingCall.isChecked() &&
                !switchOutgoingCall.isChecked()) {
            stopMainService();
        } else if (switchIncomingCall.isChecked() ||
                switchOutgoingCall.isChecked()) {
            if (switchBackgroundState.isChecked()) {
                startMainService();
            }
        }
    }

    /**
     * Turning off stops the service only when MainService reports itself running. Turning on while
     * both call directions are off requests nothing and leaves the switch checked.
     */
    private void controlMainService(boolean checked) {
        if (checked) {
            if (switchOutgoingCall.isChecked() || switchIncomingCall.isChecked()) {
                requestBackgroundServicePermission();
            }
        } else {
            //stop service if it is running
            if (MainService.sIsServiceRunning) {
                if (activity != null) {
                    activity.stopService(new Intent(activity, MainService.class));
                }
            }
        }
    }

    private void startMainService() {
        if (activity != null) {
            AppUtil.startMainService(activity);
        }
    }

    private void stopMainService() {
        if (activity != null) {
            AppUtil.stopMainService(activity);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_BACKGROUND_SERVICE_PERMISSIONS:
                // An empty result, or one whose count differs from the permissions asked, changes
                // nothing. Any single denial turns the background switch off; that write fires
                // onSharedPreferenceChanged and so controlMainService(false).
                if ((grantResults.length > 0) && (grantResults.length == permissions.length)) {
                    boolean allPermissionGranted = true;
                    for (int r : grantResults) {
                        if (r != PackageManager.PERMISSION_GRANTED) {
                            allPermissionGranted = false;
                            break;
                        }
                    }
                    if (allPermissionGranted) {
                        startMainService();
                        LogUtil.i(TAG, "All requested permissions are granted");
                    } else {
                        switchBackgroundState.setChecked(allPermissionGranted);
                    }
                }
                break;
            case REQUEST_CODE_SYSTEM_WINDOW_PERMISSION:
                // Only the first result is checked for this request.
                if ( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d(TAG, "System Windows permission granted");
                } else {
                    Log.d(TAG, "System Windows permission denied");
                    displayRecordController.setChecked(false);
                }
                break;
        }
    }

    private void setPermissionListener() {
        if (getActivity() != null && getActivity() instanceof Settings) {
            activity = (Settings) getActivity();
            activity.setPermissionResultListener(this);
        }
    }

    private void requestBackgroundServicePermission() {
        if (activity != null) {
            activity.requestBackgroundServicePermission();
        }
    }

    private void requestSystemWindowsPermission(int requestCode) {
        if (activity != null) {
            activity.requestSystemWindowsPermission(requestCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so changes made while the fragment is stopped are
        // not handled.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /* Get the date format used for naming saved call files */
    private String getFileSaveFormat() {
        String sdf;
        if (preferences != null) {
            // Replacing hh with HH turns a 12-hour hour field into a 24-hour one; for example,
            // yyyyMMdd_hhmmss becomes yyyyMMdd_HHmmss. A stored pattern that already uses HH is
            // returned unchanged.
            sdf = preferences.getString(getString(R.string.filename_key),
                    FILENAME_DEFAULT_FORMAT).replace("hh", "HH");
        } else {
            sdf = FILENAME_DEFAULT_FORMAT;
        }
        return sdf;
    }
}
