/*
 * Static helpers with no shared state. The drawer actions each build an Intent from string
 * resources and start an activity. startMainService and stopMainService start and stop the
 * recording service; the start is skipped while the service's running flag is set. The contact
 * helpers look a number up through ContactsContract.PhoneLookup. They fall back to null, or to the
 * number itself, when the permission, the contact or the photo is missing.
 */
package com.norsano.freecallrecorder.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.PermissionsUtil;
import com.norsano.freecallrecorder.models.CallerData;
import com.norsano.freecallrecorder.service.MainService;

import java.io.InputStream;

/**
 * The drawer's actions, the recording service's start and stop, and contact look-ups by number.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The store URL resource is formatted with the package name, so the shared text links to
        // this app's own page.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.store_details_url, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app is there.
     */
    public static void rate(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // When no app handles the market URI, startActivity throws ActivityNotFoundException,
            // and the catch opens the same page as a web URL.
            view(activity, activity.getString(R.string.market_details_uri, packageName));
        } catch (ActivityNotFoundException e) {
            view(activity, activity.getString(R.string.store_details_url, packageName));
        }
    }

    public static void moreApps(Activity activity) {
        view(activity, activity.getString(R.string.publisher_store_url));
    }

    public static void supportTeam(Activity activity) {
        // ACTION_SENDTO with a mailto: URI offers only mail apps, with the support address already
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    public static void privacyPolicy(Activity activity) {
        view(activity, activity.getString(R.string.privacy_policy_url));
    }

    private static void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Explains that permissions were denied for good; the button opens this app's system
     * settings page, where they can still be granted.
     */
    public static void showPermissionDialog(Activity activity) {
        // Uri.fromParts("package", name, null) gives package:<name>, which the details-settings
        // screen needs in order to open this app's page.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.runtime_permissions_not_granted_title)
                .setMessage(R.string.runtime_permissions_not_granted_message)
                .setPositiveButton(R.string.action_settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void startMainService(Context context) {
        // MainService sets this flag in onCreate and clears it in onDestroy, so no start is sent
        // while the service is alive.
        if (!MainService.sIsServiceRunning) {
            context.startService(new Intent(context, MainService.class));
        }
    }

    public static void stopMainService(Context context) {
        context.stopService(new Intent(context, MainService.class));
    }

    /**
     * The photo of the contact that has this number, or null without one or without the
     * contacts permission.
     */
    public static Bitmap getContactImage(Context context, String number) {
        if (number == null || !PermissionsUtil.hasReadContactPermission(context)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // The number is URI-encoded into the filter path, so spaces and a leading plus sign
        // survive as one path segment.
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String photoUri = null;
        // Only the photo column is asked for, and only the first matching contact is used. The
        // cursor is closed by try-with-resources, and a null cursor leaves photoUri null.
        try (Cursor cursor = resolver.query(lookup, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                photoUri = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        // Null here means no matching contact, a contact without a photo, or a failed query.
        if (photoUri == null) {
            return null;
        }
        // decodeStream returns null for data it cannot decode; a failure to open the stream is
        // caught and also gives null.
        try (InputStream in = resolver.openInputStream(Uri.parse(photoUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The contact's name and photo for a number; the name is the number itself when no contact
     * has it or the contacts permission is missing.
     */
    public static CallerData getContactName(Context context, String number) {
        CallerData callerData = new CallerData();
        // Starts as the number so that a missing permission or a failed look-up still leaves a
        // name to show.
        String name = number;
        if (PermissionsUtil.hasReadContactPermission(context)) {
            try {
                // If this throws, the error is logged and the name stays the number.
                name = FileHelper.getContactName(number, context);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        callerData.setCorrespondentName(name);
        // getContactImage checks the permission and a null number itself, so it is called here
        // without a guard.
        callerData.setBitmapImage(getContactImage(context, number));
        return callerData;
    }
}
