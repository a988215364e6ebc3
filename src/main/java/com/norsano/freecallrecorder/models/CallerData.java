/*
 * Pairs a correspondent's display name with a picture as a plain mutable holder, not a Realm
 * object; both fields stay null until set.
 */
package com.norsano.freecallrecorder.models;

import android.graphics.Bitmap;

public class CallerData {

    private String correspondentName;
    private Bitmap bitmapImage;

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public String getCorrespondentName() {
        return correspondentName;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    public void setCorrespondentName(String correspondentName) {
        this.correspondentName = correspondentName;
    }
}
