/*
 * Wraps one Dialog styled MyDialogPop, with a transparent background and no title. It is created
 * in the constructor and reused for every show. showDeleteDialog fills it with the dialog_exit
 * layout, shows it and sizes it to a share of the screen, and dismiss closes it. The context must
 * be an Activity for the dialog to appear.
 */
package com.norsano.freecallrecorder.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norsano.freecallrecorder.R;

import java.util.Objects;

@SuppressWarnings("FieldCanBeLocal")
public class LoginUtility {
    private Context context;
    private static final int POPSTYLE = R.style.MyDialogPop;

    private Dialog dialog;

    public LoginUtility(Context context) {
        this.context = context;
        dialog = new Dialog(context, POPSTYLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView, which this class first calls
        // later, in showDeleteDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        try {
            // Nothing is shown while the activity is finishing. A context that is not an Activity
            // throws ClassCastException, which is caught and printed, and the dialog is not shown.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog first and then sizes its window to 90% of the screen width and 38% of its
     * height. For example, a 1080x2340 px screen gives 972x889.
     */
    private void showChangedDialog() {
        showDialog();
        try {
            int maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.38);
            Objects.requireNonNull(dialog.getWindow()).setLayout(maxWidth, maxHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDeleteDialog(View.OnClickListener action, String title) {

        View doneView = View.inflate(context, R.layout.dialog_exit, null);
        dialog.setContentView(doneView);
        // Because the dialog is not cancelable, the back key and outside touches do not close it;
        // only the buttons can.
        dialog.setCancelable(false);
        Button btnYes = doneView.findViewById(R.id.btn_yes);
        TextView text = doneView.findViewById(R.id.text);
        text.setText(title);
        // The yes button runs only the caller's action and does not dismiss the dialog here. The
        // action must call dismiss itself if the dialog should close.
        btnYes.setOnClickListener(action);
        Button btnNo = doneView.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(v -> dismiss());
        showChangedDialog();
    }
}
