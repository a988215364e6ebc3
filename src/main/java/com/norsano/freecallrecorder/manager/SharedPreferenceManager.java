/*
 * Static helpers over the app's default SharedPreferences, plus a method that joins two user ids
 * into one key that does not depend on their order.
 */
package com.norsano.freecallrecorder.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.BaseApplication;

import java.util.Arrays;

public class SharedPreferenceManager {

    /**
     * The app's default preferences, read from the BaseApplication context when the class loads.
     */
    private static SharedPreferences mSharedPref =
            PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());

    private static void setStringPreference(String Key, String Value) {
        // A null or empty key skips the write. apply saves to disk in the background and returns
        // at once.
        if (mSharedPref != null && !TextUtils.isEmpty(Key)) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString(Key, Value);
            editor.apply();
        }
    }

    private static String getStringPreference(String Key) {
        // Returns null when the key has never been stored.
        return mSharedPref.getString(Key, null);
    }

    public static String getChatChild(String arg_uid, String other_userId) {

        String[] names = new String[2];
        names[0] = arg_uid;
        names[1] = other_userId;
        // Sorting makes the result the same whichever order the ids arrive in: ("b", "a") and
        // ("a", "b") both give "a-b".
        Arrays.sort(names);

        return names[0] + "-" + names[1];
    }

    public static boolean isUserInfoSaved() {
        // Stays false until setUserInfoSaved(true) has been stored.
        return mSharedPref.getBoolean("is_user_info_saved", false);
    }

    public static void setUserInfoSaved(Boolean Value) {
        mSharedPref.edit().putBoolean("is_user_info_saved", Value).apply();
    }
}
