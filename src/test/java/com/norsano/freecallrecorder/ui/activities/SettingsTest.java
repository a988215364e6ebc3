/*
 * Opens the Settings activity under Robolectric and exercises its SettingsFragment's preferences
 * through clicks, new values and activity results. It then checks what lands in the default shared
 * preferences, which services the shadow application recorded as started or stopped, and which
 * activities were launched. The helpers pref, click and stored read mActivity and mFragment, so
 * open() must run first in each test. The one exception is a test that builds its own recreated
 * activity. Service checks use the shadow's queues of started and stopped service intents, so each
 * get call consumes the next entry.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.service.MainService;
import com.norsano.freecallrecorder.ui.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen, its theme, service, floating-player and PIN switches and its lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The permissions the background switch asks for; tests deny or grant them as one set.
     */
    private static final String[] SERVICE_PERMISSIONS = {Manifest.permission.WAKE_LOCK,
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Manifest.permission.FOREGROUND_SERVICE};

    /**
     * The shadow records each started and stopped service intent and which permissions count as
     * granted.
     */
    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private Settings mActivity;
    private SettingsFragment mFragment;

    /**
     * The fragment sits in the R.id.frame container; the cast throws if a different fragment type
     * is found there.
     */
    private void open() {
        mActivity = Robolectric.buildActivity(Settings.class).setup().get();
        mFragment = (SettingsFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * The unchecked cast is to whatever type the caller assigns, so a wrong type throws
     * ClassCastException at that assignment, and a missing key gives null.
     */
    private <T> T pref(int key) {
        return (T) mFragment.findPreference(mActivity.getString(key));
    }

    private void click(int key) {
        ((TwoStatePreference) pref(key)).performClick();
        // Runs the tasks that the click posted to the main looper, so their effects are visible to
        // the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean stored(int key) {
        // A key that was never written reads as false.
        return mPrefs.getBoolean(mActivity.getString(key), false);
    }

    private static String service(Intent intent) {
        // A null intent means nothing was queued, so it maps to null rather than throwing;
        // otherwise the service class name is returned.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void everyPreferenceShowsWithItsSummaryAndListsStoreTheirChoice() {
        open();
        RecyclerView list = mFragment.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A view holder is created and bound for every adapter position, so each row is read
            // even though the list is never laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            TextView summary = holder.itemView.findViewById(android.R.id.summary);
            // Each row becomes the title, plus "=" and the summary only when the summary is
            // visible: a row with a hidden summary gives "Record incoming calls", one with a shown
            // summary gives "Theme=Light".
            rows.add(((TextView) holder.itemView.findViewById(android.R.id.title)).getText()
                    + (summary.getVisibility() == View.VISIBLE ? "=" + summary.getText() : ""));
        }
        assertEquals(Arrays.asList("Theme=Light", "Record incoming calls", "Record outgoing calls",
                "Run in background", "Audio source=MIC", "Output format=MPEG_4", "Audio encoder=AAC",
                "Floating player=Show a player over other apps after each recording",
                "PIN lock=Ask for a PIN when the app opens", "Privacy policy",
                "Incoming records kept=Unlimited", "Outgoing records kept=Unlimited"), rows);

        ListPreference inBox = pref(R.string.preference_in_box_key);
        // setValue both stores the value as a string under the key and updates the summary, so
        // "10" appears in both places.
        inBox.setValue("10");
        assertEquals("10", mPrefs.getString(mActivity.getString(R.string.preference_in_box_key), null));
        assertEquals("10", String.valueOf(inBox.getSummary()));
        ListPreference encoder = pref(R.string.preference_audio_encoder_key);
        // Value "1" shows "AMR_NB", so the summary is the entry text for the value, not the raw
        // value.
        encoder.setValue("1");
        assertEquals("AMR_NB", String.valueOf(encoder.getSummary()));
    }

    @Test
    public void aRecreatedScreenHoldsOneSettingsListUnderTheColouredBar() {
        // recreate() destroys and rebuilds the activity; exactly one fragment must remain, so the
        // rebuilt screen must not add a second list on top of the restored one.
        Settings s = Robolectric.buildActivity(Settings.class).setup().recreate().get();
        assertEquals(1, s.getSupportFragmentManager().getFragments().size());
        // The coloured bar is the toolbar's parent, and its background must be a ColorDrawable or
        // the cast throws.
        View bar = (View) s.findViewById(R.id.toolbar).getParent();
        assertEquals(s.getColor(R.color.colorPrimary), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void theDarkThemeReopensMainActivityInIt() {
        open();
        ((ListPreference) pref(R.string.preference_theme_key)).setValue("dark_theme");
        // Picking the dark theme starts MainActivity and finishes Settings.
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        // Building MainActivity from the started intent checks that the new theme takes effect
        // there: colorPrimary must resolve to md_blue_400.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TypedValue primary = new TypedValue();
        main.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(main.getColor(R.color.md_blue_400), primary.data);
    }

    @Test
    public void theRecordSwitchesStopAndRestartTheService() {
        // The background switch is stored on before the screen opens, so the record switches act
        // on the service.
        mPrefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.preference_running_in_back_key), true).commit();
        open();
        click(R.string.preference_incoming_call_key);
        // Drops whatever the first click started, so the next assertions see only the effect of
        // the outgoing click.
        mApp.clearStartedServices();
        click(R.string.preference_outgoing_call_key);
        // After the outgoing click the service must be stopped and nothing started.
        assertEquals(MainService.class.getName(), service(mApp.getNextStoppedService()));
        assertNull(mApp.getNextStartedService());
        // Switching incoming back on must start the service again.
        click(R.string.preference_incoming_call_key);
        assertEquals(MainService.class.getName(), service(mApp.getNextStartedService()));
    }

    @Test
    public void runInBackgroundStartsTheServiceOnlyWithItsPermissionsAndOffStopsIt() {
        open();
        // With the permissions denied, the click must ask for them instead of starting the
        // service.
        mApp.denyPermissions(SERVICE_PERMISSIONS);
        click(R.string.preference_running_in_back_key);
        assertNull(mApp.getNextStartedService());
        // The request code is read here so the results below can be sent back with the same code,
        // 1001.
        assertEquals(1001, shadowOf(mActivity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(mActivity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every asked permission comes back refused.
        Arrays.fill(denied, -1);
        mActivity.onRequestPermissionsResult(1001, asked, denied);
        // A refusal must leave the switch stored off and start no service.
        assertFalse(stored(R.string.preference_running_in_back_key));
        assertNull(mApp.getNextStartedService());

        click(R.string.preference_running_in_back_key);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so this time every permission
        // is granted and the switch is stored on with the service started.
        mActivity.onRequestPermissionsResult(1001, asked, new int[asked.length]);
        assertTrue(stored(R.string.preference_running_in_back_key));
        assertEquals(MainService.class.getName(), service(mApp.getNextStartedService()));

        // A created MainService is kept alive while the switch is turned off, then destroyed after
        // the stop is checked.
        ServiceController<MainService> running = Robolectric.buildService(MainService.class).create();
        click(R.string.preference_running_in_back_key);
        assertEquals(MainService.class.getName(), service(mApp.getNextStoppedService()));
        running.destroy();

        // Once the permissions are granted, the click starts the service directly, without a
        // permission result.
        mApp.grantPermissions(SERVICE_PERMISSIONS);
        click(R.string.preference_running_in_back_key);
        assertEquals(MainService.class.getName(), service(mApp.getNextStartedService()));
    }

    @Test
    public void theFloatingPlayerNeedsTheOverlayPermission() {
        // Without overlay permission, turning on the floating player must first open the system
        // overlay-permission screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        click(R.string.preference_display_record_key);
        Intent ask = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // A cancelled result must leave the switch stored off.
        shadowOf(mActivity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(stored(R.string.preference_display_record_key));

        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission, the click starts no activity for a result and stores the switch
        // on.
        click(R.string.preference_display_record_key);
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        assertTrue(stored(R.string.preference_display_record_key));
    }

    @Test
    public void theUpArrowOpensMainActivityAndPrivacyOpensThePolicy() {
        open();
        ((Preference) pref(R.string.preference_privacy_key)).performClick();
        Intent privacy = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(mActivity.getString(R.string.privacy_policy_url), privacy.getDataString());
        // The home (up) menu item starts MainActivity and finishes Settings.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void thePinSwitchOpensCreatePassword() {
        open();
        // The PIN click hands over to CreatePassword and finishes Settings, while the PIN flag
        // stays stored off.
        click(R.string.preference_pin_key);
        assertEquals(CreatePassword.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertFalse(stored(R.string.preference_pin_key));
    }
}
