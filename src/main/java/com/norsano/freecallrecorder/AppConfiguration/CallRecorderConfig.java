package com.norsano.freecallrecorder.AppConfiguration;

import android.media.MediaRecorder;

/**
 * Recording settings used while the audio preferences are unset ("1", "2" and "3").
 */
public class CallRecorderConfig {
    public static final int CALL_RECORDER_DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    public static final int CALL_RECORDER_DEFAULT_OUTPUT_FORMAT = MediaRecorder.OutputFormat.MPEG_4;
    public static final int CALL_RECORDER_DEFAULT_AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC;
}
