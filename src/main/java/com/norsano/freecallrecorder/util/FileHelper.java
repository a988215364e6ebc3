/*
 * Static, stateless helpers for call recordings. They build paths in the app's external files
 * storage, find a contact name for a phone number, and read a recording's length as text such as
 * "1:05". They also delete a recording's file together with its database record through
 * RealmManager.
 */
package com.norsano.freecallrecorder.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;

import java.io.File;
import java.util.ArrayList;

public class FileHelper {

    /**
     * Resolves the name directly inside the app's external files directory, without the
     * callrecorder subfolder that getPath adds.
     */
    public static File getFile(Context context, String name) {
        return new File(context.getExternalFilesDir(null), name);
    }


    public static String getFilePath(@NonNull Context context) {
        // Index 0 of getExternalFilesDirs is the primary external storage directory.
        return ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
    }

    public static String getPath(@NonNull Context context, @NonNull String fileName) {
        return FileHelper.getFilePath(context) + File.separator + "callrecorder" + File.separator + fileName;
    }

    /**
     * Scans every phone row of the contacts provider and returns the display name of the first row
     * whose digits contain the digits of phone. With no rows or no match, phone itself is
     * returned. For example, a stored "+1-555-0100" becomes "15550100", which contains "5550100",
     * so that contact's name is returned.
     */
    public static String getContactName(String phone, Context context) {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        String name = phone;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        int indexDisplayName = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int indexPhoneNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String displayName = cursor.getString(indexDisplayName);
                String number = cursor.getString(indexPhoneNumber);

                // Removes every *, + and - from the stored number before the digit filter runs.
                number = number.replaceAll("[\\*\\+-]", "");

                String newNumber = formatPhoneNumber(number);
                String newPhone = formatPhoneNumber(phone);

                if (newNumber.contains(newPhone)) {
                    name = displayName;
                    break;
                }

            } while (cursor.moveToNext());

        }
        cursor.close();

        return name;
    }

    /**
     * Keeps only the characters 0 to 9, in their order. For example, "(555) 01-00" gives
     * "5550100".
     */
    private static String formatPhoneNumber(String string) {

        ArrayList<Character> listChar = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            if (string.substring(i, i + 1).matches("[0-9]")) {
                char myChar = string.charAt(i);
                listChar.add(myChar);
            }
        }

        int size = listChar.size();

        StringBuilder stringBuilder = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            stringBuilder.append(listChar.get(i));
        }

        stringBuilder.substring(size / 5, size);
        return stringBuilder.toString();
    }

    /**
     * Returns "0:00" when the file does not exist, or when creating or reading the player throws.
     * One such case is MediaPlayer.create returning null for a file it cannot open.
     */
    public static String getDuration(Context context, String tempFile) {
        File file = new File(tempFile);
        boolean exists = file.exists();

        if (!exists) {
            return "0:00";
        }

        String duration = "0:00";
        final Uri uri = Uri.parse(tempFile);
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
            duration = milliSecondsToTimer(mediaPlayer.getDuration());
            mediaPlayer.release();
        } catch (Exception e) {
            e.getMessage();
        }
        return duration;

    }

    /**
     * Splits the time into hours, minutes and seconds. Hours appear only when above zero, seconds
     * are padded to two digits, and minutes are not padded. For example, 65,000 ms gives "1:05"
     * and 3,725,000 ms gives "1:2:05".
     */
    private static String milliSecondsToTimer(long milliSeconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * Does nothing when context or item is null. The file is deleted before the record, and an
     * exception at either step is printed and skips whatever follows. An exception from the file
     * step therefore leaves the record in place.
     */
    public static void deleteItem(Context context, CallObject item) {

        if (context == null || item == null) {
            return;
        }

        try {
            File file = new File(item.getOutputFile());
            if (file.exists()) file.delete();
            RealmManager.delete(item.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
