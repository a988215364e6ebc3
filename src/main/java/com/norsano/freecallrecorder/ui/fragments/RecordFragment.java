/*
 * Shows one list of recorded calls, chosen by the "type" argument as incoming, outgoing or all,
 * grouped under today, yesterday and older header rows. onCreate picks a live RealmResults query
 * and attaches a change listener to it. onCreateView and that listener both copy the results into
 * a plain list, build a new CallViewAdapter through populateAdapter and install it with
 * setAdapter. updateLayouts then shows the empty layout only when the adapter has no rows. The
 * search box in the options menu filters through whichever adapter was built last, and onDestroy
 * removes the listener.
 */
package com.norsano.freecallrecorder.ui.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsano.freecallrecorder.R;
import com.norsano.freecallrecorder.adapter.CallViewAdapter;
import com.norsano.freecallrecorder.manager.RealmManager;
import com.norsano.freecallrecorder.models.CallObject;
import com.norsano.freecallrecorder.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class RecordFragment extends Fragment {
    private static final String TAG = "RecordFragment";

    /**
     * Null when RealmManager.getInstance throws in onCreate; each use below checks for that before
     * copying or refreshing.
     */
    private Realm mRealm = null;
    /**
     * Live Realm query for the chosen call type, read again by onCreateView and by the change
     * listener.
     */
    private RealmResults<CallObject> callObjectRealmResults;
    /**
     * The adapter most recently built by populateAdapter; the search listener reads it on each
     * query, so filtering always acts on the list now on screen.
     */
    private CallViewAdapter mCallViewAdapter = null;

    private RecyclerView mRecyclerView;
    private RelativeLayout emptyLayout;

    public RecordFragment() { }

    /**
     * onCreate reads the type back from the arguments bundle; only call_in_record, all_record and
     * call_out_record select a query.
     */
    public static RecordFragment newInstance(String type) {
        RecordFragment recordFragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        recordFragment.setArguments(args);
        return recordFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_record, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerview);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        emptyLayout = rootView.findViewById(R.id.empty_layout);

        // copyFromRealm gives detached objects in a plain list. populateAdapter removes items from
        // the list it receives, so it needs a mutable copy and not the live results. Without a
        // Realm, the results are copied into an ArrayList instead.
        List<CallObject> callObjectsFromRealm = null;

        if (mRealm != null) {
            callObjectsFromRealm = mRealm.copyFromRealm(callObjectRealmResults);
        }

        if (callObjectsFromRealm == null) {
            callObjectsFromRealm = new ArrayList<>(callObjectRealmResults);
        }

        setAdapter(populateAdapter(mRecyclerView.getContext(), callObjectsFromRealm));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        String type = requireArguments().getString("type");
        try {
            mRealm = RealmManager.getInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            LogUtil.e(TAG, e.toString());
            e.printStackTrace();
        }
        assert type != null;

        // Any other type matches no case and leaves callObjectRealmResults null, so no listener is
        // added below.
        switch (type) {
            case "call_in_record" :
                callObjectRealmResults = RealmManager.getIncomingCalls();
                break;
            case "all_record" :
                callObjectRealmResults = RealmManager.getAllCalls();
                break;
            case "call_out_record" :
                callObjectRealmResults = RealmManager.getOutgoingCalls();
                break;
        }

        // The listener runs after each change to the query's data and rebuilds the whole adapter
        // from a fresh copy rather than updating rows in place. Before onCreateView has run,
        // mRecyclerView is null, so only updateLayouts runs, and it changes nothing because
        // emptyLayout is also still null.
        if (mRealm != null && !mRealm.isClosed() && callObjectRealmResults != null) {
            callObjectRealmResults.addChangeListener(results -> {
                if (mRecyclerView != null) {
                    List<CallObject> realmObjList = null;

                    if (mRealm != null) {
                        realmObjList = mRealm.copyFromRealm(results);
                    }

                    if (realmObjList == null) {
                        realmObjList = new ArrayList<>(results);
                    }
                    setAdapter(populateAdapter(mRecyclerView.getContext(), realmObjList));
                }
                updateLayouts();
            });
        }
    }

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.menu_item, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = null;

        try {
            searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myActionMenuItem != null) {
            searchView = (SearchView) myActionMenuItem.getActionView();
        }
        if (searchView != null) {
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
                EditText searchPlate = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

                searchPlate.setTextColor(getResources().getColor(R.color.white)); // Text / Number color

                ImageView closeIcon = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
                closeIcon.setColorFilter(getResources().getColor(R.color.white));

                ImageView arrowIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
                arrowIcon.setColorFilter(getResources().getColor(R.color.white));


                queryTextListener = new SearchView.OnQueryTextListener() {

                    // Filtering goes through the current adapter's Filter. Returning false when
                    // there is none leaves the text change to SearchView's default handling.
                    public boolean onQueryTextChange(String newText) {
                        Filter filter = mCallViewAdapter.getFilter();
                        if (filter != null) {
                            filter.filter(newText);
                            return true;
                        }
                        return false;
                    }

                    // Same as a text change, but also takes focus off the search field once the
                    // query is submitted.
                    public boolean onQueryTextSubmit(String query) {
                        Filter filter = mCallViewAdapter.getFilter();
                        if (filter != null) {
                            filter.filter(query);
                            searchView.clearFocus();
                            return true;
                        }
                        return false;
                    }
                };
                searchView.setOnQueryTextListener(queryTextListener);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Setting the item view cache to the row count, headers included, lets each row's view stay
     * cached off screen instead of being rebound. Nothing happens before the view exists.
     */
    private void setAdapter(CallViewAdapter callViewAdapter) {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(callViewAdapter);
            mRecyclerView.setItemViewCacheSize(callViewAdapter.getItemCount());
        }
    }

    /**
     * Builds the list shown by the adapter: a "today" header row and calls, then "yesterday", then
     * "older". Calls must arrive newest first, since each section loop stops at the first call
     * from another day. The list passed in is emptied of today's and yesterday's calls. Days are
     * matched by YEAR and DAY_OF_YEAR.
     */
    private CallViewAdapter populateAdapter(Context context, List<CallObject> itemsCallList) {
        // Each day key is year*1000 + day of year. The key is unique per day because a day of year
        // never exceeds 366; for example, day 45 gives year*1000 + 45.
        final Calendar calendar = Calendar.getInstance();
        final int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // Derive yesterday from the calendar so that it wraps correctly at the start of a year
        final Calendar yesterdayCalendar = Calendar.getInstance();
        // On 1 January this gives day 365, or 366 after a leap year, of the year before.
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
        final int yesterday = yesterdayCalendar.get(Calendar.YEAR) * 1000 + yesterdayCalendar.get(Calendar.DAY_OF_YEAR);

        final List<CallObject> callItems = new ArrayList<>();

        if (!itemsCallList.isEmpty()) {
            // The today header is added only when the newest call is from today; otherwise this
            // whole section is skipped.
            calendar.setTime(new Date(itemsCallList.get(0).getBeginTime()));

            if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) == today) {
                callItems.add(new CallObject(true, context.getString(R.string.today)));

                // Removing each matched call from the input list leaves the first call of the next
                // section at index 0.
                for (final Iterator<CallObject> iterator = itemsCallList.iterator(); iterator.hasNext(); ) {
                    CallObject item = iterator.next();
                    calendar.setTime(new Date(item.getBeginTime()));
                    if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) == today) {
                        callItems.add(item);
                        iterator.remove();
                    } else
                        break;
                }
            }
        }

        if (!itemsCallList.isEmpty()) {
            // If no call was from today, the newest call can still open the yesterday section
            // here. A newest call older than yesterday skips straight to the older section.
            calendar.setTime(new Date(itemsCallList.get(0).getBeginTime()));
            if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) == yesterday) {
                callItems.add(new CallObject(true, context.getString(R.string.yesterday)));

                for (final Iterator<CallObject> iterator =  itemsCallList.iterator(); iterator.hasNext(); ) {
                    final CallObject item = iterator.next();
                    calendar.setTime(new Date(item.getBeginTime()));
                    if (calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) == yesterday) {
                        callItems.add(item);
                        iterator.remove();
                    } else
                        break;
                }
            }
        }

        // Whatever remains goes, in arrival order, under one older header. An empty input yields
        // no rows at all, so updateLayouts shows the empty layout.
        if (!itemsCallList.isEmpty()) {
            callItems.add(new CallObject(true, context.getString(R.string.older)));
            callItems.addAll(itemsCallList);
        }

        // Stored so the search listener filters this new list.
        mCallViewAdapter = new CallViewAdapter(context, callItems);
        return mCallViewAdapter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows or hides the empty layout according to the adapter installed during onCreateView.
        updateLayouts();
    }

    /**
     * emptyLayout is shown when there is no adapter or it has zero rows; a header counts as a row.
     * Visibility is set only when it differs from the current state.
     */
    private void updateLayouts() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            if (emptyLayout != null) {
                if (emptyLayout.getVisibility() != View.GONE)
                    emptyLayout.setVisibility(View.GONE);
            }
        } else {
            if (emptyLayout != null) {
                if (emptyLayout.getVisibility() != View.VISIBLE)
                    emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // For the search item, returns false, reporting it as not handled here. Any other item
        // first re-attaches the query listener and then falls through to the default handling.
        if (item.getItemId() == R.id.action_search) {
            return false;
        } else {
            searchView.setOnQueryTextListener(queryTextListener);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "Fragment resume");
        // refresh moves this Realm to the latest committed data, so the change listener fires for
        // writes made while the fragment was not resumed.
        if (mRealm != null && !mRealm.isClosed()) {
            try {
                mRealm.refresh();
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                LogUtil.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Realm is RealmManager's shared instance and stays open for the other screens; only
        // this fragment's listener goes, so the results no longer call back into it.
        if (callObjectRealmResults != null) {
            callObjectRealmResults.removeAllChangeListeners();
        }
    }

}
