/*
 * Runs as a foreground service with an ongoing notification and follows phone-state and
 * outgoing-call broadcasts. The receiver keeps the call's number in mPhoneNumber and the previous
 * state in mLastState. Going off-hook calls startRecording, which builds a MediaRecorder from the
 * preferences and a CallObject for the call; going idle calls stopRecording, which stores that
 * CallObject through RealmManager and may start DisplayRecordService on its file. mRecorder is
 * assigned only after the recorder has started, and stopRecording returns early while it is null.
 * onDestroy stops any running recording before it unregisters the receiver.
 */
package com.norsano.freecallrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.AppConfiguration.CallRecorderConfig;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.DirManager;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.Const;
import com.norsano.freecallrecorder.util.LogUtil;

/**
 * Records phone calls while it runs: it follows the call state, records each call whose direction
 * is switched on in the settings, and stores the finished call as a CallObject.
 */
public class MainService extends Service {
    private static final String TAG = MainService.class.getSimpleName();

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean sIsServiceRunning = false;

    private SharedPreferences mPreferences;
    private MediaRecorder mRecorder;
    /**
     * The call being recorded; null while no recording runs.
     */
    private CallObject mCallObject;
    /**
     * The ringing or dialled number of the current call.
     */
    private String mPhoneNumber;
    /**
     * Starts as IDLE so that an off-hook with no ringing before it counts as an outgoing call.
     */
    private String mLastState = TelephonyManager.EXTRA_STATE_IDLE;

    private final BroadcastReceiver mCallStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The outgoing-call broadcast carries only the dialled number and no state, so it
            // returns before mLastState is touched.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                mPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                return;
            }
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                // RINGING comes more than once, one of them without the number: keep the number.
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (number != null) {
                    mPhoneNumber = number;
                }
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // Off-hook straight after ringing answers an incoming call; from idle it dials out.
                if (mCallObject == null) {
                    // The mCallObject check stops a second off-hook in the same call from opening
                    // another recorder. Example: RINGING then OFFHOOK passes true (incoming); IDLE
                    // then OFFHOOK passes false (outgoing).
                    startRecording(TelephonyManager.EXTRA_STATE_RINGING.equals(mLastState));
                }
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // Idle ends any call. stopRecording does nothing when no recorder runs, and the
                // number is cleared so the next call does not inherit it.
                stopRecording();
                mPhoneNumber = null;
            }
            // A broadcast without a state leaves the previous state in place for the next off-hook
            // check.
            if (state != null) {
                mLastState = state;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sIsServiceRunning = true;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Notification channels exist only from API 26 (O), so older devices build the
        // notification without creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Const.MAIN_NOTIFICATION_CHANNEL_ID,
                    Const.MAIN_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, Const.MAIN_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_recorder_icon)
                .setContentTitle(getString(R.string.running))
                .setContentText(getString(R.string.running_description))
                .setOngoing(true)
                .build();
        // Keeps the service in the foreground with the ongoing notification for as long as it
        // records calls.
        startForeground(Const.MAIN_NOTIFICATION_ID, notification);

        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(mCallStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent is not
        // read, so a null one on restart does no harm.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before unregistering, so a call still recording when the service dies is finished
        // and stored.
        stopRecording();
        unregisterReceiver(mCallStateReceiver);
        stopForeground(true);
        sIsServiceRunning = false;
    }

    /**
     * Starts recording the call if its direction is switched on, with the audio settings of the
     * preferences. A recorder that fails to prepare or start leaves no record.
     */
    private void startRecording(boolean incoming) {
        // Both direction switches default to true, so calls are recorded until the user turns a
        // direction off.
        String switchKey = getString(incoming ? R.string.preference_incoming_call_key : R.string.preference_outgoing_call_key);
        if (!mPreferences.getBoolean(switchKey, true)) {
            return;
        }
        // The preferences hold these values as strings; with nothing stored, the default MIC (1)
        // is written as "1" and parsed back to 1.
        int audioSource = getIntPreference(R.string.preference_audio_source_key, CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_SOURCE);
        int outputFormat = getIntPreference(R.string.preference_output_format_key, CallRecorderConfig.CALL_RECORDER_DEFAULT_OUTPUT_FORMAT);
        int audioEncoder = getIntPreference(R.string.preference_audio_encoder_key, CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_ENCODER);
        String outputFile = DirManager.generateFile();

        MediaRecorder recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, then prepare and
        // start.
        try {
            recorder.setAudioSource(audioSource);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(outputFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            // On failure the recorder is released and mRecorder stays null, so no CallObject is
            // made and stopRecording later returns at once.
            recorder.release();
            return;
        }
        mRecorder = recorder;

        // The begin time in milliseconds is used both as the record's id and as its begin
        // timestamp.
        long beginTime = System.currentTimeMillis();
        CallObject callObject = new CallObject();
        callObject.setId(beginTime);
        callObject.setBeginTimestamp(beginTime);
        // Stored as it is; it is null when no number arrived by broadcast before the off-hook.
        callObject.setPhoneNumber(mPhoneNumber);
        // 1 marks an incoming call and 0 an outgoing one; the list shows ic_in for 1 and ic_out
        // for 0.
        callObject.setTypeCall(incoming ? 1 : 0);
        callObject.setAudioSource(audioSource);
        callObject.setOutputFormat(outputFormat);
        callObject.setAudioEncoder(audioEncoder);
        callObject.setOutputFile(outputFile);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callObject.setSimOperator(telephonyManager.getSimOperator());
        callObject.setSimOperatorName(telephonyManager.getSimOperatorName());
        callObject.setSimCountryIso(telephonyManager.getSimCountryIso());
        try {
            callObject.setSimSerialNumber(telephonyManager.getSimSerialNumber());
        } catch (SecurityException e) {
            // From Android 10 only privileged apps may read the SIM serial number.
            LogUtil.w(TAG, e.getMessage());
        }
        callObject.setNetworkOperator(telephonyManager.getNetworkOperator());
        callObject.setNetworkOperatorName(telephonyManager.getNetworkOperatorName());
        callObject.setNetworkCountryIso(telephonyManager.getNetworkCountryIso());
        mCallObject = callObject;
    }

    /**
     * Stops a running recording, stores the call and, when the floating player is switched on and
     * may draw over other apps, opens it on the new recording.
     */
    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws when the recorder captured no valid data. It is caught so that the
            // recorder is still released and the call still stored.
            mRecorder.stop();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        mRecorder.release();
        mRecorder = null;

        // mCallObject is cleared before storing so that the next off-hook can start a new
        // recording.
        CallObject callObject = mCallObject;
        mCallObject = null;
        callObject.setEndTimestamp(System.currentTimeMillis());
        RealmManager.update(callObject);

        // The floating player preference defaults to false. The player is given the output file
        // path under Const.FILE_NAME.
        if (mPreferences.getBoolean(getString(R.string.preference_display_record_key), false)
                && Settings.canDrawOverlays(this)) {
            Intent displayRecord = new Intent(this, DisplayRecordService.class);
            displayRecord.putExtra(Const.FILE_NAME, callObject.getOutputFile());
            startService(displayRecord);
        }
    }

    private int getIntPreference(int keyId, int defaultValue) {
        return Integer.parseInt(mPreferences.getString(getString(keyId), String.valueOf(defaultValue)));
    }
}
