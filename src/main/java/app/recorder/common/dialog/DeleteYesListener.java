package app.recorder.common.dialog;

import android.view.View;
import android.widget.LinearLayout;

import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.service.DisplayRecordService;
import com.norsano.freecallrecorder.util.FileHelper;

/**
 * "Yes" of the floating player's delete confirm: deletes the recording the player holds, its file
 * and its stored record, then closes like "No".
 */
public class DeleteYesListener extends DeleteNoListener {

    public DeleteYesListener(DisplayRecordService service, LinearLayout dialog) {
        super(service, dialog);
    }

    @Override
    public void onClick(View view) {
        CallObject record = RealmManager.getInstance().where(CallObject.class)
                .equalTo("mOutputFile", service.filePath).findFirst();
        FileHelper.deleteItem(service, record);
        super.onClick(view);
    }
}
