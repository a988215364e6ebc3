/*
 * Callback that passes a chosen contact's country code and phone number to its listener.
 */
package com.norsano.freecallrecorder.interfaces;

public interface OnContactSelected {
    void onItemClick(String countryCode, String phoneNumber);
}
