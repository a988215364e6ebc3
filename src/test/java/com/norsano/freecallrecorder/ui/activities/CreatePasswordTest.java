/*
 * Drives the PIN-creation screen under Robolectric by clicking its digit keys and popup buttons.
 * It then checks the dot drawables, the popup messages, whether the screen finishes and what is
 * stored in preferences. The static helpers type, assertDots and popup are also imported by
 * LockScreenActivityTest. popup reads the application's most recent popup window, so it may only
 * be called after the screen has shown one.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** CreatePassword takes a PIN twice, then the backup password in its popup, and locks the app. */
@RunWith(RobolectricTestRunner.class)
public class CreatePasswordTest {

    /**
     * Index i holds the key for digit i, so type can find a key with KEYS[c - '0']; the order must
     * stay 0 through 9.
     */
    private static final int[] KEYS = {R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4,
            R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9};

    /**
     * JUnit makes a new test instance for each test method, so each test starts from a freshly
     * set-up screen with nothing entered.
     */
    private final CreatePassword mActivity = Robolectric.buildActivity(CreatePassword.class).setup().get();

    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, e.g. '7' gives 7; any character
            // outside '0'..'9' indexes out of range and throws.
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The drawable each of the five dots shows. */
    static void assertDots(Activity activity, int drawable) {
        for (int id : new int[]{R.id.im_1, R.id.im_2, R.id.im_3, R.id.im_4, R.id.im_5}) {
            // Compares the resource id each background drawable was created from, as recorded by
            // the drawable's shadow, so each dot's state is checked by drawable id.
            assertEquals(drawable, shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    /** Types text into the shown popup and presses its continue button; gives the popup's message. */
    static String popup(String text) {
        // Takes the latest popup of the whole application rather than of one activity, so the
        // helper serves both test classes; with no popup shown this is null and the next line
        // throws.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit1)).setText(text);
        popup.getContentView().findViewById(R.id.button2).performClick();
        // The message is read after the click, so it holds the popup's response to this entry.
        return String.valueOf(((TextView) popup.getContentView().findViewById(R.id.content)).getText());
    }

    @Test
    public void twoMatchingPassesAndABackupPasswordLockTheApp() {
        // Five digits fill all five dots and move the screen to its confirmation step.
        type(mActivity, "13579");
        assertEquals("confirm your password", ((TextView) mActivity.findViewById(R.id.tv)).getText().toString());
        assertDots(mActivity, R.drawable.abc_empty);
        type(mActivity, "13579");
        assertDots(mActivity, R.drawable.abc_green);
        // A matching second entry shows the backup-password popup; the next two popup calls enter
        // that password and confirm it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        popup("secret");
        popup("secret");
        assertTrue(mActivity.isFinishing());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        assertEquals("13579", prefs.getString(mActivity.getString(R.string.preference_pin_value), null));
        assertEquals("secret", prefs.getString(mActivity.getString(R.string.preference_password_value), null));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash is expected to start the lock screen once 1450 ms of main-looper time have passed
        // and a PIN has been saved.
        ShadowLooper.idleMainLooper(1450, TimeUnit.MILLISECONDS);
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDifferentSecondPassShakesRedClearsAndKeepsTheFirst() {
        type(mActivity, "13579");
        type(mActivity, "13570");
        assertDots(mActivity, R.drawable.abc_red);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // After 600 ms the red dots are empty again, and retyping the first PIN turns them green,
        // so the first entry was kept.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertDots(mActivity, R.drawable.abc_empty);
        type(mActivity, "13579");
        assertDots(mActivity, R.drawable.abc_green);
    }

    @Test
    public void thePopupRejectsAnEmptyOrMismatchingPassword() {
        // Ten digits in one call: the first five set the PIN and the next five confirm it, which
        // opens the popup.
        type(mActivity, "1357913579");
        assertEquals(mActivity.getString(R.string.text_empty), popup(""));
        popup("secret");
        // The confirmation differs only in case and is rejected, so the comparison is
        // case-sensitive.
        assertEquals(mActivity.getString(R.string.pass_no_matches), popup("secreT"));
        assertFalse(mActivity.isFinishing());
        // The pin key flag is still false, so a failed confirmation stores no lock.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getBoolean(mActivity.getString(R.string.preference_pin_key), false));
    }
}
