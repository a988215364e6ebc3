/*
 * Unlocks the app with a five-digit PIN compared against the value stored under
 * preference_pin_value in default shared preferences. getNumber appends tapped digits to password
 * and fills dots through setViews while counter walks from 1 to 6, and at 6 a check is queued 150
 * ms later. A match turns the dots green, opens MainActivity and finishes this screen. A mismatch
 * shakes the dots red, and 600 ms later clearEntry empties both the row and password.
 */
package com.norsano.freecallrecorder.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.util.CustomPopupWindow;

public class LockScreenActivity extends AppCompatActivity {

    /**
     * 1-based index of the next dot to fill; 6 means the entry is full and getNumber takes no more
     * taps.
     */
    private int counter = 1;
    private ImageView view1;
    private ImageView view2;
    private ImageView view3;
    private ImageView view4;
    private ImageView view5;
    SharedPreferences sharedPreference;
    private CustomPopupWindow popupWindow;
    String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.preference_theme_key), "light_theme");
        // The theme is set before super.onCreate so it applies to the inflated layout; only the
        // value dark_theme switches it.
        if ("dark_theme".equals(theme)) {
            setTheme(R.style.AppTheme_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        view1 = findViewById(R.id.im_1);
        view2 = findViewById(R.id.im_2);
        view3 = findViewById(R.id.im_3);
        view4 = findViewById(R.id.im_4);
        view5 = findViewById(R.id.im_5);

    }


    /**
     * Example: taps 4,0,4,0,4 leave password "40404" and counter 6. A view with none of the digit
     * ids still fills a dot and advances counter without adding a digit.
     */
    public void getNumber(@NonNull View view) {
        if (counter <= 5) {
            int id = view.getId();
            if (id == R.id.ll_0) {
                password += "0";
            } else if (id == R.id.ll_1) {
                password += "1";
            } else if (id == R.id.ll_2) {
                password += "2";
            } else if (id == R.id.ll_3) {
                password += "3";
            } else if (id == R.id.ll_4) {
                password += "4";
            } else if (id == R.id.ll_5) {
                password += "5";
            } else if (id == R.id.ll_6) {
                password += "6";
            } else if (id == R.id.ll_7) {
                password += "7";
            } else if (id == R.id.ll_8) {
                password += "8";
            } else if (id == R.id.ll_9) {
                password += "9";
            }
            setViews(counter);
            counter++;
        } else {
            // The check of the five digits is already queued; further taps queue no other.
            return;
        }

        if (counter == 6) {
            // The delay lets the fifth dot be drawn filled before the result shows; counter stays
            // 6 meanwhile, so taps during the wait are ignored.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            checkPassword();
                        }
                    }, 150);

        }
    }

    private void checkPassword() {
        // The stored PIN must fully match password used as a regular expression; for an entry of
        // digits only, that means exactly the same digits. With no stored PIN, the default "null"
        // never matches a string of digits.
        if (sharedPreference.getString(getString(R.string.preference_pin_value),
                "null").matches(password)) {
            goToActivity();
        } else {
            animateViews();
            // The red shake stays visible for 600 ms before the row and password are reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearEntry();
                }
            }, 600);
        }
    }

    private void goToActivity() {
        //All turns green
        view1.setBackgroundResource(R.drawable.abc_green);
        view2.setBackgroundResource(R.drawable.abc_green);
        view3.setBackgroundResource(R.drawable.abc_green);
        view4.setBackgroundResource(R.drawable.abc_green);
        view5.setBackgroundResource(R.drawable.abc_green);

        // finish drops the lock screen from the back stack, so pressing back in MainActivity does
        // not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void animateViews() {
        view1.setBackgroundResource(R.drawable.abc_red);
        view2.setBackgroundResource(R.drawable.abc_red);
        view3.setBackgroundResource(R.drawable.abc_red);
        view4.setBackgroundResource(R.drawable.abc_red);
        view5.setBackgroundResource(R.drawable.abc_red);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext (), R.anim.shake);
        view1.startAnimation(animation);
        view2.startAnimation(animation);
        view3.startAnimation(animation);
        view4.startAnimation(animation);
        view5.startAnimation(animation);
    }

    /**
     * Removes only the last digit, e.g. password "12" with counter 3 becomes "1" with counter 2
     * and dot 2 emptied; at counter 1 it does nothing.
     */
    public void backButton(@NonNull View view) {
        if (counter > 1) {
            counter = counter - 1;
            removeViews(counter);
            password = password.substring(0, password.length() -1);
        }
    }

    private void setViews(int count) {
        switch (count) {
            case 1:
                view1.setBackgroundResource(R.drawable.abc_filling);
                break;

            case 2:
                view2.setBackgroundResource(R.drawable.abc_filling);
                break;

            case 3:
                view3.setBackgroundResource(R.drawable.abc_filling);
                break;

            case 4:
                view4.setBackgroundResource(R.drawable.abc_filling);
                break;

            case 5:
                view5.setBackgroundResource(R.drawable.abc_filling);
                break;

        }
    }

    private void removeViews(int count) {
        switch (count) {
            case 1:
                view1.setBackgroundResource(R.drawable.abc_empty);
                break;

            case 2:
                view2.setBackgroundResource(R.drawable.abc_empty);
                break;

            case 3:
                view3.setBackgroundResource(R.drawable.abc_empty);
                break;

            case 4:
                view4.setBackgroundResource(R.drawable.abc_empty);
                break;

            case 5:
                view5.setBackgroundResource(R.drawable.abc_empty);
                break;
        }
    }

    /**
     * Also resets password, so after a mismatch or a resume the next tap starts a fresh entry.
     */
    private void clearEntry() {
        while (counter > 1) {
            counter = counter - 1;
            removeViews(counter);
        }
        password = "";
    }


    public void forgetPass(View view) {
        // A new popup is built on each tap rather than kept from onCreate.
        popupWindow = new CustomPopupWindow(this);
        popupWindow.showBackupWindow();
    }
    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so back cannot reveal a screen behind the lock.
        finishAffinity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; here it drops any partial entry left when the
        // screen was last paused.
        clearEntry();
    }
}
