/*
 * Checks CallDetails, the screen opened with a call's "id" extra, against calls made with
 * Records.add and contacts installed with PhoneContacts. The tests edit a call and write it back
 * with RealmManager.update before opening the screen, since the call is read when the activity is
 * set up. Assertions read the filled text views, then click the action views and inspect the
 * latest toast or the next activity Robolectric recorded. After a delete they also check the file
 * and the stored call.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsano.freecallrecorder.PhoneContacts;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** CallDetails shows one call and acts on it. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailsTest {

    private CallDetails open(CallObject call) {
        // setup() takes the activity through create, start and resume, so the views are filled
        // before the test reads them.
        return Robolectric.buildActivity(CallDetails.class, new Intent().putExtra("id", call.getId())).setup().get();
    }

    private static String text(CallDetails a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private CallObject call(String number) throws Exception {
        long begin = System.currentTimeMillis() - 60000;
        // The call began 60 s ago and spans 65000 ms, which the screen shows as 1:05, one minute
        // and five seconds.
        return Records.add(begin, begin + 65000, 1, number, 65000);
    }

    @Test
    public void showsTheCallWithItsContactSettingsAndSimInfo() throws Exception {
        // The 24-hour setting matches the HH pattern the expected dates use.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        // The contact's number carries a country code and spaces, yet the test expects it to match
        // the call's 5550100 and show Alice with her photo.
        PhoneContacts.install(true).add("Alice", "+1 555 0100", PhoneContacts.photo());
        CallObject call = call("5550100");
        call.setSimCountryIso("us");
        call.setSimOperator("310260");
        call.setNetworkOperatorName("NetCo");
        // Written back before opening, because the screen reads the stored call.
        RealmManager.update(call);
        CallDetails a = open(call);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss - E dd/MM/yy", Locale.getDefault());
        assertEquals("Alice", text(a, R.id.contact_name));
        assertTrue(((ImageView) a.findViewById(R.id.call_details_profile)).getDrawable() instanceof BitmapDrawable);
        assertEquals("5550100", text(a, R.id.call_number));
        assertEquals(format.format(call.getBeginTime()), text(a, R.id.content_call_begin_time_date_text_view));
        assertEquals(format.format(call.getEndTime()), text(a, R.id.content_call_end_time_date_text_view));
        assertEquals("1:05", text(a, R.id.content_call_duration_text_view));
        // These labels are what the screen shows for the source, format and encoder of a call made
        // by Records.add.
        assertEquals(" : MIC", text(a, R.id.audio_tv));
        assertEquals(" : MPEG_4 (Default)", text(a, R.id.output_tv));
        assertEquals(" : AAC (Default)", text(a, R.id.encoder_tv));
        assertEquals(" : us", text(a, R.id.country_iso));
        assertEquals(" : 310260", text(a, R.id.operator));
        // Fields left unset on the call are shown as N/A.
        assertEquals(" : N/A", text(a, R.id.operator_name));
        assertEquals(" : N/A", text(a, R.id.operator_net));
        assertEquals(" : NetCo", text(a, R.id.operator_name_net));
        assertEquals(" : Unknown serial number", text(a, R.id.serial_number));
        // Add contact is hidden here, where the call has a number that matches a contact.
        assertEquals(View.GONE, a.findViewById(R.id.add_contact).getVisibility());
    }

    @Test
    public void playsSharesDialsCallsOnWhatsAppAndDeletesAfterConfirm() throws Exception {
        CallObject call = call("5550100");
        CallDetails a = open(call);

        // The button opens RecordPlayActivity for the same call id.
        a.findViewById(R.id.fab).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(call.getId(), play.getLongExtra("id", 0));

        a.findViewById(R.id.share_layout).performClick();
        // Share starts a chooser; the send intent sits inside it as EXTRA_INTENT, and its stream
        // is a content URI through the app's provider with the folder's space encoded as %20.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.norsano.freecallrecorder.provider/recordings/Free%20Call%20Recorder/"
                + new File(call.getOutputFile()).getName(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Without CALL_PHONE the button only shows a toast. Once the permission is granted, it
        // opens the dialer on tel:5550100.
        a.findViewById(R.id.make_phone_call).performClick();
        assertEquals("Making phone call to this correspondent is not possible", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.make_phone_call).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550100"), dial.getData());

        // Until a package named com.whatsapp is installed the button only shows a toast; after
        // that it opens the send link with the call's number.
        a.findViewById(R.id.whats).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(whatsApp);
        a.findViewById(R.id.whats).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=5550100"), view.getData());

        // Delete first shows a dialog and keeps the file. Yes then removes the file and the stored
        // call and finishes the screen.
        a.findViewById(R.id.delete_layout).performClick();
        assertTrue(new File(call.getOutputFile()).exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(new File(call.getOutputFile()).exists());
        assertNull(RealmManager.getCallObject(call.getId()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCallWithoutNumberOrFileOffersAddContactOnly() throws Exception {
        CallObject call = call(null);
        // A call with no number and with its file removed.
        new File(call.getOutputFile()).delete();
        CallDetails a = open(call);

        assertEquals("Unknown", text(a, R.id.contact_name));
        // With the file gone the duration reads 0:00, though the call spans 65 s.
        assertEquals("0:00", text(a, R.id.content_call_duration_text_view));
        a.findViewById(R.id.share_layout).performClick();
        a.findViewById(R.id.whats).performClick();
        // Share and WhatsApp do nothing for this call: no activity is started and no toast is
        // shown.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.add_contact).performClick();
        // Add contact opens ContactActivity with "callDetails" and the call id, so the pick can
        // return here, and this screen finishes.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("callDetails", pick.getStringExtra("activity"));
        assertEquals(call.getId(), pick.getLongExtra("id", 0));
        assertTrue(a.isFinishing());
    }
}
