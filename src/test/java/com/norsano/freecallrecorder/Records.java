package com.norsano.freecallrecorder;

import com.norsano.freecallrecorder.manager.DirManager;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stores calls as the app does: a recording file in DirManager's folder (known to
 * ShadowMediaPlayer with its duration) and a CallObject through RealmManager.
 */
public final class Records {

    public static final long DAY = 24L * 60 * 60 * 1000;

    public static CallObject add(long begin, Long end, int typeCall, String number, int durationMs) throws IOException {
        File file = new File(DirManager.generateFile() + "-" + begin);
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
