/*
 * Lists the device's phone contacts so the user can attach a number to a stored call. onCreate
 * reads the caller marker and the call id, opens a Realm instance and fills the list, and the
 * search view filters the adapter on every text change. Picking a contact writes its number into
 * the CallObject with that id in one Realm transaction. It then opens CallDetails or
 * RecordPlayActivity for the same id and finishes; the Realm instance is closed in onDestroy.
 */
package com.norsano.freecallrecorder.ui.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Filter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.adapter.ContactViewAdapter;
import com.norsano.freecallrecorder.interfaces.OnContactSelected;
import com.norsano.freecallrecorder.manager.PermissionsUtil;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.Contact;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactActivity extends AppCompatActivity implements OnContactSelected {

    private RecyclerView mRecyclerView;
    private SearchView mSearchView = null;
    /**
     * This is true only when the "activity" extra equals "callDetails", and it decides which
     * screen onItemClick opens next.
     */
    private boolean isFromCallDetails = false;
    /**
     * Stays 0 when no "id" extra is passed.
     */
    private long callId;
    private Realm mRealm = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        if (intent != null){
            if (intent.hasExtra("activity")){
                isFromCallDetails = "callDetails".equals(intent.getStringExtra("activity"));
            }
            if (intent.hasExtra("id")){
                callId = intent.getLongExtra("id", 0);
            }
        }

        try {
            // If this throws, mRealm stays null and onItemClick skips the database update but
            // still navigates.
            mRealm = Realm.getDefaultInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        mRecyclerView = findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchView = findViewById(R.id.search_view);
        List<Contact> contacts  = getAllContacts();
        ContactViewAdapter adapter = new ContactViewAdapter(this, contacts, this);
        setAdapter(adapter);
    }


    /**
     * Returns an empty list when the read-contacts permission is missing or the query returns no
     * cursor. Otherwise it keeps cursor order.
     */
    private List<Contact> getAllContacts(){
        List<Contact> contacts = new ArrayList<>();

        if (PermissionsUtil.hasReadContactPermission(this)) {
            HashMap<String, Contact> contactHashMap = new HashMap<>();
            ContentResolver cr = getContentResolver();
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null);
            if (phones != null && !phones.isClosed()){
                while (phones.moveToNext()) {
                    // Rows are kept only if the contact has a number and the number string matches
                    // Patterns.PHONE.
                    if (phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)) == 1){
                        String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                        if (Patterns.PHONE.matcher(phone).matches()){
                            // Duplicates are matched on the exact number string, so the first name
                            // seen for a number wins. "+1 555" and "+1555" count as different
                            // numbers.
                            if (contactHashMap.containsKey(phone)){
                                continue;
                            }
                            Contact contact = new Contact(name, phone);
                            contactHashMap.put(phone, contact);
                            contacts.add(contact);
                        }
                    }
                }
                phones.close();
            }
        }

        return contacts;
    }

    private void setAdapter(final ContactViewAdapter adapter){
        if (mRecyclerView != null){
            mRecyclerView.setAdapter(adapter);
        }

        if (mSearchView != null){
            // Clears any query text before the listener is attached.
            mSearchView.setQuery(null, true);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Filter filter = adapter.getFilter();
                    if (filter != null){
                        filter.filter(query);
                        mSearchView.clearFocus();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing filters on every change, so the list follows the text without a
                    // submit.
                    Filter filter = adapter.getFilter();
                    if (filter != null) {
                        filter.filter(newText);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // After the home arrow closes the screen, the item still goes on to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only the instance opened in onCreate and ignores errors while closing.
        if (mRealm != null && !mRealm.isClosed()){
            try{
                mRealm.close();
            }catch (Exception ignored){

            }
            mRealm = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(final String name, final String phoneNumber) {
        if (mRealm != null && !mRealm.isClosed()){
            // executeTransaction runs and commits on this thread before the next screen starts, so
            // that screen reads the new number.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CallObject callObject = realm.where(CallObject.class).equalTo("id", callId).findFirst();
                    if (callObject != null){
                        callObject.setPhoneNumber(phoneNumber);
                        realm.insertOrUpdate(callObject);
                    }
                }
            });
        }
        // Returns to a fresh CallDetails when started from there; otherwise it opens the player.
        // Both get the same id.
        Intent intent = new Intent(this, (isFromCallDetails) ? CallDetails.class: RecordPlayActivity.class);
        intent.putExtra("id", callId);
        startActivity(intent);
        finish();
    }
}
