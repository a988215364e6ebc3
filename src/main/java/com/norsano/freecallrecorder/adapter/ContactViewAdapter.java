/*
 * Lists contacts with name, number and photo in a RecyclerView and reports a tapped row's name and
 * number to an OnContactSelected listener. A search filter narrows the full list into a separate
 * list that the rows are bound from, and a blank query puts the full list back. Both lists start
 * as the same object passed to the constructor.
 */
package com.norsano.freecallrecorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.interfaces.OnContactSelected;
import com.norsano.freecallrecorder.models.Contact;
import com.norsano.freecallrecorder.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Rows shown and indexed by position, replaced by each published search result.
     */
    private List<Contact> mContactFilteredList;
    /**
     * Full list that every search reads from.
     */
    private List<Contact> mContactList;
    /**
     * May be null, in which case row taps do nothing.
     */
    private OnContactSelected onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String name, String number);
    }

    public ContactViewAdapter(Context context, List<Contact> mContactFilteredList, OnContactSelected onItemClickListener) {
        this.mContactFilteredList = mContactFilteredList;
        this.mContactList = mContactFilteredList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Contact data = mContactFilteredList.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.nameTextView.setText(data.getContactName());
        itemHolder.numberTextView.setText(data.getPhoneNumber());

        // The image is looked up on every bind; without one the row gets the layout's
        // placeholder back, as a recycled row may still show another contact's photo.
        Bitmap bitmap = AppUtil.getContactImage(context, data.getPhoneNumber());
        if (bitmap != null) {
            itemHolder.profileImage.setImageBitmap(bitmap);
        } else {
            itemHolder.profileImage.setImageResource(R.color.colorPrimary);
        }


        // Clicks are dropped when no listener was given.
        itemHolder.rootLayout.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data.getContactName(), data.getPhoneNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContactFilteredList.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint != null ? constraint.toString() : null;
                // A null or blank query restores the full list; otherwise rows match by phone
                // number first, then by contact name. This runs on a worker thread, so the list
                // the rows are bound from is only replaced in publishResults.
                List<Contact> contacts;
                if (charString == null || charString.trim().isEmpty()) {
                    contacts = mContactList;
                } else {
                    List<Contact> filteredContacts = new ArrayList<>();

                    // There are no header rows here, so every contact is tested.
                    for (Contact row : mContactList) {
                        // here we are looking for name or phone number match

                        //---------if filter is number-------------------------------
                        String phone = row.getPhoneNumber();
                        if (phone != null && !phone.trim().isEmpty()) {

                            // This is a case-insensitive substring test in the default locale. A
                            // phone match skips the name test, so a contact is added at most once.
                            if (phone.toLowerCase(Locale.getDefault()).contains(charString.toLowerCase(Locale.getDefault()))) {
                                filteredContacts.add(row);
                                continue;
                            }
                        }

                        //------------if filter is name-------------------------------------
                        String name = row.getContactName();
                        if (name != null && !name.trim().isEmpty()) {

                            // The query "AN" matches any name containing "an" in any case.
                            if (name.toLowerCase(Locale.getDefault()).contains(charString.toLowerCase(Locale.getDefault()))) {
                                filteredContacts.add(row);
                            }
                        }
                    }

                    contacts = filteredContacts;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contacts;
                filterResults.count = contacts.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList. That holds for filteredContacts, and on a blank
                // query only when the constructor's list is one.
                mContactFilteredList = ((ArrayList<Contact>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameTextView;
        private final TextView numberTextView;
        private final ImageView profileImage;
        private final RelativeLayout rootLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.item_name);
            numberTextView = itemView.findViewById(R.id.item_number);
            profileImage = itemView.findViewById(R.id.item_flag);
            rootLayout = itemView.findViewById(R.id.item_root);
        }
    }
}
