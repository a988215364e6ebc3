/*
 * Robolectric tests of the call list. setUp installs a fake contacts provider holding one contact
 * with a photo, stores three calls one second apart, builds MainActivity and takes the list from
 * the fragment whose "type" argument is "all_record". Each test clicks row and action-mode views,
 * then checks the started intents, the latest dialog, the files and the stored records. The main
 * looper is idled before a row is read so that work posted by the list has run.
 */
package com.norsano.freecallrecorder.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.PhoneContacts;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.ui.activities.CallDetails;
import com.norsano.freecallrecorder.ui.activities.MainActivity;
import com.norsano.freecallrecorder.ui.activities.RecordPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import eu.davidea.flipview.FlipView;

import java.io.File;
import java.util.ArrayList;

/** A call row of RecordFragment's list, and its multi-select action mode. */
@RunWith(RobolectricTestRunner.class)
public class CallViewAdapterTest {

    /**
     * All three calls end at or before this time, one second apart, so that their order in the
     * list is fixed.
     */
    private final long now = System.currentTimeMillis();
    private CallObject named, number, unknown;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Alice's number is stored with a country code and spaces; the call to "5550100" is
        // expected to show her name and photo.
        PhoneContacts.install(true).add("Alice", "+1 555 0100", PhoneContacts.photo());
        // An incoming call with no number, then an outgoing call to a number with no contact, then
        // an incoming call to Alice; the last one is the newest.
        unknown = Records.add(now - 3000, now - 2000, 1, null, 1000);
        number = Records.add(now - 2000, now - 1000, 0, "5550199", 1000);
        named = Records.add(now - 1000, now, 1, "5550100", 1000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("all_record".equals(f.requireArguments().getString("type"))) {
                list = f.requireView().findViewById(R.id.recyclerview);
            }
        }
        // Drains the intents started at launch, so that next() afterwards returns only what a test
        // started.
        while (next() != null) { } // the start's permission requests
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row at an adapter position; 0 is the Today header, then calls newest first. */
    private View row(int position) {
        idle();
        // findViewHolderForAdapterPosition finds only rows that are laid out, hence the idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The content URI that the share intents are expected to carry, built from the recording's
     * file name alone.
     */
    private Uri uriOf(CallObject call) {
        return Uri.parse("content://com.norsano.freecallrecorder.provider/recordings/Free%20Call%20Recorder/"
                + new File(call.getOutputFile()).getName());
    }

    private TextView count() {
        return activity.findViewById(R.id.action_mode_count);
    }

    @Test
    public void rowOpensDetailsPlaysAndShares() {
        // One header plus the three calls.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Alice", text(row(1), R.id.contact_name));
        assertEquals("5550199", text(row(2), R.id.contact_name));
        assertEquals("Unknown", text(row(3), R.id.contact_name));
        // The incoming call shows ic_in and the outgoing one ic_out.
        assertEquals(R.drawable.ic_in, shadowOf(((ImageView) row(1).findViewById(R.id.call_icon_state)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_out, shadowOf(((ImageView) row(2).findViewById(R.id.call_icon_state)).getDrawable()).getCreatedFromResId());

        row(1).findViewById(R.id.layout_root).performClick();
        Intent details = next();
        assertEquals(CallDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(named.getId(), details.getLongExtra("id", 0));

        row(2).findViewById(R.id.play_button).performClick();
        Intent play = next();
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(number.getId(), play.getLongExtra("id", 0));

        row(2).findViewById(R.id.menu_cardView).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uriOf(number), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // a recording whose file is gone is not shared
        new File(number.getOutputFile()).delete();
        row(2).findViewById(R.id.menu_cardView).performClick();
        // Null means no chooser was started for the missing file.
        assertNull(next());
    }

    @Test
    public void aRecycledRowShowsNoPhotoOfTheCallItShowedBefore() {
        // Position 1 is Alice's call, whose front image holds her photo.
        RecyclerView.ViewHolder alice = list.findViewHolderForAdapterPosition(1);
        ImageView front = ((FlipView) alice.itemView.findViewById(R.id.profile_name)).getFrontImageView();
        assertNotNull(((BitmapDrawable) front.getDrawable()).getBitmap());
        // Rebinding the same holder to the call without a contact must clear the bitmap left from
        // Alice.
        list.getAdapter().bindViewHolder(alice, 2);
        assertNull(((BitmapDrawable) front.getDrawable()).getBitmap());
    }

    @Test
    public void selectAllDuringASearchCountsItsCalls() {
        ((CallViewAdapter) list.getAdapter()).getFilter().filter("555");
        row(0).findViewById(R.id.layout_root).performLongClick();
        activity.findViewById(R.id.action_mode_check).performClick();
        assertEquals("2 selected", count().getText().toString());
        row(0).findViewById(R.id.layout_root).performClick();
        assertEquals("1 selected", count().getText().toString());
    }

    @Test
    public void longPressSelectsSharesAndDeletesAfterConfirm() {
        // deselecting the only selected row ends the mode: a tap then opens the details again
        row(1).findViewById(R.id.layout_root).performLongClick();
        row(1).findViewById(R.id.layout_root).performClick();
        row(1).findViewById(R.id.layout_root).performClick();
        assertEquals(CallDetails.class.getName(), next().getComponent().getClassName());

        row(1).findViewById(R.id.layout_root).performLongClick();
        assertEquals("1 selected", count().getText().toString());
        CheckBox all = activity.findViewById(R.id.action_mode_check);
        assertFalse(all.isChecked());
        // Select-all counts the three calls but not the header.
        all.performClick();
        assertEquals("3 selected", count().getText().toString());
        activity.findViewById(R.id.action_mode_share).performClick();
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        // The call with no number is shared too.
        assertTrue(uris.contains(uriOf(unknown)));
        // Lets the action mode finish closing after the share before a new long press.
        idle();

        // a second long press starts afresh; delete asks first, "no" keeps everything
        row(2).findViewById(R.id.layout_root).performLongClick();
        assertEquals("1 selected", count().getText().toString());
        row(3).findViewById(R.id.layout_root).performClick();
        assertEquals("2 selected", count().getText().toString());
        activity.findViewById(R.id.action_mode_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "No" must close the dialog and leave the files, the records and all four list items in
        // place.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(number.getOutputFile()).exists());
        assertEquals(4, list.getAdapter().getItemCount());

        row(2).findViewById(R.id.layout_root).performLongClick();
        row(3).findViewById(R.id.layout_root).performClick();
        activity.findViewById(R.id.action_mode_delete).performClick();
        // "Yes" deletes both selected calls, so the list shrinks to the header plus Alice's call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(new File(number.getOutputFile()).exists());
        assertFalse(new File(unknown.getOutputFile()).exists());
        assertNull(RealmManager.getCallObject(number.getId()));
        assertNull(RealmManager.getCallObject(unknown.getId()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alice", text(row(1), R.id.contact_name));
    }
}
