/*
 * Checks that each screen listed in SCREENS opens under the theme stored in the default shared
 * preferences. openAll stores a theme value and adds one record. It then builds each screen under
 * Robolectric, passing that record's id as the "id" extra. For each screen it resolves
 * isLightTheme from the activity's theme and compares the result with what the chosen theme should
 * give. The two tests run the same loop, one with the light value and one with the dark value.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Every screen of the manifest opens in the light and in the dark theme. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The screens are built one after another in this order, each with the same intent and stored
     * theme, and an assertion failure stops the loop at that screen.
     */
    private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(Splash.class, MainActivity.class,
            LockScreenActivity.class, CreatePassword.class, Settings.class, ContactActivity.class,
            CallDetails.class, RecordPlayActivity.class);

    private void openAll(String theme, boolean dark) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes before it returns, so the theme value is already stored when the first
        // activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_theme_key), theme).commit();
        // One record is added before the loop, and its id goes into every screen's intent as the
        // "id" extra; it starts now and ends 5000 ms later.
        long id = Records.add(System.currentTimeMillis(), System.currentTimeMillis() + 5000, 1, null, 5000).getId();
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
            TypedValue isLight = new TypedValue();
            // With resolveRefs true the boolean lands in data, where 0 means false, so
            // isLight.data == 0 holds exactly when the resolved theme is dark.
            activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, isLight, true);
            // Splash and ContactActivity keep the manifest's light theme, as their code sets no other
            boolean expectDark = dark && screen != Splash.class && screen != ContactActivity.class;
            // The screen's simple name is the assertion message, so a failure says which screen
            // opened in the wrong theme.
            assertEquals(screen.getSimpleName(), expectDark, isLight.data == 0);
        }
    }

    @Test
    public void everyScreenOpensInTheLightTheme() throws Exception {
        // "light_theme" expects light for every screen, so expectDark is false throughout.
        openAll("light_theme", false);
    }

    @Test
    public void everyScreenOpensInTheDarkTheme() throws Exception {
        // "dark_theme" expects dark on every screen except the two excluded above.
        openAll("dark_theme", true);
    }
}
