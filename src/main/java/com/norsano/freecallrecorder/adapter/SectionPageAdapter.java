/*
 * Supplies the fragment pages and tab titles for a view pager, one RecordFragment per page. The
 * page count and titles come from the tabs list, while getItem maps each position to a record
 * kind.
 */
package com.norsano.freecallrecorder.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norsano.freecallrecorder.ui.fragments.RecordFragment;

import java.util.List;

public class SectionPageAdapter extends FragmentStatePagerAdapter {

    private List<String> tabs;

    public SectionPageAdapter(FragmentManager fm, int behavior, List<String> tabs) {
        super(fm, behavior);
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 shows call_out_record, position 1 shows all_record, and any other position
        // shows call_in_record, so titles in tabs match only when listed in that order.
        if (position == 0) {
            return RecordFragment.newInstance("call_out_record");

        } else if (position == 1) {
            return RecordFragment.newInstance("all_record");

        } else {
            return RecordFragment.newInstance("call_in_record");
        }

    }

    /**
     * Returning null saves no pager state.
     */
    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }
}
