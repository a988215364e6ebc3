package app.recorder.common.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.norsano.freecallrecorder.service.DisplayRecordService;

/**
 * "No" of the floating player's delete confirm: keeps the recording, takes the confirm overlay
 * off the screen and stops the player (its controls were removed when the confirm was shown).
 */
public class DeleteNoListener implements View.OnClickListener {

    protected final DisplayRecordService service;
    private final LinearLayout dialog;

    public DeleteNoListener(DisplayRecordService service, LinearLayout dialog) {
        this.service = service;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        service.windowManager.removeView(dialog);
        service.stopSelf();
    }
}
