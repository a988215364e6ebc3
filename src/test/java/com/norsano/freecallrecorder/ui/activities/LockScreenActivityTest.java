/*
 * Checks the unlock screen against a PIN of 24680 and a backup password "secret". The constructor
 * writes both into default shared preferences before the activity is built. Tests enter digits
 * with CreatePasswordTest.type, press text-labelled views through press and answer the
 * forgot-password popup with CreatePasswordTest.popup. They advance the main looper to reach the
 * delayed checks, and each success is confirmed by assertOpensMain.
 */
package com.norsano.freecallrecorder.ui.activities;

import static com.norsano.freecallrecorder.ui.activities.CreatePasswordTest.assertDots;
import static com.norsano.freecallrecorder.ui.activities.CreatePasswordTest.popup;
import static com.norsano.freecallrecorder.ui.activities.CreatePasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** LockScreenActivity opens the app for the saved PIN or, through "forgot", the backup password. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final LockScreenActivity mActivity;

    public LockScreenActivityTest() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously and comes before buildActivity, so both values are stored
        // before the activity is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.preference_pin_value), "24680")
                .putString(app.getString(R.string.preference_password_value), "secret").commit();
        mActivity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    private void press(int text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their visible text instead of by id; found.get(0) throws if no view shows
        // that string, and the first match wins if several do.
        mActivity.getWindow().getDecorView().findViewsWithText(found, mActivity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void assertOpensMain() {
        assertEquals(MainActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void theSavedPinOpensMainActivity() {
        type(mActivity, "24680");
        // A full PIN is checked after a delay: at 149 ms nothing has started, and one more
        // millisecond, making 150 ms, starts MainActivity.
        ShadowLooper.idleMainLooper(149, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertOpensMain();
    }

    @Test
    public void aWrongPinShakesRedAndClearsAndBackspaceRemovesOneDigit() {
        type(mActivity, "24688");
        // The wrong fifth digit turns the dots red after the same 150 ms; 600 ms later they are
        // cleared and no activity has started.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertDots(mActivity, R.drawable.abc_red);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertDots(mActivity, R.drawable.abc_empty);
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Four digits followed by Remove leave three entered, so dot 4 is empty and dot 3 still
        // filling; typing "80" then completes 2,4,6,8,0, the saved PIN.
        type(mActivity, "2469");
        press(R.string.Remove);
        assertEquals(R.drawable.abc_empty, shadowOf(mActivity.findViewById(R.id.im_4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.abc_filling, shadowOf(mActivity.findViewById(R.id.im_3).getBackground()).getCreatedFromResId());
        type(mActivity, "80");
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertOpensMain();
    }

    @Test
    public void forgotTakesTheBackupPassword() {
        press(R.string.forget_pass);
        assertEquals(mActivity.getString(R.string.text_empty), popup(""));
        assertEquals(mActivity.getString(R.string.pass_no_matches), popup("secreT"));
        // The screen stays open after both rejected entries, until the exact password is given.
        assertFalse(mActivity.isFinishing());
        popup("secret");
        assertOpensMain();
    }
}
