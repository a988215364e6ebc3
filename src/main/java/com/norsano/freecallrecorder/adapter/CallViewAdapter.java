/*
 * Shows recorded calls in a RecyclerView, where header rows carry a title and item rows show the
 * caller, start time and call type, with play and share buttons. A search filter builds a narrowed
 * copy of the full list, and the rows are then bound from that copy. A long press starts an action
 * mode for multi-selection. Selection is stored in each CallObject's selected flag, and the count,
 * headerCount and isMultiSelected fields are kept in step by the click handlers, the action mode
 * callback and setMultiSelect. Sharing hands files out through a FileProvider, and deleting
 * removes each file and its Realm record after a confirmation dialog.
 */
package com.norsano.freecallrecorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.models.CallerData;
import com.norsano.freecallrecorder.ui.activities.CallDetails;
import com.norsano.freecallrecorder.ui.activities.RecordPlayActivity;
import com.norsano.freecallrecorder.util.AppUtil;
import com.norsano.freecallrecorder.util.LoginUtility;

import eu.davidea.flipview.FlipView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Rows actually shown and indexed by position; this starts as the same list object as
     * mCallObjectList and is replaced by each published search result.
     */
    private List<CallObject> mCallObjectFilteredList;
    /**
     * Full source list that every search reads. While no narrowed result is shown, removeItem and
     * restoreItem change it too, because both fields then point to one list.
     */
    private List<CallObject> mCallObjectList;
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * Both views are assigned when the action mode view is inflated in onCreateActionMode and are
     * only touched while multi-select is on.
     */
    private TextView countTv;
    private CheckBox checkBox;

    /**
     * Number of selected item rows. setMultiSelect(true) resets it to 0, and each tap in
     * multi-select mode moves it by one.
     */
    private int count = 0;
    private ActionMode mActionMode;
    private boolean isMultiSelected = false;
    private boolean isAllItemSelected = false;
    /**
     * Number of header rows in the shown list, used to turn the list size into a count of
     * selectable rows.
     */
    private int headerCount = 0;

    public CallViewAdapter(Context context, List<CallObject> mCallObjectFilteredList) {
        this.context = context;
        this.mCallObjectFilteredList = mCallObjectFilteredList;
        this.mCallObjectList = mCallObjectFilteredList;

        // Counted from the list given here and again for each search result; selection totals
        // below subtract it from the current list size.
        headerCount = getHeaderCount();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows and call rows use different layouts, and getItemViewType picks the type from
        // CallObject.isHeader().
        if (viewType == VIEW_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_view_header, parent, false);
            return new HeaderViewHolder(headerView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_view, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final CallObject data = mCallObjectFilteredList.get(position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleTextView.setText(data.getHeaderTitle());

        } else {

            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Selection is redrawn from the model on every bind, because a recycled row may have
            // shown a selected call before; the flip view turns and the background switches to
            // match.
            if (data.isSelected()) {
                itemHolder.profile.flip(true);
                itemHolder.selectableView.setBackgroundResource(R.drawable.abc_selactable_view_state_pressed);
            } else {
                itemHolder.profile.flip(false);
                itemHolder.selectableView.setBackgroundResource(R.drawable.abc_selectable_view_background);
            }

            final String phoneNumber = data.getPhoneNumber();

            // A recycled row drops the photo of the call it showed before; the lookup below sets
            // this call's photo when its contact has one.
            itemHolder.profile.setFrontImageBitmap(null);
            // A blank or missing number skips the contact lookup and shows the unknown label.
            // Otherwise the resolved name is also written back into the CallObject, and the search
            // filter later matches names against that stored name.
            if (phoneNumber != null && !phoneNumber.trim().isEmpty()) {
                CallerData callerData = AppUtil.getContactName(context, phoneNumber);

                itemHolder.callerName.setText(callerData.getCorrespondentName());
                data.setName(callerData.getCorrespondentName());

                if (callerData.getBitmapImage() != null) {
                    itemHolder.profile.setFrontImageBitmap(callerData.getBitmapImage());
                }
            } else {
                itemHolder.callerName.setText(itemHolder.itemView.getContext().getString(R.string.unknown));
            }

            // Uses a 12-hour pattern with an AM/PM marker or a 24-hour pattern, following the
            // device setting. If formatting throws, timeStr stays null and the N/A text is shown.
            String timeStr = null;
            if (!DateFormat.is24HourFormat(context)) {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a - E dd/MM/yy", Locale.getDefault());
                    timeStr = dateFormat.format(data.getBeginTime());

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss - E dd/MM/yy", Locale.getDefault());
                    timeStr = dateFormat.format(data.getBeginTime());
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            itemHolder.time.setText(timeStr == null ? "Begin date & time: N/A" : timeStr);

            // Type 0 gets the ic_out icon, and any other value gets ic_in.
            if (data.getTypeCall() == 0) {
                itemHolder.callTypeIcon.setImageResource(R.drawable.ic_out);
            } else {
                itemHolder.callTypeIcon.setImageResource(R.drawable.ic_in);
            }

            // Listeners are set again on every bind so that they capture this position's
            // CallObject rather than one from an earlier bind of the same holder.
            itemHolder.share.setOnClickListener(view -> shareCall(data.getOutputFile()));
            itemHolder.play.setOnClickListener(v -> startPlayRecord(data.getId()));

            itemHolder.selectableView.setOnClickListener(view -> {
                // In multi-select mode a tap toggles this row and updates the counter; outside
                // that mode it opens the call's details screen.
                if (isMultiSelected) {
                    if (data.isSelected()) {
                        count--;
                    } else {
                        count++;
                    }

                    data.setSelected(!data.isSelected());
                    countTv.setText(String.format(Locale.getDefault(), "%d %s", count, context.getString(R.string.selected)));

                    // Deselecting the last row ends the action mode, and its onDestroyActionMode
                    // clears every selected flag.
                    if (count == 0) {
                        setMultiSelect(false);
                    }

                    // Example: 10 rows, of which 2 are headers and 8 are selected, gives 10 - 2 ==
                    // 8, so the select-all box is checked.
                    isAllItemSelected = (mCallObjectFilteredList.size() - headerCount) == count;
                    checkBox.setChecked(isAllItemSelected);

                    // The row's current position, as rows may have moved since it was bound.
                    notifyItemChanged(holder.getBindingAdapterPosition());
                } else {
                    openCallDetails(itemHolder.itemView.getContext(), data.getId());
                }
            });

            itemHolder.selectableView.setOnLongClickListener(view -> {
                // The first long press starts the action mode, where setMultiSelect resets count
                // to 0, and then selects this row so the counter reads 1. Later long presses
                // toggle the row the same way a tap does.
                if (!isMultiSelected) {
                    setMultiSelect(true);
                    data.setSelected(true);
                    count++;
                    countTv.setText(String.format(Locale.getDefault(), "%d %s", count, context.getString(R.string.selected)));

                } else {
                    if (data.isSelected()) {
                        count--;
                    } else {
                        count++;
                    }

                    data.setSelected(!data.isSelected());
                    countTv.setText(String.format(Locale.getDefault(), "%d %s", count, context.getString(R.string.selected)));

                    if (count == 0) {
                        setMultiSelect(false);
                    }
                }

                isAllItemSelected = (mCallObjectFilteredList.size() - headerCount) == count;
                checkBox.setChecked(isAllItemSelected);

                notifyItemChanged(holder.getBindingAdapterPosition());
                return true;
            });
        }
    }

    /**
     * Removes the row by adapter position. While no search result is shown, this also removes it
     * from the full list, because both fields share one list.
     */
    public void removeItem(int position) {
        mCallObjectFilteredList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserts the item back at the given position, for example to undo removeItem; the position
     * must lie in 0..size.
     */
    public void restoreItem(CallObject item, int position) {
        mCallObjectFilteredList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * The call's id travels under the "id" extra. If the activity cannot be started, the exception
     * is only printed.
     */
    private void openCallDetails(Context context, long id) {
        Intent openCallDetails = new Intent(context, CallDetails.class);
        openCallDetails.putExtra("id", id);

        try {
            context.startActivity(openCallDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the player with the same "id" extra that the details screen receives.
     */
    private void startPlayRecord(long id) {
        Intent startPlay = new Intent(context, RecordPlayActivity.class);
        startPlay.putExtra("id", id);

        try {
            context.startActivity(startPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {

        return mCallObjectFilteredList.get(position).isHeader() ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return mCallObjectFilteredList.size();
    }

    /**
     * The id is simply the position, so it does not stay with a call when rows are removed or
     * filtered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.adapter_view_header_title);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView callerName;
        private final ImageView play;
        private final ImageView share;
        private final TextView time;
        private final ImageView callTypeIcon;
        private final FlipView profile;
        private final RelativeLayout selectableView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            callerName = itemView.findViewById(R.id.contact_name);
            play = itemView.findViewById(R.id.play_button);
            time = itemView.findViewById(R.id.time);
            callTypeIcon = itemView.findViewById(R.id.call_icon_state);
            share = itemView.findViewById(R.id.menu_cardView);
            profile = itemView.findViewById(R.id.profile_name);
            selectableView = itemView.findViewById(R.id.layout_root);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or blank query restores the full list; otherwise header rows are dropped
                // and calls match by phone or stored name.
                // This runs on a worker thread, so the list the rows are bound from is only
                // replaced in publishResults.
                String charString = constraint != null ? constraint.toString() : null;
                List<CallObject> calls;
                if (charString == null || charString.trim().isEmpty()) {
                    calls = mCallObjectList;
                } else {
                    List<CallObject> filteredCalls = new ArrayList<>();

                    // Header rows are left out of any non-blank search result, so headerCount
                    // becomes 0 once such a result is published.
                    for (CallObject row : mCallObjectList) {
                        if (row.isHeader()) {
                            continue;
                        }

                        // here we are looking for name or phone number match

                        //---------if filter is number-------------------------------
                        String phone = row.getPhoneNumber();
                        if (phone != null && !phone.trim().isEmpty()) {

                            // A phone match adds the row and skips the name test, so a row that
                            // matches both is added only once.
                            if (phone.toLowerCase(Locale.getDefault()).contains(charString.toLowerCase(Locale.getDefault()))) {
                                filteredCalls.add(row);
                                continue;
                            }
                        }

                        //------------if filter is name-------------------------------------
                        String name = row.getName();
                        if (name != null && !name.trim().isEmpty()) {

                            // This is a case-insensitive substring test in the default locale: the
                            // query "AB" matches the name "cab".
                            if (name.toLowerCase(Locale.getDefault()).contains(charString.toLowerCase(Locale.getDefault()))) {
                                filteredCalls.add(row);
                            }
                        }
                    }

                    calls = filteredCalls;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = calls;
                filterResults.count = calls.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList. That holds for filteredCalls, and on a blank
                // query for mCallObjectList only when the constructor was given one. headerCount
                // is recomputed so that selection totals fit the new rows.
                mCallObjectFilteredList = ((ArrayList<CallObject>) results.values);
                headerCount = getHeaderCount();
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shares one recording through the app's FileProvider, whose authority is the package name
     * plus ".provider". If the file is missing, the method returns without sharing.
     */
    private void shareCall(String callPath) {
        File file = new File(callPath);
        if (!file.exists()) {
            return;
        }

        Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, path);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    /**
     * Builds one content Uri per selected call for ACTION_SEND_MULTIPLE. If any file is missing,
     * the method returns before the chooser opens, so nothing is shared; other exceptions are
     * printed.
     */
    private void shareCalls(ArrayList<CallObject> items) {
        try {
            ArrayList<Uri> fileUriList = new ArrayList<>();

            for (CallObject item : items) {
                File file = new File(item.getOutputFile());
                if (!file.exists()) {
                    return;
                }

                fileUriList.add(FileProvider.getUriForFile(context, (context.getPackageName() + ".provider"), file));
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.setType("audio/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUriList);
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same insertion as restoreItem.
     */
    public void restoreItems(CallObject item, int position) {
        mCallObjectFilteredList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Deletion waits for the dialog's confirm button, whose listener deletes the captured list and
     * then dismisses the dialog.
     */
    private void confirmDelete(final ArrayList<CallObject> audioArrayList) {
        final LoginUtility util = new LoginUtility(context);

        util.showDeleteDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCalls(audioArrayList);
                util.dismiss();
            }
        }, context.getString(R.string.confirm_delete_text));
    }

    /**
     * For each call, this deletes the recording file, removes its Realm record by id and removes
     * the row from the shown list by object. An exception on one call is printed and the loop
     * moves on. The list is redrawn once at the end.
     */
    private void deleteCalls(ArrayList<CallObject> calls) {
        for (CallObject call : calls) {
            try {
                File file = new File(call.getOutputFile());
                file.delete();
                RealmManager.delete(call.getId());
                mCallObjectFilteredList.remove(call);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notifyDataSetChanged();

    }

    /**
     * Drives the contextual bar: it builds a custom view with share, delete, count and select-all
     * controls, and on exit it clears all selection.
     */
    ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        private ImageView share;
        private ImageView delete;

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the custom action mode view
            View customNav = LayoutInflater.from(context).inflate(R.layout.abc_action_mode_item, null);

            share = customNav.findViewById(R.id.action_mode_share);
            delete = customNav.findViewById(R.id.action_mode_delete);
            countTv = customNav.findViewById(R.id.action_mode_count);
            checkBox = customNav.findViewById(R.id.action_mode_check);

            // Collects the selected rows, skipping headers that select-all may have flagged, and
            // shares them if there are any. It always closes the mode, which clears the flags only
            // after the list has been built.
            share.setOnClickListener(view -> {
                ArrayList<CallObject> objects = new ArrayList<>();

                for (CallObject item : mCallObjectFilteredList) {
                    if (item.isSelected()) {
                        if (!item.isHeader()) {
                            objects.add(item);
                        }
                    }
                }

                if (!objects.isEmpty()) {
                    shareCalls(objects);
                }

                mActionMode.finish();
            });

            // Builds the list the same way. Closing the mode right away does not affect deletion,
            // because confirmDelete keeps that list for the dialog's confirm button.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<CallObject> objects = new ArrayList<>();

                    for (CallObject item : mCallObjectFilteredList) {
                        if (item.isSelected()) {
                            if (!item.isHeader()) {
                                objects.add(item);
                            }
                        }
                    }

                    if (!objects.isEmpty()) {
                        confirmDelete(objects);
                    }

                    mActionMode.finish();
                }
            });

            // The box's new checked state selects or clears every row in the shown list.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = checkBox.isChecked();
                    select(isChecked);
                }
            });

            mode.setCustomView(customNav);
            return true;
        }

        // Sets every row, headers included, to the given state. count becomes the number of
        // non-header rows when checking and 0 when clearing, and the label shows that number or a
        // blank. Example: checking 12 rows with 3 headers gives count 9 and "9 selected".
        private void select(boolean isChecked) {
            int itemCount = 0;
            for (CallObject item : mCallObjectFilteredList) {
                item.setSelected(isChecked);

                if (!item.isHeader()) {
                    itemCount++;
                }
            }

            count = isChecked ? mCallObjectFilteredList.size() - headerCount : 0;
            isAllItemSelected = !isAllItemSelected;
            countTv.setText(isChecked ? String.format("%s %s", itemCount, context.getString(R.string.selected)) : " ");

            notifyDataSetChanged();
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving the mode by any path clears every row's flag and the multi-select flag.
            // count is left as it is and is reset by the next setMultiSelect(true).
            for (CallObject item : mCallObjectFilteredList) {
                item.setSelected(false);
            }
            isMultiSelected = false;
            notifyDataSetChanged();
        }
    };

    /**
     * Turning the mode on requires context to be an AppCompatActivity because of the cast. Turning
     * it off finishes the stored mode, and that mode's onDestroyActionMode does the clearing.
     */
    private void setMultiSelect(boolean status) {
        if (status) {
            mActionMode = ((AppCompatActivity) context).startSupportActionMode(mActionModeCallback);
            isMultiSelected = true;
            count = 0;
        } else {
            mActionMode.finish();
            isMultiSelected = false;
        }
    }

    /**
     * Counts the header rows in the shown list, not in the full one.
     */
    private int getHeaderCount() {
        int count = 0;
        for (CallObject item : mCallObjectFilteredList) {
            if (item.isHeader()) {
                count++;
            }
        }
        return count;
    }

}
