package com.norsano.freecallrecorder;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * Keeps the application context for classes that have none of their own (DirManager) and opens
 * the record store when the process starts.
 */
public class BaseApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Realm.init(this);
    }

    public static Context getContext() {
        return mContext;
    }
}
