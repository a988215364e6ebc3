/*
 * Drives DisplayRecordService, the overlay player, under Robolectric. start stores a ten-second
 * recording through Records.add, starts the service with that recording's path, and keeps the
 * shadow of each MediaPlayer the service creates. Each test then presses buttons on controlLayout
 * and idles the main looper so the service's posted work runs. It then reads back the position
 * text, the play icon, the views held by the window manager and the states of the player shadows.
 * The helpers read s and player, so start must run before them, except in the test that builds the
 * service with no file name.
 */
package com.norsano.freecallrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** DisplayRecordService, the floating player, with its delete confirm overlay. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRecordServiceTest {

    /**
     * Kept so a test can destroy the service once it has stopped itself.
     */
    private ServiceController<DisplayRecordService> c;
    private DisplayRecordService s;
    private CallObject call;
    /**
     * The first MediaPlayer created after start is the one that plays; lengthPlayer is the second
     * one created.
     */
    private ShadowMediaPlayer player;
    private ShadowMediaPlayer lengthPlayer;

    private void start(long begin) throws Exception {
        call = Records.add(begin, begin + 10000, 1, "111", 10000);
        // Resetting here lets a second start within one test capture its own player rather than
        // keep the shadow from the previous pass.
        player = null;
        // the service's own player is the first one made; FileHelper.getDuration makes another
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            if (player == null) {
                player = shadow;
                // A one-millisecond seek delay keeps each seek pending until the looper advances,
                // so seek() can read the requested position before it is applied.
                shadow.setSeekDelay(1);
            } else {
                lengthPlayer = shadow;
            }
        });
        // The path travels under Const.FILE_NAME; startCommand delivers the intent with flags 0
        // and start id 1.
        c = Robolectric.buildService(DisplayRecordService.class,
                new Intent().putExtra(Const.FILE_NAME, call.getOutputFile())).create().startCommand(0, 1);
        s = c.get();
    }

    private List<View> overlays() {
        // The shadow window manager lists every view the service has added and not yet removed, so
        // an empty list means no overlay is left.
        return ((ShadowWindowManagerImpl) Shadow.extract(s.windowManager)).getViews();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling 100 ms lets the messages posted by the click, such as the position update, run
        // before the test asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Presses a seek button; gives the position the service asked the player for. */
    private int seek(int id) {
        s.controlLayout.findViewById(id).performClick();
        // Read before idling, because the one-millisecond seek delay completes once the looper
        // moves on.
        int asked = player.getPendingSeek();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return asked;
    }

    private String current() {
        return s.currentDurationText.getText().toString();
    }

    private int playIcon() {
        // The icon is compared by the drawable resource it was created from.
        return shadowOf(s.playButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheRecordingInItsOverlayAndCloses() throws Exception {
        start(System.currentTimeMillis());
        // At start the control layout is the only overlay, and the length reads "0:10" for the
        // 10000 ms recording.
        assertEquals(List.of(s.controlLayout), overlays());
        assertEquals("0:10", s.recordLengthText.getText().toString());
        View ui = s.controlLayout;
        click(ui, R.id.service_play_btn);
        assertEquals(R.drawable.ic_service_pause_btn, playIcon());
        // Two seconds of looper time advance the shadow player, so the position reads 00:02 and
        // the length is now shown as 00:10.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("00:02", current());
        assertEquals("00:10", s.recordLengthText.getText().toString());

        click(ui, R.id.service_play_btn);
        assertEquals(R.drawable.ic_service_play_btn, playIcon());
        // While paused, a further second of looper time leaves the position at 00:02.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("00:02", current());
        click(ui, R.id.service_play_btn);
        assertEquals(R.drawable.ic_service_pause_btn, playIcon());
        // Forward adds five seconds and backward takes five away: 2 s becomes 7 s, then 7 s
        // becomes 2 s. A second backward from 2 s asks for 0 rather than -3 s.
        click(ui, R.id.service_forward_btn);
        assertEquals("00:07", current());
        click(ui, R.id.service_backward_btn);
        assertEquals("00:02", current());
        assertEquals(0, seek(R.id.service_backward_btn));
        assertEquals("00:00", current());

        // Calling onStopTrackingTouch directly stands for the user releasing the thumb; progress
        // 80 is expected to land at 00:08 of the 10 s recording.
        s.seekBar.setProgress(80);
        s.onStopTrackingTouch(s.seekBar);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("00:08", current());
        click(ui, R.id.service_play_btn);
        // Forward from 8 s would reach 13 s, but the service asks for 10000 ms, the recording's
        // end.
        assertEquals(10000, seek(R.id.service_forward_btn));
        assertEquals("00:10", current());

        // Finish makes the service stop itself; destroy must then remove its overlay.
        click(ui, R.id.service_finish_btn);
        assertTrue(shadowOf(s).isStoppedBySelf());
        c.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void deleteConfirmNoKeepsAndYesDeletesTheRecording() throws Exception {
        // The first pass answers no and the second yes, each with its own begin time so the two
        // records differ.
        for (boolean yes : new boolean[]{false, true}) {
            start(yes ? 2000000 : 1000000);
            File file = new File(call.getOutputFile());
            click(s.controlLayout, R.id.service_delete);
            // Pressing delete clears controlLayout and shows one confirm view in its place.
            assertNull(s.controlLayout);
            View confirm = overlays().get(0);
            assertEquals(1, overlays().size());
            click(confirm, yes ? R.id.service_btn_yes : R.id.service_btn_no);
            // No keeps both the file and the stored call, and yes removes both. In either case the
            // overlays go and the service stops itself.
            assertEquals(!yes, file.exists());
            assertEquals(!yes, RealmManager.getCallObject(call.getId()) != null);
            assertTrue(overlays().isEmpty());
            assertTrue(shadowOf(s).isStoppedBySelf());
            c.destroy();
        }
    }

    @Test
    public void thePlayersAreReleasedWhetherPlayedOrNot() throws Exception {
        for (boolean played : new boolean[]{false, true}) {
            start(played ? 2000000 : 1000000);
            // The second player, the one used to read the length, is already released by the time
            // start returns.
            assertEquals(ShadowMediaPlayer.State.END, lengthPlayer.getState());
            if (played) {
                click(s.controlLayout, R.id.service_play_btn);
                // Play and then pause, so release on destroy is checked from a paused player as
                // well as from one that never started.
                click(s.controlLayout, R.id.service_play_btn); // paused
            }
            c.destroy();
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void withoutAFileNamePlayShowsTheToast() {
        // Without a FILE_NAME extra the control layout still appears, and play only shows the
        // toast.
        s = Robolectric.buildService(DisplayRecordService.class, new Intent()).create().startCommand(0, 1).get();
        click(s.controlLayout, R.id.service_play_btn);
        assertEquals("Record is not exist ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingFileShowsTheToast() throws Exception {
        start(System.currentTimeMillis());
        // The file is removed after the service started, so play shows the toast and the icon
        // stays on play.
        assertTrue(new File(call.getOutputFile()).delete());
        click(s.controlLayout, R.id.service_play_btn);
        assertEquals("Record is not exist ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_service_play_btn, playIcon());
    }
}
