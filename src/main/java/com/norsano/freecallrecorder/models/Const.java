/*
 * Gathers app-wide literals: request and notification ids, preference keys, notification channel
 * names and ids, intent action strings that control recording, extra keys, log settings and the
 * recording state enum. Every member is static, so callers read them through the class without an
 * instance.
 */
package com.norsano.freecallrecorder.models;

/**
 * Description:
 * General application constants
 */

public class Const {
    public static final int MAIN_NOTIFICATION_ID = 212;

    public static final int FOREGROUND_SERVICE_REQUEST_CODE = 1001;
    public static final int FLOATING_CONTROL_SYSTEM_WINDOW_CODE = 1002;
    public static final int DISPLAY_RECORD_SYSTEM_WINDOWS_CODE = 5003;

    /**
     * Shared Preferences Keys
     */
    public static final String FM_SP_OUTPUT_FORMAT = "output_format";
    public static final String FM_SP_AUDIO_ENCODER = "audio_encoder";
    public static final String FM_SP_AUDIO_SOURCE = "audio_source";

    public static final CharSequence MAIN_NOTIFICATION_CHANNEL_NAME = "main_floating_not";
    /**
     * This text is the same as END_NOTIFICATION_CHANNEL_NAME; Android tells channels apart by id,
     * so the two channels stay separate even though users see the same name.
     */
    public static final String SHAKE_NOTIFICATION_CHANNEL_NAME = "Show Notification to share or edit the recorded video";
    public static final String SHAKE_NOTIFICATION_CHANNEL_ID = "share_notification_channel_id1";
    public static final int SHAKE_NOTIFICATION_CHANNEL_ID_IN = 5002;
    public static final String END_NOTIFICATION_CHANNEL_NAME = "Show Notification to share or edit the recorded video";
    public static final String END_NOTIFICATION_CHANNEL_ID = "end_notification_channel_id1";
    public static final int END_NOTIFICATION_CHANNEL_ID_IN = 5003;

    /**
     * Recording actions
    */
    public static final String CALL_RECORDING_PAUSE = "com.callrecorder.services.action.pauserecording";
    /**
     * Action strings are compared exactly when intents are matched, so a change here must be made
     * wherever these values are used.
     */
    public static final String CALL_RECORDING_STOP = "com.callrecorder.services.action.stoprecording";
    public static final String CALL_RECORDING_START = "com.callrecorder.services.action.startrecording";
    public static final String CALL_RECORDING_RESUME = "com.callrecorder.services.action.resumerecording";
    public static final String CALL_RECORDING_START_FROM_RECEIVER = "com.callrecorder.action.start";

    public static final String PHONE_NUMBER = "phone_number";
    /**
     * Holds the same key as PHONE_NUMBER, so extras written under one name can be read under the
     * other.
     */
    public static final String phoneNumber = "phone_number";
    public static final String MAIN_NOTIFICATION_CHANNEL_ID = "main_not";

    public static final String PREFS_DARK_THEME = "dark_theme";
    public static final String PREFS_LIGHT_THEME = "light_theme";

    /** Main SharePreference Key */
    public static final String SP_KEY_RECORD_INCOMING_CALLS = "record_incoming_calls";
    public static final String SP_KEY_RECORD_OUTGOING_CALLS = "record_outgoing_calls";

    public static final String FILE_NAME = "file_name";

    /**
     * Equals the name of CallObject's typeCall field.
     */
    public static final String CALL_TYPE = "typeCall";
    public static final String CALL_IN_RECORD = "call_in_record";
    public static final String CALL_OUT_RECORD = "call_out_record";

    public static final String ALL_RECORD = "all_record";
    public static final String CALL_FAVORITE = "favorite";

    public static final String RECORD_POSITION = "record_position";
    /**
     * This is a compile-time constant, so Java inlines it into the classes that read it, and
     * changing it means rebuilding those classes.
     */
    public static final boolean LOG_V = true;
    public static final String TAG = "Call recorder1: ";
    public static final String APP_DIALOG_AD = "dialog_ad";


    // current state of recording
    public enum RecordingState{
        /**
         * Only three states exist, and a stopped recording has no value here.
         */
        RECORDING,    PAUSED,   RESUMED;
    }
}
