/*
 * Holds two shared long constants, each 200, for the recorder's begin and end vibe times.
 */
package com.norsano.freecallrecorder.AppConfiguration;

public class AppConfig {

    public static final long BEGIN_RECORDER_VIBE_TIME = 200;
    public static final long END_RECORDER_VIBE_TIME = 200;
}
