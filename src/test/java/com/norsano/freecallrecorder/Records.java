package com.norsano.freecallrecorder;

import androidx.core.content.FileProvider;

import com.norsano.freecallrecorder.manager.DirManager;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stores calls as the app does: a recording file in DirManager's folder (known to
 * ShadowMediaPlayer with its duration) and a CallObject through RealmManager.
 */
public final class Records {

    public static final long DAY = 24L * 60 * 60 * 1000;

    public static CallObject add(long begin, Long end, int typeCall, String number, int durationMs) throws Exception {
        // FileProvider caches its roots for the process; each test has new folders, as a new process
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File file = new File(DirManager.generateFile());
        while (file.exists()) { // the app's calls are far more than a millisecond apart
            Thread.sleep(1);
            file = new File(DirManager.generateFile());
        }
        Files.write(file.toPath(), new byte[]{0});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        CallObject call = new CallObject();
        call.setId(begin);
        call.setBeginTimestamp(begin);
        call.setEndTimestamp(end);
        call.setTypeCall(typeCall);
        call.setPhoneNumber(number);
        call.setOutputFile(file.getPath());
        RealmManager.update(call);
        return RealmManager.getCallObject(begin);
    }
}
