/*
 * Detects a shake from accelerometer events and calls the OnShakeListener given to the
 * constructor. Each event updates a low-pass estimate of gravity and subtracts it to get linear
 * acceleration. The event counts as strong when its largest axis value exceeds the threshold.
 * startTime and moveCount carry the count across events until a shake fires or the time window
 * runs out.
 */
package com.norsano.freecallrecorder.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeListener implements SensorEventListener {
    public OnShakeListener mShakeListener;

    private float[] mGravity = {0F, 0F, 0F};
    private float[] mLinearAcceleration = {0F, 0F, 0F};
    private long startTime = 0;
    private int moveCount = 0;

    public interface OnShakeListener {
        void onShake();
    }

    private static final int X = 0;
    private static final int Y = 1;
    private static final int Z = 2;
    /**
     * Compared with the signed largest axis value, so a strong negative acceleration on its own
     * never counts.
     */
    private static final int MIN_SHAKE_ACCELERATION = 5;
    private static final int MIN_MOVEMENTS = 2;
    /**
     * Time in milliseconds, measured from the first strong event, within which the further strong
     * events must arrive.
     */
    private static final int MAX_SHAKE_DURATION = 500;

    public ShakeListener(OnShakeListener shakeListener) {
        mShakeListener = shakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        setCurrentAcceleration(event);
        float maxLinearAcceleration = getMaxCurrentLinearAcceleration();

        // Start timer if acceleration is high enough
        if (maxLinearAcceleration > MIN_SHAKE_ACCELERATION) {
            long now = System.currentTimeMillis();
            // A startTime of 0 means no shake is in progress, so this strong event opens a new
            // window.
            if (startTime == 0) {
                startTime = now;
            }
            long elapsedTime = now - startTime;
            // An event more than 500 ms after the window opened only resets the state and is not
            // counted, so the next strong event opens a fresh window.
            if (elapsedTime > MAX_SHAKE_DURATION) {
                resetShakeDetection();
            } else {
                moveCount++;
                // Fires on the third strong event inside the window, since the count must exceed
                // 2, then resets so that the same shake is not reported again.
                if (moveCount > MIN_MOVEMENTS) {
                    mShakeListener.onShake();
                    resetShakeDetection();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //private helper methods
    private void setCurrentAcceleration(SensorEvent event) {
        // With alpha 0.8, each event moves the gravity estimate 20% of the way toward the raw
        // reading. Starting from zero, a still reading of 9.8 gives gravity 1.96 and linear
        // acceleration 7.84 on the first event, which is above the threshold. The first events
        // after registration can therefore count as strong.
        final float alpha = (float) 0.8;

        // Isolate the force of gravity with the low-pass filter.
        mGravity[X] = alpha * mGravity[X] + (1 - alpha) * event.values[X];
        mGravity[Y] = alpha * mGravity[Y] + (1 - alpha) * event.values[Y];
        mGravity[Z] = alpha * mGravity[Z] + (1 - alpha) * event.values[Z];

        // Remove the gravity contribution with the high-pass filter.
        mLinearAcceleration[X] = event.values[X] - mGravity[X];
        mLinearAcceleration[Y] = event.values[Y] - mGravity[Y];
        mLinearAcceleration[Z] = event.values[Z] - mGravity[Z];
    }

    private float getMaxCurrentLinearAcceleration() {
        // Start by setting the value to the x value
        float maxLinearAcceleration = mLinearAcceleration[X];

        if (mLinearAcceleration[Y] > maxLinearAcceleration) maxLinearAcceleration = mLinearAcceleration[Y];
        if (mLinearAcceleration[Z] > maxLinearAcceleration) maxLinearAcceleration = mLinearAcceleration[Z];

        return maxLinearAcceleration;
    }

    private void resetShakeDetection() {
        startTime = 0;
        moveCount = 0;
    }
}
