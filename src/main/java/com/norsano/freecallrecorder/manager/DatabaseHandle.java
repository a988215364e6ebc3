/*
 * Keeps call-recording entries in one SQLite table, one row per recording, holding the phone
 * number, begin and end times, file name, call type, name, state, and SIM and network details.
 * Each method opens the database, runs one insert, query, update or delete, and closes it again,
 * so no connection is held between calls. The three list queries build Audio objects the same way.
 * They read columns by position in the order onCreate declares them and return results newest
 * first by id.
 */
package com.norsano.freecallrecorder.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandle extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database; onCreate runs only when the database file does not exist yet.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "record_call";
    private static final String TABLE_RECORD = "record1";

    // column names
    private static final String KEY_ID = "id";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_BEGIN_TIME = "begin_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_TYPE_CALL = "type_call";
    private static final String KEY_NAME = "name";
    private static final String KEY_STATE = "state";
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String SIM_NAME = "sim_name";
    private static final String SIM_OPERATOR = "sim_operator";
    private static final String SIM_COUNTRY = "sim_country";
    private static final String NET_NAME = "net_name";
    private static final String NET_OPERATOR = "net_operator";
    private static final String NET_COUNTRY = "net_country";
    private static final String KEY_DURATION = "duration";

    public DatabaseHandle(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // create table

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters, because the list queries read columns by index 0 to 14 in exactly
        // this order. With AUTOINCREMENT, the id of a deleted row is never handed out again.
        String CREATE_HISTORY_TABEL = "CREATE TABLE " + TABLE_RECORD + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PHONE_NUMBER + " TEXT, " + KEY_BEGIN_TIME + " LONG, "
                + KEY_END_TIME + " LONG, " + KEY_FILE_NAME + " TEXT, " + KEY_TYPE_CALL + " INTEGER, "
                + KEY_NAME + " TEXT, " + KEY_STATE + " INTEGER, "
                + SERIAL_NUMBER + " TEXT, " + SIM_NAME + " TEXT, "
                + SIM_OPERATOR + " TEXT, " + SIM_COUNTRY + " TEXT, "
                + NET_NAME + " TEXT, " + NET_OPERATOR + " TEXT ,"
                + NET_COUNTRY + " TEXT )";
        db.execSQL(CREATE_HISTORY_TABEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every column except id is filled from audio; SQLite assigns the id, and audio gets it only
     * when the list queries read the row back and call setId.
     */
    public void addHistory(Audio audio) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE_NUMBER, audio.getPhoneNumber());
        values.put(KEY_BEGIN_TIME, audio.getBeginTime());
        values.put(KEY_END_TIME, audio.getEndTime());
        values.put(KEY_FILE_NAME, audio.getFileName());
        values.put(KEY_TYPE_CALL, audio.getTypeCall());
        values.put(KEY_NAME, audio.getName());
        values.put(KEY_STATE, audio.getState());

        values.put(SERIAL_NUMBER, audio.getSimSerialNumber());
        values.put(SIM_NAME, audio.getSimOperatorName());
        values.put(SIM_OPERATOR, audio.getSimOperator());
        values.put(SIM_COUNTRY, audio.getSimCountryIso());
        values.put(NET_NAME, audio.getNetworkOperatorName());
        values.put(NET_OPERATOR, audio.getNetworkOperator());
        values.put(NET_COUNTRY, audio.getNetworkCountryIso());

        db.insert(TABLE_RECORD, null, values);
        db.close();
    }

    public List<Audio> getAllRecord() {
        List<Audio> audios = new ArrayList<>();
        // Ids only grow, so sorting by id in descending order lists the most recently inserted
        // recording first.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // On an empty result moveToFirst returns false, the loop is skipped and an empty list is
        // returned.
        if(cursor.moveToFirst())
            do {
                // Columns 1 to 6 (phone number, begin time, end time, file name, call type, name)
                // go to the constructor; columns 0 and 7 to 14 are set afterwards.
                Audio audio = new Audio(cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getString(6));

                audio.setId(cursor.getInt(0));
                audio.setState(cursor.getInt(7));
                audio.setSimSerialNumber(cursor.getString(8));
                audio.setSimOperatorName(cursor.getString(9));
                audio.setSimOperator(cursor.getString(10));
                audio.setSimCountryIso(cursor.getString(11));
                audio.setNetworkOperatorName(cursor.getString(12));
                audio.setNetworkOperator(cursor.getString(13));
                audio.setNetworkCountryIso(cursor.getString(14));

                audios.add(audio);
            } while (cursor.moveToNext());

        cursor.close();
        db.close();
        // return audio list
        return audios;

    }

    /**
     * condition 1 - incoming call
     * condition 0 - outgoing call
     */
    public List<Audio> getAllRecordCondition(int condition) {
        List<Audio> audios = new ArrayList<>();
        // The value of condition is written into the SQL as a number and compared with type_call;
        // for example, 1 returns only rows stored with call type 1.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + KEY_TYPE_CALL + " = " + condition
                + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst())
            do {
                Audio audio = new Audio(cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getString(6));
                audio.setId(cursor.getInt(0));
                audio.setState(cursor.getInt(7));
                audio.setSimSerialNumber(cursor.getString(8));
                audio.setSimOperatorName(cursor.getString(9));
                audio.setSimOperator(cursor.getString(10));
                audio.setSimCountryIso(cursor.getString(11));
                audio.setNetworkOperatorName(cursor.getString(12));
                audio.setNetworkOperator(cursor.getString(13));
                audio.setNetworkCountryIso(cursor.getString(14));
                audios.add(audio);
            } while (cursor.moveToNext());

        cursor.close();
        db.close();
        // return audio list
        return audios;

    }

    /**
     * Works like getAllRecordCondition but filters on the state column, the column that
     * updateRecord writes.
     */
    public List<Audio> getAllFavorites(int condition) {
        List<Audio> audios = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + KEY_STATE + " = " + condition
                + " ORDER BY " + KEY_ID + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
            do {
                Audio audio = new Audio(cursor.getString(1), cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getString(6));
                audio.setId(cursor.getInt(0));
                audio.setState(cursor.getInt(7));
                audio.setSimSerialNumber(cursor.getString(8));
                audio.setSimOperatorName(cursor.getString(9));
                audio.setSimOperator(cursor.getString(10));
                audio.setSimCountryIso(cursor.getString(11));
                audio.setNetworkOperatorName(cursor.getString(12));
                audio.setNetworkOperator(cursor.getString(13));
                audio.setNetworkCountryIso(cursor.getString(14));
                audios.add(audio);
            } while (cursor.moveToNext());

        cursor.close();
        db.close();
        // return audio list
        return audios;

    }

    /**
     * Deletes by the bound id argument; if no row has that id, nothing is removed.
     */
    public void delete(Audio audio) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("LOgMain", audio.getId() + "/m");
        db.delete(TABLE_RECORD, KEY_ID + " = ?",
                new String[] { String.valueOf(audio.getId()) });
        db.close();
    }

    /**
     * A null where-clause removes every row. SQLite's AUTOINCREMENT counter is kept, so ids for
     * later rows continue from the old highest id.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECORD, null, null);
        db.close();
    }
    /**
     * Sets state to val in the row whose id matches audio's id; the Audio object itself is left
     * unchanged.
     */
    public void updateRecord(Audio audio, int val){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STATE, val);
        db.update(TABLE_RECORD, values, KEY_ID + " = ?" ,
                new String[] { String.valueOf(audio.getId())});
        db.close();
    }

    /**
     * Rewrites name and phone number only in the stored row with audio's id; the Audio object in
     * memory keeps its old values.
     */
    public void updateContactData(Audio audio, String name, String number) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PHONE_NUMBER, number);
        db.update(TABLE_RECORD, values, KEY_ID + " = ?",
                new String[] { String.valueOf(audio.getId()) });
        db.close();
    }

}
