/*
 * Tests ContactActivity against contacts installed with PhoneContacts. open builds it with a call
 * id and the name of the screen to return to, then idles the looper so the list is filled. names
 * polls the list until it holds the expected count, because the search filter publishes from
 * another thread, then reads name and number from each row on screen. A pick writes the number
 * onto the stored call and opens CallDetails or RecordPlayActivity, as the "activity" extra says.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.PhoneContacts;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.RealmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ContactActivity lists the phone's contacts, searches them and puts the picked number on the call. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * Tests that need no stored call pass id 1.
     */
    private static ContactActivity open(long id, String from) {
        Intent intent = new Intent().putExtra("id", id).putExtra("activity", from);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The names shown, once the list has settled (the search filter runs on its own thread). */
    private static List<String> names(ContactActivity activity, int expected) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Up to 200 tries of 10 ms, about two seconds. If the count never matches, the loop simply
        // ends and the caller's assertion on the names fails.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lays out the rows after the count has matched.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Only child views are read, so just the rows on screen are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.item_number)).getText());
        }
        return names;
    }

    @Test
    public void listsEachNumberOnceAndSearchesByNameOrNumber() throws Exception {
        // Ann and Ann Work share 555-0100, and only the first of them is listed.
        PhoneContacts.install(true).add("Ann", "555-0100", null).add("Ann Work", "555-0100", null)
                .add("Bob", "555-0199", PhoneContacts.photo());
        ContactActivity activity = open(1, "callDetails");
        assertEquals(Arrays.asList("Ann 555-0100", "Bob 555-0199"), names(activity, 2));
        // a recycled row drops the photo of the contact it showed before
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        RecyclerView.ViewHolder bob = list.findViewHolderForAdapterPosition(1);
        ImageView photo = bob.itemView.findViewById(R.id.item_flag);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // Rebinding Bob's holder to position 0, Ann without a photo, must leave a plain
        // ColorDrawable rather than Bob's bitmap.
        list.getAdapter().bindViewHolder(bob, 0);
        assertTrue(photo.getDrawable() instanceof ColorDrawable);

        SearchView search = activity.findViewById(R.id.search_view);
        // "bo" finds Bob though his name starts with a capital, and "0100" finds Ann by her
        // number. An empty query brings both back.
        search.setQuery("bo", false);
        assertEquals(Arrays.asList("Bob 555-0199"), names(activity, 1));
        search.setQuery("0100", false);
        assertEquals(Arrays.asList("Ann 555-0100"), names(activity, 1));
        search.setQuery("", false);
        assertEquals(2, names(activity, 2).size());
    }

    @Test
    public void aPickStoresTheNumberAndReopensTheCallingScreen() throws Exception {
        PhoneContacts.install(true).add("Ann", "555-0100", null).add("Bob", "555-0199", null);
        // A stored call with no number, for the pick to fill in.
        long id = Records.add(System.currentTimeMillis(), System.currentTimeMillis() + 5000, 1, null, 5000).getId();

        ContactActivity activity = open(id, "callDetails");
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Child 1 is Bob, so his number is written onto the call.
        list.getChildAt(1).findViewById(R.id.item_root).performClick();
        assertEquals("555-0199", RealmManager.getCallObject(id).getPhoneNumber());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("id", 0));
        assertTrue(activity.isFinishing());

        // The same call opened from "player": picking child 0 replaces the number with Ann's and
        // opens RecordPlayActivity instead.
        activity = open(id, "player");
        ((RecyclerView) activity.findViewById(R.id.recycle_view)).getChildAt(0)
                .findViewById(R.id.item_root).performClick();
        assertEquals("555-0100", RealmManager.getCallObject(id).getPhoneNumber());
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getLongExtra("id", 0));
    }

    @Test
    public void withoutReadContactsTheListIsEmpty() {
        // Installed without read-contacts access, the contact is there but the list stays empty.
        PhoneContacts.install(false).add("Ann", "555-0100", null);
        RecyclerView list = open(1, "callDetails").findViewById(R.id.recycle_view);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
