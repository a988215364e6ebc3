/*
 * Drives the playback screen for records stored through Records.add and checks the time labels,
 * seek bar, wave levels, icons, menu and player state. open registers a create listener that
 * stores the shadow of each new MediaPlayer in player and gives it a 1 ms seek delay, then builds
 * the activity with the record's id as the "id" extra. Tests click controls and advance the main
 * looper in millisecond steps. The listener overwrites player each time, so player always refers
 * to the most recently created player.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norsano.freecallrecorder.PhoneContacts;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.RealmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** RecordPlayActivity plays the stored records with its controls, labels, waves and menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayActivityTest {

    /**
     * Fixed once per test instance, so all records in a test share one base time.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<RecordPlayActivity> screen;
    private RecordPlayActivity a;
    private ShadowMediaPlayer player;

    private long add(int daysAgo, int type, String number, int ms) throws Exception {
        // Each record begins daysAgo whole days before now and ends ms later, with the same ms
        // given as its length.
        long begin = now - daysAgo * Records.DAY;
        return Records.add(begin, begin + ms, type, number, ms).getId();
    }

    private void open(long id) {
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            player = shadow;
            // With a 1 ms delay a requested seek is still pending when the click returns, which
            // lets seek read the position the app asked for.
            shadow.setSeekDelay(1);
        });
        screen = Robolectric.buildActivity(RecordPlayActivity.class, new Intent().putExtra("id", id)).setup();
        a = screen.get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // 100 ms of looper time lets posted UI updates and pending seeks run before the test reads
        // the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Presses a seek button; gives the position the app asked the player for. */
    private int seek(int id) {
        a.findViewById(id).performClick();
        // Read right after the click, before idle lets the seek delay pass.
        int asked = player.getPendingSeek();
        idle(100);
        return asked;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private int icon(int id) {
        return res(((ImageView) a.findViewById(id)).getDrawable());
    }

    /** The fill level of a wave view (stand-in), read from its field. */
    private int level(int id) throws Exception {
        View v = a.findViewById(id);
        // Reads the private int field mProgress by reflection; this throws if the view's class
        // declares no field of that name.
        Field f = v.getClass().getDeclaredField("mProgress");
        f.setAccessible(true);
        return f.getInt(v);
    }

    /** where: the current time label, the record's length label */
    private void at(String where, String length) {
        assertEquals(where, text(R.id.timeCurrent));
        assertEquals(length, text(R.id.tv_recording_length));
    }

    @Test
    public void playsTheRecordWithItsControlsAndMovesThroughTheList() throws Exception {
        add(3, 1, "111", 10000);
        long middle = add(2, 0, "222", 20000);
        add(1, 0, "333", 30000);
        open(middle);
        assertEquals(R.drawable.ic_pause_btn, icon(R.id.play_btn));
        assertEquals("222", text(R.id.contact_phone_number));
        assertEquals("222", text(R.id.contact_name));
        // 2050 ms into a 20 s record the label reads 00:02, and 2050 / 20000 is about 10 percent,
        // the value the bar and both waves show.
        idle(2050);
        at("00:02", "00:20");
        assertEquals(10, ((SeekBar) a.findViewById(R.id.seekBar)).getProgress());
        assertEquals(10, level(R.id.wave_view));
        assertEquals(10, level(R.id.yp_wave));

        click(R.id.play_btn);
        assertEquals(R.drawable.ic_play_btn, icon(R.id.play_btn));
        // While paused, the label stays at 00:02 as another second passes.
        idle(1000);
        at("00:02", "00:20");
        click(R.id.play_btn);
        assertEquals(R.drawable.ic_pause_btn, icon(R.id.play_btn));
        // Forward adds 5 s (00:02 to 00:07) and rewind takes 5 s off; a second rewind from 00:02
        // asks for 0 rather than a negative position.
        click(R.id.forward_btn);
        at("00:07", "00:20");
        click(R.id.rewind_btn);
        at("00:02", "00:20");
        assertEquals(0, seek(R.id.rewind_btn));
        at("00:00", "00:20");

        SeekBar bar = a.findViewById(R.id.seekBar);
        // Releasing the bar at 50 of a 20 s record seeks to 00:10.
        bar.setProgress(50);
        a.onStopTrackingTouch(bar);
        idle(100);
        at("00:10", "00:20");

        // the list is newest first: next goes to the older record, and both ends wrap
        click(R.id.skip_next_btn);
        at("00:00", "00:10");
        // The oldest record is type 1 and shows ic_in; one more next wraps to the newest, type 0
        // with ic_out, and previous wraps back.
        assertEquals("111", text(R.id.contact_phone_number));
        assertEquals(R.drawable.ic_in, icon(R.id.call_state));
        click(R.id.skip_next_btn);
        assertEquals("333", text(R.id.contact_phone_number));
        assertEquals(R.drawable.ic_out, icon(R.id.call_state));
        at("00:00", "00:30");
        click(R.id.skip_previous_btn);
        assertEquals("111", text(R.id.contact_phone_number));

        // forward clamps at the end (paused, so the record does not complete)
        idle(8050);
        click(R.id.play_btn);
        // About 8 s into the 10 s record, forward asks for 10000, the record's length, instead of
        // 13000.
        assertEquals(10000, seek(R.id.forward_btn));
        at("00:10", "00:10");
    }

    @Test
    public void aPauseEndsWithItsRecordAndThePlayerOutlivesLeavingTheScreen() throws Exception {
        // This contact has a photo, so the avatar shows a bitmap; the next record's number has no
        // contact and shows a colour drawable.
        PhoneContacts.install(true).add("Bo", "222", PhoneContacts.photo());
        add(2, 0, "111", 20000);
        open(add(1, 0, "222", 20000));
        ImageView avatar = a.findViewById(R.id.profile_name);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        idle(1000);
        click(R.id.play_btn);
        click(R.id.skip_next_btn); // the next record plays from its start, so play pauses it
        assertTrue(avatar.getDrawable() instanceof ColorDrawable);
        click(R.id.play_btn);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        click(R.id.play_btn);
        screen.pause().resume(); // a playing player is released and made again
        // player now holds the player made on resume, and it is playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        click(R.id.play_btn);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void repeatAndShuffleExcludeEachOtherAndRepeatReplaysOnCompletion() throws Exception {
        add(2, 0, "111", 3000);
        long id = add(1, 0, "222", 3000);
        open(id);
        ImageView repeat = a.findViewById(R.id.repeat_btn);
        ImageView shuffle = a.findViewById(R.id.shuffle_btn);
        // Both buttons use the same enable and disable drawables; turning one on turns the other
        // off, and clicking shuffle again turns it off.
        click(R.id.shuffle_btn);
        assertEquals(R.drawable.abc_ic_repeat_is_enable, res(shuffle.getBackground()));
        click(R.id.repeat_btn);
        assertEquals(R.drawable.abc_ic_repeat_is_enable, res(repeat.getBackground()));
        assertEquals(R.drawable.abc_ic_repeat_is_disable, res(shuffle.getBackground()));
        click(R.id.shuffle_btn);
        assertEquals(R.drawable.abc_ic_repeat_is_disable, res(repeat.getBackground()));
        click(R.id.shuffle_btn);
        assertEquals(R.drawable.abc_ic_repeat_is_disable, res(shuffle.getBackground()));
        click(R.id.repeat_btn);
        // With repeat on, completion after 3000 ms restarts the same record at 00:00; with repeat
        // off, completion moves on to the older record.
        idle(3000);
        assertEquals("222", text(R.id.contact_phone_number));
        assertEquals("00:00", text(R.id.timeCurrent));
        click(R.id.repeat_btn);
        idle(3000);
        assertEquals("111", text(R.id.contact_phone_number));
    }

    @Test
    public void addContactOnlyWithoutNumberAndUpCloses() throws Exception {
        long withNumber = add(2, 0, "111", 3000);
        // Stored with a null number and type 1.
        long noNumber = add(1, 1, null, 3000);
        open(withNumber);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // A record with a number shows no add-contact item, and the home button finishes the
        // screen.
        assertNull(toolbar.getMenu().findItem(R.id.menu_contact));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());

        open(noNumber);
        toolbar = a.findViewById(R.id.toolbar);
        assertEquals(a.getString(R.string.unknown), text(R.id.contact_name));
        // For a record without a number the item exists and opens ContactActivity, passing the
        // same record id as its "id" extra and finishing this screen.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_contact, 0));
        Intent contact = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(noNumber, contact.getLongExtra("id", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMissingFileShowsTheToast() throws Exception {
        long id = add(1, 0, "111", 3000);
        // The record's file is deleted before the screen opens, so the toast is shown and the play
        // icon stays, meaning playback did not start.
        assertTrue(new File(RealmManager.getCallObject(id).getOutputFile()).delete());
        open(id);
        assertEquals("Record is not exist ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play_btn, icon(R.id.play_btn));
    }
}
