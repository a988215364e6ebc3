/*
 * Exercises the main screen under Robolectric: its three tabbed call lists, search, back handling
 * and permission request, its drawer, and the start-up work that moves legacy records and trims
 * each box. Calls and contacts are seeded through Records.add and PhoneContacts before open builds
 * the activity. settle then idles every looper, so list updates and the search filter's background
 * work finish before rows lays a list out and reads its text. The @Before hook makes AsyncTask
 * work run inline, so the start-up upgrade completes during setup.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.norsano.freecallrecorder.PhoneContacts;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.Audio;
import com.norsano.freecallrecorder.manager.DatabaseHandle;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** The main screen's tabs, search, back and permissions; its drawer; the upgrade and trimming at start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runUpgradeTaskAtOnce() {
        // Replacing the executor with Runnable::run runs each task's work on the calling thread as
        // soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settling after setup lets work posted during creation, such as list loading, run before
        // the test reads the screen.
        settle();
        return a;
    }

    /** Runs the main looper and the background ones (the search filter's thread). */
    private static void settle() {
        // Makes three passes, since idling one looper can post work to another; a chain needing
        // more hops than that would stay pending.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static RecyclerView tab(MainActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Passing false skips the page animation; settle then lets the pager create the page.
        pager.setCurrentItem(position, false);
        settle();
        // Asks the adapter for the fragment at this position and reads its list; requireView
        // throws if that fragment has no view yet.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.requireView().findViewById(R.id.recyclerview);
    }

    /** What the list shows: header titles and callers' names, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView binds only the children that fit its bounds, so a 1080 by 20000 pixel
        // layout binds every row of these short lists in one pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.adapter_view_header_title);
            // A header row has a header title view; every other row is read from its contact name
            // view.
            rows.add(String.valueOf((text != null ? text : (TextView) row.findViewById(R.id.contact_name)).getText()));
        }
        return rows;
    }

    @Test
    public void tabsListFinishedCallsByDayNewestFirstAndOnlyTheirType() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // hour is one 24th of Records.DAY, so the calls begin at 01:00 and 02:00 today, noon
        // yesterday, 40 days back, and 03:00 today with a null end time.
        long today = midnight.getTimeInMillis(), hour = Records.DAY / 24;
        Records.add(today + hour, today + hour + 5000, 1, "111", 5000);
        Records.add(today + 2 * hour, today + 2 * hour + 5000, 0, "222", 5000);
        Records.add(today - 12 * hour, today - 12 * hour + 5000, 1, "333", 5000);
        Records.add(today - 40 * Records.DAY, today - 40 * Records.DAY + 5000, 0, "444", 5000);
        Records.add(today + 3 * hour, null, 1, "555", 5000);
        MainActivity a = open();

        // Tab 1 lists both types, tab 2 only type 1 and tab 0 only type 0, each newest first under
        // its day header; "555", with no end time, appears in none.
        assertEquals(Arrays.asList("Today", "222", "111", "Yesterday", "333", "Older", "444"), rows(tab(a, 1)));
        assertEquals(Arrays.asList("Today", "111", "Yesterday", "333"), rows(tab(a, 2)));
        assertEquals(Arrays.asList("Today", "222", "Older", "444"), rows(tab(a, 0)));
    }

    @Test
    public void emptyLayoutShowsUntilACallIsStoredWhileTheScreenIsOpen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity a = screen.get();
        RecyclerView all = tab(a, 1);
        // The empty layout is found through the list's parent, as a sibling of the list.
        View empty = ((View) all.getParent()).findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        Records.add(System.currentTimeMillis(), System.currentTimeMillis() + 1000, 1, "777", 1000);
        settle();
        // A call stored while the screen is open shows up once the loopers settle, and the empty
        // layout is hidden.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("Today", "777"), rows(tab(a, 1)));

        // once the screen is gone, its lists no longer follow the store
        RecyclerView.Adapter<?> shown = all.getAdapter();
        screen.pause().stop().destroy();
        Records.add(System.currentTimeMillis() + 1, System.currentTimeMillis() + 1000, 1, "888", 1000);
        settle();
        // Only checks that the old list keeps the same adapter object after destroy and a further
        // store.
        assertSame(shown, all.getAdapter());
    }

    @Test
    public void searchFiltersByPartOfANumberOrAContactNameAndAnEmptyQueryRestores() throws Exception {
        // The contact's number matches the second call, which is then listed under the contact's
        // name instead of its number.
        PhoneContacts.install(true).add("Alice Smith", "5550222", null);
        long now = System.currentTimeMillis();
        Records.add(now, now + 1000, 1, "5550111", 1000);
        Records.add(now + 1, now + 1000, 0, "5550222", 1000);
        MainActivity a = open();
        RecyclerView all = tab(a, 1);
        List<String> full = Arrays.asList("Today", "Alice Smith", "5550111");
        assertEquals(full, rows(all));

        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // "0111" matches the middle of a number and "alice" matches the name regardless of case;
        // filtering happens whether or not the query is submitted.
        search.setQuery("0111", false);
        settle();
        assertEquals(Arrays.asList("5550111"), rows(all));
        search.setQuery("alice", true);
        settle();
        assertEquals(Arrays.asList("Alice Smith"), rows(all));
        search.setQuery("", false);
        settle();
        // An empty query brings back the full list, day header included.
        assertEquals(full, rows(all));
    }

    @Test
    public void secondBackPressWithinTwoSecondsFinishes() {
        MainActivity a = open();
        // The first press only shows the toast; the second follows at once and finishes the
        // screen.
        a.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void onlyMissingRuntimePermissionsAreRequestedAtStart() {
        // RECORD_AUDIO is granted beforehand, so the request, made with code 1, must leave it out
        // and still ask for the other three.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity a = open();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS)));
        assertFalse(asked.contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void drawerItemsOpenSettingsAndSendTheAppIntents() {
        MainActivity a = open();
        ShadowActivity shadow = shadowOf(a);
        NavigationView nav = a.findViewById(R.id.nav_view);
        String store = "https://play.google.com/store/apps/details?id=com.norsano.freecallrecorder";

        nav.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The started intent wraps the ACTION_SEND intent in its EXTRA_INTENT extra, whose text is
        // the store page link.
        Intent sent = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(store, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Activity checks are still off here, so the market: URI is started directly.
        nav.getMenu().performIdentifierAction(R.id.action_rate, 0);
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.norsano.freecallrecorder", rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.action_apps, 0);
        assertEquals(a.getString(R.string.publisher_store_url), shadow.getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.action_support, 0);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.support_email), mail.getDataString());
        assertEquals("Free Call Recorder", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        nav.getMenu().performIdentifierAction(R.id.action_privacy, 0);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(a.getString(R.string.privacy_policy_url), privacy.getDataString());

        // without a store app, rating falls back to the store's web page
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)),
                new ResolveInfo());
        // With checks on, starting an intent no activity resolves fails; only the web store URL is
        // registered, so the market: intent has no handler and the web URL is the one started.
        shadowOf(app).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.action_rate, 0);
        assertEquals(store, shadow.getNextStartedActivity().getDataString());

        nav.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening settings also finishes the main screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartMovesLegacyRecordsWhoseFilesExistOnce() throws Exception {
        // Seeds the old database with two records; only the first gets a real file, at the path
        // FileHelper builds for its name.
        DatabaseHandle legacy = new DatabaseHandle(app);
        Audio kept = new Audio("0123", 1000L, 6000L, "old.3gp", 1, "Bob");
        kept.setSimOperator("26201");
        kept.setSimCountryIso("de");
        kept.setNetworkOperator("20801");
        kept.setNetworkCountryIso("fr");
        legacy.addHistory(kept);
        legacy.addHistory(new Audio("0456", 2000L, 7000L, "gone.3gp", 0, null));
        File file = new File(FileHelper.getPath(app, "old.3gp"));
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        open();

        // Calls are looked up by begin time: 1000 is the record whose file exists, and 2000, whose
        // file was never made, is not moved.
        CallObject moved = RealmManager.getCallObject(1000L);
        assertEquals("0123", moved.getPhoneNumber());
        // The moved call's output file is the full path, not the bare name stored in the legacy
        // record.
        assertEquals(file.getPath(), moved.getOutputFile());
        assertEquals(Arrays.asList("26201", "de", "20801", "fr"), Arrays.asList(moved.getSimOperator(),
                moved.getSimCountryIso(), moved.getNetworkOperator(), moved.getNetworkCountryIso()));
        // Audio source, output format and encoder are expected as 1, 2 and 3 on the moved call.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(moved.getAudioSource(), moved.getOutputFormat(),
                moved.getAudioEncoder()));
        assertEquals(Arrays.asList(moved), RealmManager.getIncomingCalls()); // listed, as incoming
        assertNull(RealmManager.getCallObject(2000L));

        // After the moved call is deleted and the screen starts again, it does not return, so the
        // move is not repeated.
        RealmManager.delete(1000L);
        open();
        assertNull(RealmManager.getCallObject(1000L));
    }

    @Test
    public void startTrimsEachBoxToItsKeptNumberZeroKeepingAll() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Incoming keeps 4 and outgoing keeps "0", which keeps every outgoing call.
        prefs.edit().putString(app.getString(R.string.preference_in_box_key), "4")
                .putString(app.getString(R.string.preference_out_box_key), "0").commit();
        List<File> incoming = new ArrayList<>();
        // Ten incoming calls begin at 1000 through 10000 and three outgoing calls at 1001 through
        // 3001; each file is inserted at the front, so incoming ends up oldest first with index 0
        // at 1000.
        for (int i = 10; i >= 1; i--) { // newest first, as the upgrade stores them
            incoming.add(0, new File(Records.add(i * 1000L, i * 1000L + 500, 1, "1" + i, 500).getOutputFile()));
            if (i <= 3) {
                Records.add(i * 1000L + 1, i * 1000L + 500, 0, "2" + i, 500);
            }
        }
        open();

        assertEquals(4, RealmManager.getIncomingCalls().size());
        assertEquals(7000L, (long) RealmManager.getIncomingCalls().get(3).getBeginTime()); // the newest kept
        // The box set to "0" keeps all three outgoing calls.
        assertEquals(3, RealmManager.getOutgoingCalls().size());
        // Trimming to four keeps the incoming calls at 7000 through 10000 and deletes the six
        // older files, so only the last four entries still exist.
        assertEquals(Arrays.asList(false, false, false, false, false, false, true, true, true, true),
                incoming.stream().map(File::exists).collect(Collectors.toList()));
    }
}
