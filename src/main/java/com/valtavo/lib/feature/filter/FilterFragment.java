/*
 * Screen where the user picks which installed apps go into a saved filter selection. onViewCreated
 * binds the views, attaches the presenter, wires the save button, the select-all checkbox and a
 * debounced search box, and builds a FilterListAdapter whose selection is the FilteredApps read
 * from SettingPreferences. A background thread then fills the adapter's apps and filteredApps
 * lists and posts AppsLoadedRunnable to the UI thread. The changed flag is shared:
 * AppsChangedListener and SelectAllListener set it, updateState shows it through the save button's
 * alpha, and SaveClickListener reads it to decide whether to persist.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.FilteredApps;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import vpn.turkey.R;

public class FilterFragment extends BaseFragment implements FilterView {
    @Inject
    public Repository repository;
    @Inject
    public Context context;
    @Inject
    public FilterPresenter presenter;
    public FilterListAdapter adapter;
    public TextView appsCountText;
    public TextView selectText;
    public CheckBox selectAllCheckBox;
    public RecyclerView recyclerView;
    public LinearLayout saveButton;
    public AppCompatEditText searchEdit;
    public ProgressBar progressBar;
    /**
     * Set to true by the listeners once the selection is edited; nothing in this class clears it,
     * so the save button stays at full alpha afterwards.
     */
    public boolean changed;
    /**
     * Created in onViewCreated without a Looper argument, so it posts to the thread that runs
     * onViewCreated, the main thread.
     */
    public Handler handler;
    /**
     * The search still waiting to run; kept so the next keystroke can cancel it before posting a
     * new one.
     */
    public Runnable searchRunnable;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_filter_list, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so the presenter is attached only while this
        // view exists.
        this.presenter.detachView();
    }

    /**
     * Hides the soft keyboard for this fragment's window each time it pauses.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.appsCountText = view.findViewById(R.id.fragment_filter_apps_count);
        this.selectText = view.findViewById(R.id.fragment_filter_select_text);
        this.selectAllCheckBox = view.findViewById(R.id.fragment_filter_select_all);
        this.recyclerView = view.findViewById(R.id.fragment_apps_list_recycler_view);
        this.saveButton = view.findViewById(R.id.fragment_filter_save_button);
        this.progressBar = view.findViewById(R.id.fragment_filter_list_progress_bar);
        this.searchEdit = view.findViewById(R.id.fragment_filter_search_edit);
        // Attached after every view field is bound and before the listeners and the adapter are
        // set up.
        this.presenter.attachView(this);
        this.handler = new Handler();
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.selectAllCheckBox.setOnCheckedChangeListener(new SelectAllListener(this));
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                FilterFragment.this.handler.removeCallbacks(FilterFragment.this.searchRunnable);

                // Debounce the search so the list is filtered only after typing pauses
                SearchRunnable runnable = new SearchRunnable(FilterFragment.this, charSequence);
                FilterFragment.this.searchRunnable = runnable;
                // Example: typing three letters 100 ms apart cancels the first two runnables, so a
                // single search runs 300 ms after the third letter.
                FilterFragment.this.handler.postDelayed(runnable, 300L);
            }
        });
        FragmentActivity activity = getActivity();
        SettingPreferences settingPreferences = new SettingPreferences(activity, new Gson());
        // This FilteredApps object becomes the adapter's selection and is edited in place by the
        // row and select-all listeners, then serialized by SaveClickListener.
        FilteredApps filteredApps = settingPreferences.getFilteredApps();
        FilterListAdapter filterListAdapter = new FilterListAdapter();
        filterListAdapter.apps = new ArrayList();
        filterListAdapter.filteredApps = new ArrayList();
        filterListAdapter.selection = filteredApps;
        // A stored filter without an apps collection gets an empty HashSet, so later size,
        // contains, add and clear calls have a collection to work on.
        if (filteredApps.getApps() == null) {
            filteredApps.setApps(new HashSet<>());
        }
        filterListAdapter.context = getActivity();
        this.adapter = filterListAdapter;
        // Row edits reach this fragment only through this listener, which sets changed and calls
        // updateState.
        filterListAdapter.changesListener = new AppsChangedListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        // The spinner is shown before the load starts; it is not hidden anywhere in this method.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        // Both lists are cleared and refilled on this worker thread after the adapter is already
        // on the RecyclerView; the UI hears of the result only through AppsLoadedRunnable.
        new Thread() {
            @Override
            public final void run() {
                // Load the installed apps that may use the network, off the main thread
                FilterListAdapter filterListAdapter = FilterFragment.this.adapter;
                filterListAdapter.apps.clear();
                filterListAdapter.filteredApps.clear();
                List<ApplicationInfo> arrayList = new ArrayList<>();
                Context adapterContext = filterListAdapter.context;
                if (!(adapterContext == null || adapterContext.getPackageManager() == null)) {
                    // With no context or package manager the list stays empty, so the adapter ends
                    // up with no apps.
                    arrayList = adapterContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                }
                for (ApplicationInfo applicationInfo : arrayList) {
                    // Keeps only apps that are granted INTERNET and whose uid is not 0. Null entries and
                    // a missing package manager are skipped.
                    if (!(applicationInfo == null || applicationInfo.packageName == null || adapterContext == null || adapterContext.getPackageManager() == null || adapterContext.getPackageManager().checkPermission(Manifest.permission.INTERNET, applicationInfo.packageName) != PackageManager.PERMISSION_GRANTED || applicationInfo.uid == 0)) {
                        filterListAdapter.apps.add(applicationInfo);
                    }
                }
                if (!(adapterContext == null || adapterContext.getPackageManager() == null)) {
                    try {
                        // Sorting by display label loads each app's label through the package
                        // manager.
                        Collections.sort(filterListAdapter.apps, new ApplicationInfo.DisplayNameComparator(adapterContext.getPackageManager()));
                    } catch (Exception e) {
                        // keep the unsorted order
                    }
                }
                // filteredApps starts as a full copy of apps, in the same sorted order.
                filterListAdapter.filteredApps.addAll(filterListAdapter.apps);
                // If the fragment is no longer attached to an activity, the UI is never told the
                // load finished.
                if (FilterFragment.this.getActivity() != null) {
                    FilterFragment.this.getActivity().runOnUiThread(new AppsLoadedRunnable(FilterFragment.this));
                }
            }
        }.start();
        // Runs before the list has loaded, so the count shows only the packages already in the
        // saved selection.
        updateState();
        // changed is still false on a new fragment, so this gives 0.4.
        this.saveButton.setAlpha(this.changed ? 1.0f : 0.4f);
    }

    /**
     * The count is the size of the selection collection, not of the loaded list, so saved packages
     * not in the list still count; e.g. 3 saved packages render as a bold 3 followed by the apps
     * string. Alpha 1.0 marks unsaved edits, 0.4 means none.
     */
    public final void updateState() {
        this.saveButton.setAlpha(this.changed ? 1.0f : 0.4f);
        this.appsCountText.setText(Html.fromHtml(new StringBuilder("<b>").append(this.adapter.selection.getApps().size()).append("</b> ").append(getResources().getString(R.string.apps)).toString()));
    }
}
