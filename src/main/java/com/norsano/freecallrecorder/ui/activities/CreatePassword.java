/*
 * Collects a five-digit PIN twice from a keypad and, when both entries match, passes it to
 * CustomPopupWindow.showWindowPass. Digit taps arrive in getNumber2, which appends to password and
 * fills one of five dot images through setViews while counter walks from 1 to 6. Reaching 6 on the
 * first pass moves the digits into firstPassword and resets the row. Reaching 6 on the second pass
 * calls checkPassword, which turns the dots green on a match, or shakes them red and clears the
 * row on a mismatch.
 */
package com.norsano.freecallrecorder.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.util.CustomPopupWindow;

public class CreatePassword extends AppCompatActivity {

    /**
     * 1-based index of the next dot to fill; 6 means all five digits are in, and getNumber2
     * ignores taps until clearEntry brings it back to 1.
     */
    private int counter = 1;
    private TextView mText;
    private ImageView view1;
    private ImageView view2;
    private ImageView view3;
    private ImageView view4;
    private ImageView view5;
    String password = "";
    String firstPassword = "";
    /**
     * True while the first pass is typed; getNumber2 sets it false once, and from then on every
     * full row goes to checkPassword.
     */
    private boolean confirmPass = true;
    private CustomPopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPreference.getString(getString(R.string.preference_theme_key), "light_theme");
        // setTheme runs before super.onCreate so the dark style applies to the inflated layout; a
        // missing key or any value other than dark_theme keeps the default theme.
        if ("dark_theme".equals(theme)) {
            setTheme(R.style.AppTheme_Dark_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);

        popupWindow = new CustomPopupWindow(this);

        view1 = findViewById(R.id.im_1);
        view2 = findViewById(R.id.im_2);
        view3 = findViewById(R.id.im_3);
        view4 = findViewById(R.id.im_4);
        view5 = findViewById(R.id.im_5);
        mText = findViewById(R.id.tv);
    }


    /**
     * Each tap fills dot number counter and then appends the digit, e.g. taps 1,2,3,4,5 leave
     * password "12345" and counter 6. A view with none of these ids still fills a dot and advances
     * counter without adding a digit.
     */
    public void getNumber2(@NonNull View view) {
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
            // The five digits were already taken; further taps check nothing again.
            return;
        }

        if (counter == 6) {

            //Change the text to "Confirm your password"
            if (confirmPass) {
                mText.setText("confirm your password");
                // Dots are cleared and counter goes back to 1 before the first pass moves into
                // firstPassword, so the second pass starts from an empty row.
                clearEntry();
                firstPassword = password;
                password = "";
                confirmPass = false;
            } else {
                checkPassword();
            }

        }
    }

    /**
     * firstPassword is kept after a mismatch, so a retry is compared with the same first pass
     * instead of restarting setup.
     */
    private void checkPassword() {
        if (firstPassword.equals(password)) {
            markViewsGreen();
            // counter stays at 6 after a match, so further keypad taps are ignored while the popup
            // is shown.
            popupWindow.showWindowPass(password);
        } else {
            animateViews();
            password = "";
            // The red dots stay for 600 ms; counter is still 6 during that time, so getNumber2
            // takes no taps until clearEntry resets it to 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearEntry();
                }
            }, 600);
        }
    }

    private void markViewsGreen() {
        //All turns green
        view1.setBackgroundResource(R.drawable.abc_green);
        view2.setBackgroundResource(R.drawable.abc_green);
        view3.setBackgroundResource(R.drawable.abc_green);
        view4.setBackgroundResource(R.drawable.abc_green);
        view5.setBackgroundResource(R.drawable.abc_green);
    }

    private void animateViews() {
        view1.setBackgroundResource(R.drawable.abc_red);
        view2.setBackgroundResource(R.drawable.abc_red);
        view3.setBackgroundResource(R.drawable.abc_red);
        view4.setBackgroundResource(R.drawable.abc_red);
        view5.setBackgroundResource(R.drawable.abc_red);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        view1.startAnimation(animation);
        view2.startAnimation(animation);
        view3.startAnimation(animation);
        view4.startAnimation(animation);
        view5.startAnimation(animation);
    }

    /**
     * Clears every digit of the current pass, not just the last one. firstPassword and
     * confirmPass are left unchanged.
     */
    public void mBackButton(@NonNull View view) {
        clearEntry();
        password = "";
    }

    /**
     * Maps a 1-based count to its dot; a value outside 1 to 5 changes nothing.
     */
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

    /**
     * Reverse of setViews, again ignoring counts outside 1 to 5.
     */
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
     * Decrements before emptying, so from counter 6 it empties dots 5 down to 1 and stops at 1;
     * e.g. counter 3 empties dots 2 and 1. password is not touched here, so callers reset it
     * themselves.
     */
    private void clearEntry() {
        while (counter > 1) {
            counter = counter - 1;
            removeViews(counter);
        }
    }

    /**
     * Routes through onBackPressed, so cancel and back both leave without storing a PIN.
     */
    public void mCancel(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
