/*
 * Builds the path for a new recording file. On Android 11 and later the folder named after the app
 * sits under the app's external files directory, and on older versions under the external storage
 * root. The file name comes from the current time.
 */
package com.norsano.freecallrecorder.manager;

import android.os.Build;
import android.os.Environment;

import com.norsano.freecallrecorder.BaseApplication;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DirManager {

    /**
     * This is read once when the class loads, so BaseApplication's context must already be set
     * before DirManager is first used.
     */
    public static final String APP_FOLDER_NAME =
            BaseApplication.getContext().getString(R.string.app_name);

    private static String mainAppFolder() {

        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            file = new File(BaseApplication.getContext().getExternalFilesDir(null)
                    + "/" + APP_FOLDER_NAME + "/");

        } else {
            file = new File(Environment.getExternalStorageDirectory()
                    + "/" + APP_FOLDER_NAME + "/");
        }
        // mkdir creates only the last folder level, and its result is not checked.
        if (!file.exists())
            file.mkdir();

        return file.getAbsolutePath();
    }

    private static String newName() {
        Date date = new Date();
        // The pattern is the date and the time of day to the millisecond, so each recording
        // gets its own file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return formatter.format(date);
    }

    public static String generateFile() {
        // The name has no extension; it is the timestamp alone.
        File fileName = new File(mainAppFolder() + File.separator + newName());
        if (!fileName.exists()) {
            // Only the parent folders are created; the file itself is not, and just its path is
            // returned.
            fileName.getParentFile().mkdirs();
        }
        LogUtil.i("DirManager", fileName.getPath());
        return fileName.getPath();
    }
}
