/*
 * Exercises MainService, the foreground service that listens to phone state broadcasts, by
 * replaying the broadcast sequences of incoming and outgoing calls and reading the calls stored
 * through RealmManager. setUp gives the shadow TelephonyManager SIM and network values, starts the
 * service and checks its running flag and its foreground notification. tearDown destroys the
 * service only while the flag is set, because one test destroys it itself. The call helpers idle
 * the main looper after each broadcast, so the service handles them one at a time and in order.
 * Preferences written before a call decide whether it is recorded, which audio source it uses and
 * whether the floating player starts.
 */
package com.norsano.freecallrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.Const;
import com.norsano.freecallrecorder.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;

/** MainService records the phone's calls as the settings say, and it opens the floating player. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private Application app;
    private ServiceController<MainService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These SIM and network values are expected later on the stored incoming call, field for
        // field.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperator("310260");
        phone.setSimOperatorName("SimCo");
        phone.setSimCountryIso("us");
        phone.setNetworkOperator("23410");
        phone.setNetworkOperatorName("NetCo");
        phone.setNetworkCountryIso("gb");
        // Created and started before any broadcast, so its receiver sees every call state the
        // tests send.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        assertTrue(MainService.sIsServiceRunning);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(Const.MAIN_NOTIFICATION_CHANNEL_ID, running.getChannelId());
        assertEquals(Const.MAIN_NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.running), shadowOf(running).getContentTitle());
    }

    @After
    public void tearDown() {
        // stoppingSavesTheCallInProgressAndClearsTheFlag destroys the service itself; the flag
        // keeps tearDown from destroying it a second time.
        if (MainService.sIsServiceRunning) {
            service.destroy();
        }
    }

    private void callState(String state, String number) {
        // The same phone state broadcast the platform sends, carrying the state and, when given,
        // the number.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling after each broadcast lets the receiver finish with one state before the next one
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void incomingCall(String number) throws InterruptedException {
        Thread.sleep(2); // a call's id is its begin time in ms
        callState(TelephonyManager.EXTRA_STATE_RINGING, number);
        callState(TelephonyManager.EXTRA_STATE_RINGING, null); // Android repeats it without the number
        // Offhook then idle: the call is answered, then it ends and is stored.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    private void outgoingCall(String number) throws InterruptedException {
        Thread.sleep(2);
        // An outgoing call's number comes only from the new outgoing call broadcast; the offhook
        // and idle states that follow carry none.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * Finds the tab whose fragment has the given "type" argument and counts the rows of its list.
     */
    private int listed(MainActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.requireArguments().getString("type"))) {
                RecyclerView list = fragment.requireView().findViewById(R.id.recyclerview);
                return list.getAdapter().getItemCount() - 1; // less the "Today" header
            }
        }
        // Fails the test when no fragment has that type, for example a tab that has not been
        // created yet.
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void recordsIncomingAndOutgoingCallsThatTheTabsThenList() throws InterruptedException {
        // The audio source is stored as a string preference; the test expects the call to carry
        // the number 7.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_audio_source_key), "7").commit();
        long before = System.currentTimeMillis();
        incomingCall("5550100");
        outgoingCall("5550199");

        CallObject in = RealmManager.getIncomingCalls().get(0);
        assertEquals("5550100", in.getPhoneNumber());
        assertEquals(1, in.getTypeCall());
        // The begin time is no earlier than the start of the test, and the end is no earlier than
        // the begin.
        assertTrue(in.getBeginTime() >= before && in.getEndTime() >= in.getBeginTime());
        assertEquals((long) in.getBeginTime(), in.getId());
        assertEquals(7, in.getAudioSource());
        // Format 2 and encoder 3 are what the call gets when only the audio source preference is
        // set.
        assertEquals(2, in.getOutputFormat());
        assertEquals(3, in.getAudioEncoder());
        assertTrue(in.getOutputFile().contains("Free Call Recorder"));
        assertEquals("310260", in.getSimOperator());
        assertEquals("SimCo", in.getSimOperatorName());
        assertEquals("us", in.getSimCountryIso());
        assertEquals("23410", in.getNetworkOperator());
        assertEquals("NetCo", in.getNetworkOperatorName());
        assertEquals("gb", in.getNetworkCountryIso());
        // Outgoing calls are stored with type 0 and incoming calls with type 1.
        CallObject out = RealmManager.getOutgoingCalls().get(0);
        assertEquals("5550199", out.getPhoneNumber());
        assertEquals(0, out.getTypeCall());
        assertEquals(2, RealmManager.getAllCalls().size());
        // copyFromRealm gives an unmanaged copy, which Realm lets the test edit outside a write
        // transaction.
        CallObject edited = RealmManager.getInstance().copyFromRealm(RealmManager.getIncomingCalls()).get(0);
        edited.setPhoneNumber("5550111");
        RealmManager.update(edited); // updates the stored call by its key
        // Still two calls after update, so the edit replaced the stored call rather than adding
        // one.
        assertEquals(2, RealmManager.getAllCalls().size());
        assertEquals("5550111", RealmManager.getCallObject(in.getId()).getPhoneNumber());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One outgoing call is listed, and the all tab lists both calls.
        assertEquals(1, listed(activity, "call_out_record"));
        assertEquals(2, listed(activity, "all_record"));
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The incoming tab is checked only after the pager moves to item 2 and the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listed(activity, "call_in_record"));
    }

    @Test
    public void aDirectionSwitchedOffRecordsNothing() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_incoming_call_key), false).commit();
        incomingCall("5550100");
        assertEquals(0, RealmManager.getAllCalls().size());
        outgoingCall("5550199");
        assertEquals(1, RealmManager.getAllCalls().size());
    }

    @Test
    public void theFloatingPlayerOpensOnTheNewRecordingOnlyWhenSwitchedOnAndAllowed() throws InterruptedException {
        // The display preference is off unless set, so no player service is started.
        incomingCall("5550100");
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_display_record_key), true).commit();
        // With the preference on but overlay drawing refused, still nothing is started.
        ShadowSettings.setCanDrawOverlays(false);
        incomingCall("5550101");
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        incomingCall("5550102");
        // With both allowed, the started intent names DisplayRecordService and carries the output
        // file of the first call RealmManager.getAllCalls returns.
        Intent player = shadowOf(app).getNextStartedService();
        assertEquals(DisplayRecordService.class.getName(), player.getComponent().getClassName());
        assertEquals(RealmManager.getAllCalls().get(0).getOutputFile(), player.getStringExtra(Const.FILE_NAME));
    }

    @Test
    public void stoppingSavesTheCallInProgressAndClearsTheFlag() {
        // Ringing then offhook with no idle leaves a call in progress when the service is
        // destroyed; destroy stores it and clears the flag.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        service.destroy();
        assertFalse(MainService.sIsServiceRunning);
        assertEquals("5550100", RealmManager.getIncomingCalls().get(0).getPhoneNumber());
        // After destroy these broadcasts store nothing, so the count stays at 1.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, RealmManager.getAllCalls().size());
    }
}
