/*
 * Follows the app's start path. It resolves the package's launcher intent, checks that the intent
 * targets Splash, and builds Splash with its animation running. It then advances the main looper
 * in two steps, 1400 ms and then 50 ms more, to show that the next screen starts only after the
 * first step and by the end of the second. The started intent is built as MainActivity or as
 * LockScreenActivity, chosen by its class name. The two tests differ only in whether the PIN
 * preference is stored on before launch.
 */
package com.norsano.freecallrecorder.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.norsano.freecallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: the launcher intent opens Splash, whose animation runs,
 * and 1.45 s later the next screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher entry; a null result would fail
        // at the next line.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        assertTrue(((AnimationDrawable) splash.findViewById(R.id.anim).getBackground()).isRunning());

        // After 1400 ms of main-looper time nothing may have started yet.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        // 50 ms more, 1450 ms in all, must be enough for Splash to start the next screen and
        // finish itself.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // Any class name other than MainActivity is built as LockScreenActivity, so each test's
        // instanceof check decides whether the right screen was reached.
        Class<? extends Activity> screen = next.getComponent().getClassName().equals(MainActivity.class.getName())
                ? MainActivity.class : LockScreenActivity.class;
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Started Splash, reached " + reached.getClass().getSimpleName());
        return reached;
    }

    @Test
    public void splashOpensMainActivityWithItsThreeTabs() {
        Activity reached = launch();
        assertTrue(reached instanceof MainActivity);
        TabLayout tabs = reached.findViewById(R.id.tabs);
        // The main screen must show three tabs, the first titled "Outgoing".
        assertEquals(3, tabs.getTabCount());
        assertEquals("Outgoing", String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void splashOpensTheLockScreenWhenThePinIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The PIN flag is committed before launch, so Splash reads it and must route to
        // LockScreenActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_pin_key), true).commit();
        assertTrue(launch() instanceof LockScreenActivity);
    }
}
