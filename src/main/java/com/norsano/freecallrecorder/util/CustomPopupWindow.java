/*
 * Shows popups built from the password_window layout. Two of them set a password by typing it
 * twice and store it together with a pin or a pattern, and the third checks a typed password
 * against the stored one. Each show method inflates its own view, keeps its message view and input
 * field in the shared fields, and wires two buttons: the first dismisses the popup and finishes
 * the host, and the second drives the entry. The context must be an Activity, because every exit
 * casts it in order to finish it. Values are saved to the default SharedPreferences under keys
 * taken from string resources.
 */
package com.norsano.freecallrecorder.util;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.ui.activities.MainActivity;

public class CustomPopupWindow {
    private PopupWindow pw;
    private String password, confirmation;
    private SharedPreferences preference;
    private Context context;
    private TextView result;
    private EditText text1;
    /**
     * Changes from true to false once a non-empty first entry is accepted, and this class never
     * sets it back. It decides whether the second button takes the first entry or the
     * confirmation.
     */
    private boolean firstTime = true;


    public CustomPopupWindow(Context context){
        this.context = context;
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * The pin passed in is saved only after the password has been typed twice and both entries
     * match.
     */
    public void showWindowPass(final String pin){

        // Inflate the view from a predefined XML layout
        View view = LayoutInflater.from(context).inflate(R.layout.password_window,null,false);// Empty root view is needed
        final Button btn1 = view.findViewById(R.id.button1);
        final Button btn2 = view.findViewById(R.id.button2);
        result = view.findViewById(R.id.content);
        text1 = view.findViewById(R.id.edit1);

        pw = new PopupWindow(view,MATCH_PARENT,WRAP_CONTENT,true);
        pw.setElevation(20);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        pw.showAtLocation((View) view.findViewById(R.id.mLayout), Gravity.TOP, 0, 40);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                ((Activity) context).finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press the typed text is kept as the password, and an empty entry is
                // refused with a message. The button is then relabelled and the field cleared, so
                // the same field can take the confirmation.
                if (firstTime) {
                    password =  text1.getText().toString();
                    if (password.isEmpty()) {
                        result.setText(context.getString(R.string.text_empty));
                    } else {
                        firstTime = false;
                        btn2.setText(context.getString(R.string.confirm));
                        text1.setText("");
                    }
                } else {
                    confirmation = text1.getText().toString();
                    // On a mismatch, checkData shows the message and clears the field while
                    // firstTime stays false, so the user retries only the confirmation against the
                    // first entry.
                    if (checkData(confirmation, password)){
                        // Stores the password and the pin, switches the pin flag on and the
                        // pattern flag off so that only one lock kind is marked active, and writes
                        // them with apply, which returns without waiting for the disk.
                        preference.edit()
                                .putString(context.getString(R.string.preference_password_value), password)
                                .putString(context.getString(R.string.preference_pin_value), pin)
                                .putBoolean(context.getString(R.string.preference_pin_key), true)
                                .putBoolean(context.getString(R.string.preference_pattern_key), false)
                                .apply();
                        pw.dismiss();
                        ((Activity) context).finish();
                    }
                }
            }
        });
    }


    /**
     * Follows the same two-step flow as showWindowPass, but stores the pattern and marks the
     * pattern lock active in place of the pin.
     */
    public void showWindow(String pattern){

        View view = LayoutInflater.from(context).inflate(R.layout.password_window,null,false);// Empty root view is needed
        final Button btn1 = view.findViewById(R.id.button1);
        final Button btn2 = view.findViewById(R.id.button2);
        result = view.findViewById(R.id.content);
        text1 = view.findViewById(R.id.edit1);

        pw = new PopupWindow(view,MATCH_PARENT,WRAP_CONTENT,true);
        pw.setElevation(5);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        pw.showAtLocation((View) view.findViewById(R.id.mLayout), Gravity.TOP, 0, 40);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                ((Activity) context).finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstTime) {
                    password =  text1.getText().toString();
                    if (password.isEmpty()) {
                        result.setText(context.getString(R.string.text_empty));
                    } else {
                        firstTime = false;
                        btn2.setText(context.getString(R.string.confirm));
                        text1.setText("");
                    }
                } else {
                    confirmation = text1.getText().toString();
                    if (checkData(confirmation, password)) {
                        preference.edit()
                                .putString(context.getString(R.string.preference_password_value), password)
                                .putString(context.getString(R.string.preference_pattern_value), pattern)
                                .putBoolean(context.getString(R.string.preference_pattern_key), true)
                                .putBoolean(context.getString(R.string.preference_pin_key), false)
                                .apply();
                        pw.dismiss();
                        ((Activity) context).finish();

                    }
                }
            }
        });
    }

    /**
     * Returns true only when both strings are non-null and equal. In every other case it writes
     * the mismatch message into result and clears text1, so a show method must have set both
     * fields before this is called.
     */
    private Boolean checkData(String s1, String s2){
        if(s1 != null && s2 != null) {
            if (s1.equals(s2)){
                return true;
            }
        }
        result.setText(context.getString(R.string.pass_no_matches));
        text1.setText("");
        return false;
    }


    /**
     * Compares a typed password with the stored one. On a match it opens MainActivity and finishes
     * the host activity; otherwise the popup stays open and shows a message.
     */
    public void showBackupWindow(){

        // Inflate the view from a predefined XML layout
        View view = LayoutInflater.from(context).inflate(R.layout.password_window,null,false);// Empty root view is needed
        Button btn1 = view.findViewById(R.id.button1);
        Button btn2 = view.findViewById(R.id.button2);
        result = view.findViewById(R.id.content);
        result.setText(context.getString(R.string.memory2));
        TextView textView = view.findViewById(R.id.mText);
        textView.setVisibility(View.GONE);
        EditText text1 = view.findViewById(R.id.edit1);
        pw = new PopupWindow(view,MATCH_PARENT,WRAP_CONTENT,true);
        pw.setElevation(5);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        pw.showAtLocation((View) view.findViewById(R.id.mLayout), Gravity.TOP, 0, 40);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                ((Activity) context).finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored password is read again on each press, so a value changed since the
                // popup opened is the one used. The default value applies when no password has
                // been stored.
                password = preference.getString(context.getString(R.string.preference_password_value), "null458mk");
                // An empty entry is refused before any comparison, so it never counts as a match.
                if(text1.getText().toString().equals("")){
                    result.setText(context.getString(R.string.text_empty));
                } else if(password.equals(text1.getText().toString())){
                    pw.dismiss();
                    context.startActivity(new Intent(context, MainActivity.class));
                    ((Activity) context).finish();
                } else{
                    result.setText(context.getString(R.string.pass_no_matches));
                    text1.setText("");
                }
            }
        });
    }
}
