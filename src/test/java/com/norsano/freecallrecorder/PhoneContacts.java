/*
 * A Robolectric content provider that stands in for the contacts provider. install registers it
 * under ContactsContract.AUTHORITY, and add appends rows of name, number and photo path. query
 * turns those rows into a MatrixCursor, and openFile serves a photo file by row index. Each photo
 * URI is built as AUTHORITY_URI/photo/<row index>, so openFile reads the index back from the URI's
 * last path segment. insert, delete and update change nothing.
 */
package com.norsano.freecallrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts in tests: a provider for ContactsContract.AUTHORITY that answers the
 * phone-number list (Phone.CONTENT_URI), PhoneLookup by number and the photo files.
 */
public class PhoneContacts extends ContentProvider {

    /**
     * Rows are only ever appended, so a row's list index stays valid as its photo id.
     */
    private final List<String[]> mRows = new ArrayList<>(); // name, number, photo path or null

    /** Registers the provider; with readPermission, READ_CONTACTS is granted too. */
    public static PhoneContacts install(boolean readPermission) {
        if (readPermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // setupContentProvider creates the provider, calls its onCreate and registers it for the
        // authority.
        return Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    public PhoneContacts add(String name, String number, File photo) {
        // Returns this so that calls can be chained after install.
        mRows.add(new String[]{name, number, photo == null ? null : photo.getPath()});
        return this;
    }

    /** A small PNG of the app's own to serve as a contact photo. */
    public static File photo() {
        // A relative path, so it resolves against the working directory of the test run.
        return new File("src/main/res/drawable/ic_in.png");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A PhoneLookup filter URI keeps only the rows matching the number at its end; any other
        // URI lists every row.
        boolean lookup = uri.toString().startsWith(PhoneLookup.CONTENT_FILTER_URI.toString());
        // A null projection gets these four default columns.
        String[] columns = projection != null ? projection
                : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.HAS_PHONE_NUMBER, PhoneLookup.PHOTO_URI};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < mRows.size(); i++) {
            String[] row = mRows.get(i);
            // getLastPathSegment decodes the number, and compare matches numbers as phone numbers
            // rather than as exact strings.
            if (lookup && !PhoneNumberUtils.compare(row[1], uri.getLastPathSegment())) {
                continue;
            }
            // Columns not handled below stay null, and HAS_PHONE_NUMBER is 1 for every row.
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (columns[c].equals(Phone.DISPLAY_NAME)) values[c] = row[0];
                else if (columns[c].equals(Phone.NUMBER)) values[c] = row[1];
                else if (columns[c].equals(Phone.HAS_PHONE_NUMBER)) values[c] = 1;
                else if (columns[c].equals(PhoneLookup.PHOTO_URI) && row[2] != null) {
                    // Example: a photo on row 0 yields AUTHORITY_URI + "/photo/0", which openFile
                    // maps back to row 0.
                    values[c] = ContactsContract.AUTHORITY_URI + "/photo/" + i;
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The index comes from the URI built in query. The mode is not read, and the file is
        // opened read-only.
        String path = mRows.get(Integer.parseInt(uri.getLastPathSegment()))[2];
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
