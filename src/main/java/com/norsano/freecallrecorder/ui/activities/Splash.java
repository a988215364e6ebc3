package com.norsano.freecallrecorder.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;

/**
 * Splash screen shown when the app starts.
 * It uses the PIN CODE setting from SharedPreferences (enabled or not) to decide in goToNext()
 * whether the lock screen or the main screen is opened next.
 */


public class Splash extends AppCompatActivity {

private SharedPreferences sharedPreference;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_splash);

	sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
	
	final ImageView splashImageView = findViewById(R.id.anim);
	// The background of this view must be an AnimationDrawable, otherwise the cast throws.
	final AnimationDrawable frameAnimation = (AnimationDrawable) splashImageView.getBackground();

	frameAnimation.start();
        // The next screen opens 1450 ms after the animation starts.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// A splash left with back in the meantime opens nothing.
				if (!isFinishing()) {
					goToNext();
				}
			}

        }, 1450);
	}

    private void goToNext() {
    	// With no stored value, the PIN lock is off and the main screen opens.
    	final boolean isPin = sharedPreference.getBoolean(getString(R.string.preference_pin_key), false);

        if (isPin) {
            startActivity(new Intent(this, LockScreenActivity.class));
            // The splash finishes in both branches, so Back does not return to it.
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
