/*
 * Sets up the app's main screen and keeps stored call recordings within their limits. onCreate
 * applies the theme saved in preferences, then builds the toolbar, a three-tab pager (outgoing,
 * all, incoming) and the navigation drawer, and starts MigrateAndTrimTask. That task runs in the
 * background on its own Realm instance. Once per install it copies older Audio records from
 * DatabaseHandle into Realm CallObjects. Then it deletes the oldest incoming and outgoing
 * recordings, both file and row, beyond the counts set in preferences. onStart requests any
 * runtime permissions not yet granted, and the drawer routes its items to settings and AppUtil
 * actions.
 */
package com.norsano.freecallrecorder.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norsano.freecallrecorder.AppConfiguration.CallRecorderConfig;
import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.adapter.SectionPageAdapter;
import com.norsano.freecallrecorder.manager.Audio;
import com.norsano.freecallrecorder.manager.DatabaseHandle;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.util.AppUtil;
import com.norsano.freecallrecorder.util.FileHelper;
import com.norsano.freecallrecorder.util.LogUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag for every LogUtil call here, including those made from MigrateAndTrimTask.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime;

    /**
     * Tab titles in page order: outgoing, all records, incoming. The list is handed to
     * SectionPageAdapter.
     */
    final List<String> tabs = new ArrayList<>();
    /**
     * Drawer toggle kept as a field after onCreate links it to the toolbar and drawer.
     */
    ActionBarDrawerToggle toggle ;
    /**
     * Builds the themed UI, then starts MigrateAndTrimTask, so trimming runs each time the
     * activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Zero in both means light theme: no popup theme is set, and colour 0 is fully
        // transparent.
        int popupTheme = 0;
        int titleColor = 0;
        // Only the exact value "dark_theme" switches themes. A missing key falls back to
        // "light_theme".
        String currentTheme = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.preference_theme_key), "light_theme");
        if ("dark_theme".equals(currentTheme)) {
            // The theme has to be set before super.onCreate and setContentView, or the inflated
            // views would not use it.
            setTheme(R.style.AppTheme_Dark_NoActionBar);
            popupTheme = R.style.AppTheme_PopupOverlay_Dark;
            titleColor = ContextCompat.getColor(this, R.color.colorPrimary_dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = findViewById(R.id.tabs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // In the light theme titleColor is still 0, so the toolbar and tab bar backgrounds become
        // transparent.
        toolbar.setBackgroundColor(titleColor);
        tabLayout.setBackgroundColor(titleColor);
        if (popupTheme != 0) toolbar.setPopupTheme(popupTheme);
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.view_pager);

        tabs.add(this.getString(R.string.call_out));
        tabs.add(this.getString(R.string.all_record));
        tabs.add(this.getString(R.string.call_in));
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state.
        viewPager.setAdapter(new SectionPageAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs));
        // Tab labels come from the adapter's page titles, in the order of the tabs list.
        tabLayout.setupWithViewPager(viewPager);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toggle  = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer menu item as the current one.
        navigationView.getMenu().getItem(0).setChecked(true);

        //delete record
        new MigrateAndTrimTask().execute();
    }

    /**
     * Needs two back presses within two seconds to leave. An open drawer is closed, but that press
     * still counts toward the exit timing below.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        // Example: a press at t shows the toast and sets exitTime to t. A press at t+1500 ends the
        // app. A press at t+2500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MainActivity.this, getString(R.string.pleasepressexit), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // finishAffinity finishes this activity and those below it in the task that share its
            // affinity.
            finishAffinity();
        }
    }

    /**
     * Returns true so an options menu is allowed, but nothing is inflated into it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asynctask to run deleting in background
     */
    private class MigrateAndTrimTask extends AsyncTask<Void, Void, Void> {

        /**
         * The migration and both trims run in sequence on one Realm instance opened here. That
         * instance is closed at the end, on the same worker thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Realm realm = null;
            SharedPreferences sharedPref = null;
            try {
                // If opening either the Realm or the preferences throws, that reference stays null
                // and the matching steps below are skipped or fail.
                realm = Realm.getDefaultInstance();
                sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sharedPref != null) {
                // Defaults to true, so a fresh install runs the migration.
                boolean is_first = sharedPref.getBoolean("is_first_time", true);
                if (is_first) {
                    //ban dau chua co callobject, chay 1 lan duy nhat khi lan dau mo app.
                    sharedPref.edit().putBoolean("is_first_time", false).apply();
                    DatabaseHandle handler = null;
                    try {
                        handler = new DatabaseHandle(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (handler != null) {
                        // Old records may be null or empty; in that case there is nothing to
                        // migrate.
                        List<Audio> list = handler.getAllRecord();
                        List<CallObject> callObjects = new ArrayList<>();
                        if (list != null && list.size() > 0) {
                            //ton tai ban ghi cu => cho chuyen sang callobj
                            for (Audio a : list) {
                                try {
                                    // The stored file name is resolved to a full path. Records
                                    // whose file no longer exists are left out of the migration.
                                    String filePath = FileHelper.getPath(MainActivity.this, a.getFileName());
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        CallObject callObject = new CallObject();
                                        // The call's begin time serves as the object's id as well
                                        // as its begin timestamp.
                                        callObject.setId(a.getBeginTime());
                                        callObject.setPhoneNumber(a.getPhoneNumber());
                                        callObject.setBeginTimestamp(a.getBeginTime());
                                        callObject.setEndTimestamp(a.getEndTime());
                                        callObject.setTypeCall(a.getTypeCall());
                                        callObject.setSimOperator(a.getSimOperator());
                                        callObject.setSimSerialNumber(a.getSimSerialNumber());
                                        callObject.setSimOperatorName(a.getSimOperatorName());
                                        callObject.setSimCountryIso(a.getSimCountryIso());
                                        callObject.setNetworkOperator(a.getNetworkOperator());
                                        callObject.setNetworkOperatorName(a.getNetworkOperatorName());
                                        callObject.setNetworkCountryIso(a.getNetworkCountryIso());

                                        // Old records carry no recorder settings, so the app's
                                        // default audio source, format and encoder are filled in.
                                        callObject.setAudioSource(CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_SOURCE);
                                        callObject.setOutputFormat(CallRecorderConfig.CALL_RECORDER_DEFAULT_OUTPUT_FORMAT);
                                        callObject.setAudioEncoder(CallRecorderConfig.CALL_RECORDER_DEFAULT_AUDIO_ENCODER);
                                        callObject.setOutputFile(filePath);
                                        callObjects.add(callObject);
                                    }
                                } catch (Exception e) {
                                    // A failure on one record is logged and the loop goes on with
                                    // the next record.
                                    LogUtil.e(TAG, e.getMessage());
                                    LogUtil.e(TAG, e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // The write transaction is opened only when at least one record had a
                            // file on disk.
                            if (callObjects.size() > 0) {
                                try {
                                    realm.beginTransaction();
                                    // copyToRealmOrUpdate updates objects whose primary key
                                    // already exists instead of adding duplicates. All migrated
                                    // objects go in as one transaction.
                                    realm.copyToRealmOrUpdate(callObjects);
                                    realm.commitTransaction();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // Limits are stored as strings. The default "0" means no limit, which skips that box's
            // trim below.
            String out = null, in = null;
            if (sharedPref != null) {
                out = sharedPref.getString(MainActivity.this.getString(R.string.preference_out_box_key), "0");
                in = sharedPref.getString(MainActivity.this.getString(R.string.preference_in_box_key), "0");
            }
            LogUtil.i(TAG, "out  " +out);
            LogUtil.i(TAG, "int  " +in);


            int outInt = 0, inInt = 0;
            if (out != null) {
                outInt = Integer.parseInt(out);
            }
            if (in != null) {
                inInt = Integer.parseInt(in);
            }
            // CALL IN
            if (inInt != 0) {
                // typeCall 1 marks incoming calls; the outgoing query below uses 0.
                // Oldest first, so a box always loses its oldest calls.
                RealmResults<CallObject> callObjects = realm.where(CallObject.class).equalTo("typeCall", 1)
                        .sort("mBeginTimestamp", Sort.ASCENDING).findAll();
                //delete
                for (int i = callObjects.size(); i > inInt; i--) {
                    try {
                        // The loop runs size minus limit times, each time taking index 0 of the
                        // ascending results, which is the oldest call. Example: limit 5 with 8
                        // incoming calls gives i = 8, 7, 6, so three deletions.
                        final CallObject callObject = callObjects.get(0);
                        // The audio file is removed before its row, so a row is never dropped
                        // while its file is left behind.
                        File file = new File(callObject.getOutputFile());
                        if (file.exists()) {
                            file.delete();
                        }
                        // Each deletion commits in its own transaction, so a failure affects only
                        // that one record.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmObject.deleteFromRealm(callObject);
                            }
                        });
                    } catch (Exception e) {
                        // A failed deletion is logged, and the loop still moves on to its next
                        // pass.
                        e.printStackTrace();
                    }

                }

            }

            // CALL OUT.
            if (outInt != 0) {
                // Same trim as the incoming box, for outgoing calls (typeCall 0) against the
                // outgoing limit.
                RealmResults<CallObject> callObjects = realm.where(CallObject.class).equalTo("typeCall", 0)
                        .sort("mBeginTimestamp", Sort.ASCENDING).findAll();
                //delete
                for (int i = callObjects.size(); i > outInt; i--) {
                    try {
                        final CallObject callObject = callObjects.get(0);
                        File file = new File(callObject.getOutputFile());
                        if (file.exists()) {
                            file.delete();
                        }
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmObject.deleteFromRealm(callObject);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // This thread's Realm was opened above for this task alone.
            if (realm != null) {
                // The Realm is closed only after both trims, because the RealmResults above depend
                // on it staying open.
                realm.close();
            }
            return null;
        }
    }

    /**
     * Runs the action for the tapped drawer item, then closes the drawer. Returning true marks the
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainActivity.this, Settings.class);
            startActivity(intent);
            // This screen finishes when Settings opens, so it is not left on the back stack behind
            // it.
            finish();
        } else if (id == R.id.action_share) {
            AppUtil.share(this);
        } else if (id == R.id.action_rate) {
            AppUtil.rate(this);
        } else if (id == R.id.action_apps) {
            AppUtil.moreApps(MainActivity.this);
        } else if (id == R.id.action_support) {
            AppUtil.supportTeam(MainActivity.this);
        } else if (id == R.id.action_privacy) {
            AppUtil.privacyPolicy(MainActivity.this);
        }
        // Closing the drawer here covers every item, including ids not matched above.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs on every start. It builds the fixed permission list and asks only for those not yet
     * granted, using request code 1, which onRequestPermissionsResult checks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG , "Activity start");

        List<String> permissionArray = new ArrayList<>();

        permissionArray.add(Manifest.permission.INTERNET) ;
        permissionArray.add(Manifest.permission.READ_PHONE_STATE);
        permissionArray.add(Manifest.permission.CALL_PHONE);
        permissionArray.add(Manifest.permission.RECORD_AUDIO);
        permissionArray.add(Manifest.permission.VIBRATE);
        permissionArray.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        permissionArray.add(Manifest.permission.READ_CONTACTS);
        permissionArray.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!permissionArray.isEmpty()) {
            List<String> permissionToRequest = new ArrayList<>();

            for (String permission: permissionArray) {
                // Permissions already granted are dropped, so nothing is requested once all are
                // held.
                if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionToRequest.add(permission);
                }
            }
            // No dialog is shown when the filtered list is empty.
            if (!permissionToRequest.isEmpty()) {
                // we need to request permissions
                requestPermissions(permissionToRequest.toArray(new String[]{}), 1);
            }
        }
    }

    /**
     * Only logs the outcome for request code 1. Empty or mismatched result arrays log nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // for each permission, check result
            if (grantResults.length > 0 && grantResults.length == permissions.length) {
                for (int result: grantResults) {
                    // The first denied permission logs a warning and ends the check.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // not all permissions granted
                        LogUtil.w(TAG,"Not all requested permissions are granted");
                        return;
                    }
                }
                // all permissions granted
                LogUtil.i(TAG, "All requested permissions are granted");
            }
        }
    }


    /**
     * Requests a wider permission set through Dexter, including foreground-service and
     * notification permissions. The storage or media entries depend on the API level. Permanently
     * denied permissions lead to AppUtil.showPermissionDialog.
     */
    private void requestPermissionsThroughDexter(){
        List<String> permissionArray = new ArrayList<>();

        permissionArray.add(Manifest.permission.INTERNET) ;
        permissionArray.add(Manifest.permission.READ_PHONE_STATE);
        permissionArray.add(Manifest.permission.CALL_PHONE);
        permissionArray.add(Manifest.permission.RECORD_AUDIO);
        permissionArray.add(Manifest.permission.VIBRATE);
        permissionArray.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        permissionArray.add(Manifest.permission.READ_CONTACTS);
        permissionArray.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionArray.add(Manifest.permission.FOREGROUND_SERVICE);
        permissionArray.add(Manifest.permission.FOREGROUND_SERVICE_MICROPHONE);
        permissionArray.add(Manifest.permission.POST_NOTIFICATIONS);

        // From API 33 (TIRAMISU), READ_MEDIA_IMAGES is requested in place of the legacy
        // external-storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionArray.add(Manifest.permission.READ_MEDIA_IMAGES);

            // onSameThread makes Dexter deliver its callbacks on the thread that started the
            // check. Request errors show a short toast.
            Dexter.withContext(this)
                    .withPermissions(permissionArray)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {

                            }

                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                AppUtil.showPermissionDialog(MainActivity.this);

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // The request goes on right away, with no explanation shown to the
                            // user first.
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(error -> Toast.makeText(MainActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        } else {
            // Below API 33 the legacy external-storage read and write permissions are added
            // instead.
            permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Same listener behaviour as the API 33 branch, applied to the legacy storage
            // permission list.
            Dexter.withContext(this)
                    .withPermissions(permissionArray)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {

                            }

                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                AppUtil.showPermissionDialog(MainActivity.this);

                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(error -> Toast.makeText(MainActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                    .onSameThread()
                    .check();
        }
    }


}
