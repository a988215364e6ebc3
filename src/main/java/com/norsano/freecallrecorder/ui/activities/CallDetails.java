/*
 * Shows the details of one stored call recording and gives actions on it. onCreate applies the
 * saved theme, starts a banner ad and a native ad, then loads the CallObject whose id arrives as
 * the "id" intent extra. It fills the views with the contact name and photo, the begin and end
 * times, the duration, the recording settings and the SIM and network fields, and wires the action
 * buttons. The share, delete, dial, play and messaging handlers all read the audio field that
 * onCreate sets, so they rely on that load having happened.
 */
package com.norsano.freecallrecorder.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norsano.freecallrecorder.AppConfiguration.CallRecorderConfig;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.CallerData;
import com.norsano.freecallrecorder.util.AppUtil;
import com.norsano.freecallrecorder.util.FileHelper;
import com.norsano.freecallrecorder.util.LogUtil;
import com.norsano.freecallrecorder.util.LoginUtility;
import com.norsano.freecallrecorder.util.Utilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CallDetails extends AppCompatActivity {

    private static final String TAG = CallDetails.class.getSimpleName();


    private AdView adView;

    /**
     * Set once in onCreate from RealmManager, then read by every click handler and helper below;
     * it stays null when the intent carries no "id" extra.
     */
    private CallObject audio = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both stay 0 unless the dark theme is chosen. setTheme runs before super.onCreate and
        // setContentView so that the views inflated afterwards use the dark style.
        int resId = 0;
        int colorId = 0;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPref.getString(getString(R.string.preference_theme_key), "light_theme");
        if ("dark_theme".equals(theme)) {
            setTheme(R.style.AppTheme_Dark_NoActionBar);
            resId = R.style.AppTheme_PopupOverlay_Dark;
            colorId = ContextCompat.getColor(this, R.color.colorPrimary_dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // In the light theme colorId is still 0, which as an ARGB color int is fully transparent.
        toolbar.setBackgroundColor(colorId);
        // The popup theme is replaced only for the dark theme; otherwise the toolbar keeps its
        // layout default.
        if (resId != 0) {
            toolbar.setPopupTheme(resId);
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.call_details));
        }

        // The SDK is initialized first, then the banner in adView2 loads its own request. The
        // native ad loader below fills my_template only when an ad arrives.
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                        // The template is looked up inside the callback, so it is filled only on a
                        // successful load.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();


        adLoader.loadAd(new AdRequest.Builder().build());


        Intent intent = null;
        try {
            intent = getIntent();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (intent != null) {
            // Without an "id" extra the method returns here. No fields are filled, no click
            // handlers are set and audio stays null.
            if (!intent.hasExtra("id")) return;
            // getLongExtra gives 0 if the value is not a long.
            long id = intent.getLongExtra("id", 0);
            audio = RealmManager.getCallObject(id);
            final TextView contactName = findViewById(R.id.contact_name);
            // With a number, the name and photo come from the contacts lookup in AppUtil. Without
            // one, the name shows the "unknown" string and the number view is set to null.
            if (audio.getPhoneNumber() != null) {
                CallerData callerData = AppUtil.getContactName(this, audio.getPhoneNumber());
                contactName.setText(callerData.getCorrespondentName());
                if (callerData.getBitmapImage() != null) {
                    ((ImageView) findViewById(R.id.call_details_profile))
                            .setImageBitmap(callerData.getBitmapImage());
                }
                ((TextView) findViewById(R.id.call_number)).setText(audio.getPhoneNumber());
            } else {
                ((TextView) findViewById(R.id.call_number)).setText(audio.getPhoneNumber());
                contactName.setText(getString(R.string.unknown));
            }
            String beginTime = null;
            String endTime = null;
            // Check Device Time setting
            if (!DateFormat.is24HourFormat(this)) {

                try {
                    // For example, a begin time of 14:05:09 renders as "02:05:09 PM - " followed
                    // by the short weekday and a day/month/two-digit-year date.
                    SimpleDateFormat sdf12 = new SimpleDateFormat("hh:mm:ss a - E dd/MM/yy", Locale.getDefault());
                    beginTime = sdf12.format(audio.getBeginTime());
                    endTime = sdf12.format(audio.getEndTime());
                    LogUtil.e(TAG, "begin time from" + beginTime);
                    LogUtil.e(TAG, "end time from" + endTime);

                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    LogUtil.e(TAG, e.toString());
                    e.printStackTrace();
                }

            } else {
                try {
                    // Same layout as the 12-hour pattern but without the AM/PM marker, so 14:05:09
                    // stays "14:05:09".
                    SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm:ss - E dd/MM/yy", Locale.getDefault());
                    beginTime = sdf24.format(audio.getBeginTime());

                    endTime = sdf24.format(audio.getEndTime());
                    LogUtil.e(TAG, "begin time " + beginTime);
                    LogUtil.e(TAG, "end time " + endTime);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    LogUtil.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }
            // The duration is read from the recording file by FileHelper. A null or empty result
            // is shown as "N/A".
            final String duration = FileHelper.getDuration(this, audio.getOutputFile());
            final TextView durationTextView = findViewById(R.id.content_call_duration_text_view);
            final String formattedDuration = (duration != null && !duration.isEmpty()) ? duration : "N/A";
            durationTextView.setText(formattedDuration);
            final TextView beginTimeTextView = findViewById(R.id.content_call_begin_time_date_text_view);
            final TextView endTimeTextView = findViewById(R.id.content_call_end_time_date_text_view);
            beginTimeTextView.setText(beginTime != null ? beginTime : "N/A");
            endTimeTextView.setText(endTime != null ? endTime : "N/A");
            FloatingActionButton fab = findViewById(R.id.fab);

            // The lambda reads audio when it is tapped and opens the player with this record's id.
            fab.setOnClickListener(view -> startPlayRecord(audio.getId()));

            SharedPreferences defaultSharedPreference = null;
            try {
                defaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            Object mAudioSource = null, mOutputFormat = null, mAudioEncoder = null;
            if (defaultSharedPreference != null) {
                // The stored preference codes, which default to "1", "2" and "3", are turned into
                // display values by Utilities. If a mapping returns null, the matching
                // CallRecorderConfig default is shown instead.
                mAudioSource =  Utilities.getAudioSource(defaultSharedPreference.getString(getString(R.string.preference_audio_source_key), "1"));
                mOutputFormat =  Utilities.getOutputFormat(defaultSharedPreference.getString(getString(R.string.preference_output_format_key), "2"));
                mAudioEncoder =  Utilities.getAudioEncoder(defaultSharedPreference.getString(getString(R.string.preference_audio_encoder_key), "3"));
            }

            final TextView audioTextView = findViewById(R.id.audio_tv);
            final TextView outputTextView = findViewById(R.id.output_tv);
            final TextView encoderTextView = findViewById(R.id.encoder_tv);
            audioTextView.setText(String.format(" : %s", (mAudioSource != null) ? mAudioSource : CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_SOURCE));
            outputTextView.setText(String.format(" : %s", (mOutputFormat != null) ? mOutputFormat : CallRecorderConfig.CALL_RECORDER_DEFAULT_OUTPUT_FORMAT));
            encoderTextView.setText(String.format(" : %s", (mAudioEncoder != null) ? mAudioEncoder : CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_ENCODER));

            //simCardInfo
            String simOperator = audio.getSimOperator(), simOperatorName = audio.getSimOperatorName(), simCountryIso = audio.getSimCountryIso();
            final TextView operatorTv = findViewById(R.id.operator);
            final TextView operatorNameTextView = findViewById(R.id.operator_name);
            final TextView countryIsoTv = findViewById(R.id.country_iso);
            // A value that is null, empty or whitespace only, such as "  ", becomes "N/A", so
            // every SIM field shows text after the " : " prefix.
            simOperator = (simOperator != null && !simOperator.trim().isEmpty()) ? simOperator : "N/A";
            simOperatorName = (simOperatorName != null && !simOperatorName.trim().isEmpty()) ? simOperatorName : "N/A";
            simCountryIso = (simCountryIso != null && !simCountryIso.trim().isEmpty()) ? simCountryIso : "N/A";
            operatorNameTextView.setText(String.format(" : %s", simOperatorName));
            operatorTv.setText(String.format(" : %s", simOperator));
            countryIsoTv.setText(String.format(" : %s", simCountryIso));

            final TextView serialNumberTextView = findViewById(R.id.serial_number);
            String serialNumber = audio.getSimSerialNumber();
            // A blank serial number shows a dedicated string resource rather than "N/A".
            if (serialNumber == null || serialNumber.trim().isEmpty()) {
                serialNumberTextView.setText(String.format(" : %s", getString(R.string.unknown_serial_number)));
            } else {
                serialNumberTextView.setText(String.format(" : %s", serialNumber));

            }
            String networkOperator = audio.getNetworkOperator(),
                    networkOperatorName = audio.getNetworkOperatorName(),
                    networkCountryIso = audio.getNetworkCountryIso();
            final TextView operatorNameNetTextView = findViewById(R.id.operator_name_net);
            final TextView operatorNetTextView = findViewById(R.id.operator_net);
            final TextView countryIsoNetTextView = findViewById(R.id.country_iso_net);
            // The network fields get the same blank-to-"N/A" rule as the SIM fields.
            networkOperator = (networkOperator != null && !networkOperator.trim().isEmpty()) ? networkOperator : "N/A";
            networkOperatorName = (networkOperatorName != null && !networkOperatorName.trim().isEmpty()) ? networkOperatorName : "N/A";
            networkCountryIso = (networkCountryIso != null && !networkCountryIso.trim().isEmpty()) ? networkCountryIso : "N/A";
            operatorNameNetTextView.setText(String.format(" : %s", networkOperatorName));
            operatorNetTextView.setText(String.format(" : %s", networkOperator));
            countryIsoNetTextView.setText(String.format(" : %s", networkCountryIso));

            LinearLayout share = findViewById(R.id.share_layout);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });

            LinearLayout delete = findViewById(R.id.delete_layout);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete();
                }
            });

            LinearLayout phoneCall = findViewById(R.id.make_phone_call);
            phoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    makePhoneCall();
                }
            });

            LinearLayout addContact = findViewById(R.id.add_contact);
            // The add-contact row stays visible only for calls recorded without a number.
            if (audio.getPhoneNumber() != null){
                addContact.setVisibility(View.GONE);
            }
            // ContactActivity receives the "callDetails" marker and this id, so after a contact is
            // picked it stores the number and opens a fresh CallDetails. This screen finishes so
            // that the new one shows the updated number.
            addContact.setOnClickListener(view -> {
                try {
                    Intent startContactActivity = new Intent(this, ContactActivity.class);
                    startContactActivity.putExtra("activity", "callDetails");
                    startContactActivity.putExtra("id", id);
                    startActivity(startContactActivity);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            LinearLayout whatsCallLayout = findViewById(R.id.whats); // your call button click event
            // The handler does nothing when the call has no number.
            whatsCallLayout.setOnClickListener(view -> {
                if (audio.getPhoneNumber() != null){
                    whatsAppCall(audio.getPhoneNumber());
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. Every item, handled or not, reports true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Builds an ACTION_SEND chooser for the recording file. If the file is missing it only logs
     * and returns.
     */
    private void share() {
        try {
            File sharingFile = new File(audio.getOutputFile());
            if (!sharingFile.exists()) {
                LogUtil.d(TAG, "file not exist");
                return;
            }
            // The authority is the package name plus ".provider", so it must match the
            // FileProvider declared for this package.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", sharingFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The delete runs only from the dialog's confirm click, and the dialog is dismissed after
     * deleteCall returns.
     */
    private void confirmDelete() {
        //Show dialog before deleting the recording
        final LoginUtility loginUtility = new LoginUtility(this);
        loginUtility.showDeleteDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCall();
                loginUtility.dismiss();
            }
        }, getString(R.string.confirm_delete_text));
    }

    /**
     * Removes the audio file first, then the database record by id. The screen is then closed
     * because the record it shows no longer exists.
     */
    private void deleteCall() {
        File recordFile = new File(audio.getOutputFile());
        recordFile.delete();
        RealmManager.delete(audio.getId());
        finish();
    }

    /**
     * Opens a send link for the number through the messaging app's public API host.
     */
    private void whatsAppCall(String number) {
        String url = "https://api.whatsapp.com/send?phone=" + number;

        // It is use to check Whatsapp package is existed?
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which sends
            // control to the toast below instead of starting the view intent.
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            //start WhatsApp
            startActivity(viewIntent);
        } catch (PackageManager.NameNotFoundException ex) {
            Toast.makeText(this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner loaded in onCreate.
        super.onDestroy();
        adView.destroy();
        LogUtil.d(TAG, "Activity destroy");
    }

    /**
     * Refuses with a toast when the number is null or blank, or when CALL_PHONE has not been
     * granted.
     */
    private void makePhoneCall() {
        LogUtil.i(TAG, "Make phone call");
        String correspondent = audio.getPhoneNumber();
        if (correspondent == null || correspondent.trim().isEmpty() ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                        PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Making phone call to this correspondent is not possible", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", correspondent, null));
            startActivity(intentCall);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            LogUtil.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The player receives the record through the same "id" extra key that this activity reads.
     */
    private void startPlayRecord(long id) {
        Intent intent = new Intent(this, RecordPlayActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
