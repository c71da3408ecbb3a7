/*
 * Screen that shows the server list and its filters, passing user actions to an injected
 * ServerListPresenter, which calls back through the ServerListView methods. onCreateView finds the
 * views and wires the filter panel toggle, the clear button and the radio group. onViewCreated
 * then builds the filter adapter and two server adapters, one flat and one grouped, and picks one
 * through the key_group_by_coutry preference. Only after that does it attach to the presenter, so
 * presenter callbacks find the adapters already built. onDestroyView detaches it again, and server
 * taps are refused while App.isConnected is set.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import vpn.turkey.R;

public class ServerListFragment extends BaseFragment implements ServerListView, View.OnClickListener {

    public static final int ZERO_INDEX = 0;

    @Inject
    public ServerListPresenter presenter;
    @Inject
    public Context context;

    public View filterView;
    public View filterIndicator;
    public View arrowView;

    public ImageView emptyListImage;
    public TextView selectedServicesText;
    public TextView filterClearButton;
    public RadioGroup filterRadioGroup;

    public View filterContainer;
    public RecyclerView serverRecyclerView;
    public RecyclerView filterRecyclerView;
    public Handler handler;

    /**
     * Only one of these two is set on serverRecyclerView, but prepareRefresh writes to both and
     * showServers picks one by preference, so both must exist once the view is created.
     */
    public ServerListAdapter serverAdapter;
    public ServerListAdapter2 groupedAdapter;
    public FilterListAdapter filterAdapter;

    @Inject
    public Repository repository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_list, container, false);

        serverRecyclerView = view.findViewById(R.id.fragment_server_list_recycler_view);
        filterRecyclerView = view.findViewById(R.id.fragment_server_list_filter_list_recycler_view);
        filterContainer = view.findViewById(R.id.fragment_server_list_filter_container);

        filterRadioGroup = view.findViewById(R.id.filterRadioGroup);
        emptyListImage = view.findViewById(R.id.emptyListView);

        filterView = view.findViewById(R.id.filterView);
        arrowView = view.findViewById(R.id.fragment_server_list_arrow);
        selectedServicesText = view.findViewById(R.id.fragment_server_list_selected_services);
        filterIndicator = view.findViewById(R.id.fragment_server_list_filter_indicator);
        // Tapping the indicator toggles the filter panel. GONE becomes VISIBLE with the arrow
        // turned 180 degrees; any other state hides the panel and turns the arrow back to 0.
        filterIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterContainer.getVisibility() == View.GONE) {
                    arrowView.setRotation(180f);
                    filterContainer.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setRotation(0f);
                    filterContainer.setVisibility(View.GONE);
                }
            }
        });
        filterClearButton = view.findViewById(R.id.fragment_server_list_filter_clear);
        filterClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selectedItem means no service is chosen. The adapter is redrawn at
                // once so the highlight clears before the presenter rebuilds the list.
                filterAdapter.selectedItem = "";
                filterAdapter.selectedPosition = -1;
                filterAdapter.notifyDataSetChanged();
                // The reset is forwarded only when a listener is set. The fragment's listener
                // passes it to presenter.clearServiceFilter, which empties the query and rebuilds
                // the list.
                if (filterAdapter.listener != null) {
                    filterAdapter.listener.onFilterReset();
                }
            }
        });
        // Each radio id maps to one Filter. An id matching none of the four, such as -1 when the
        // check is cleared, leaves the presenter's filter unchanged; setFilter rebuilds the list
        // at once.
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbAll) {
                    presenter.setFilter(Filter.ALL);
                }
                if (checkedId == R.id.rbPro) {
                    presenter.setFilter(Filter.PRO);
                }
                if (checkedId == R.id.rbFree) {
                    presenter.setFilter(Filter.FREE);
                }
                if (checkedId == R.id.rbFast) {
                    presenter.setFilter(Filter.FAST);

                }
            }
        });
        // The no-argument Handler binds to the Looper of the thread that runs onCreateView.
        this.handler = new Handler();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached together with the view and attached again in the next
        // onViewCreated.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from this fragment's window. getView() is still non-null here
        // because onPause runs before the view is destroyed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        ((NavigationActivity) getActivity()).showRemoveAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((NavigationActivity) getActivity()).showRemoveAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SettingPreferences pref = new SettingPreferences(getActivity(), new Gson());

        this.filterAdapter = new FilterListAdapter();
        this.filterAdapter.listener = new FilterListAdapter.OnFilterListener() {
            @Override
            public void onFilterSelected(String name) {
                presenter.selectService(name);
            }

            @Override
            public void onFilterReset() {
                presenter.clearServiceFilter();
            }
        };

        // Both adapters' listeners apply the same rule. While connected, a message refuses the
        // choice; otherwise the presenter decides between the dashboard and the pro dialog. For a
        // server whose status isn't PRO, the activity is also told that a free server was picked,
        // and any exception from that cast or call is printed and skipped.
        ServerListAdapter.OnItemClickListener clickListener = new ServerListAdapter.OnItemClickListener() {
            @Override
            public void onServerClick(Server server) {
                if (App.isConnected)
                    showMessage(getActivity(), "Disconnect before select");
                else {
                    presenter.selectServer(server);
                    try {
                        if (server.getStatus() != (Status.PRO))
                            ((NavigationActivity) getActivity()).onFreeServerSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFavoriteClick(Server server) {
                presenter.toggleFavorite(server);
            }
        };
        this.repository.getProState();
        // Passes the click listener, whether the stored last update time counts as recent, the
        // key_sort_by_ping flag (true when unset), the saved selected server, and false.
        this.serverAdapter = new ServerListAdapter(clickListener, DateUtils.isRecent(pref.getLastUpdateTime()), pref.sharedPreferences.getBoolean("key_sort_by_ping", true), pref.getSelectedServer(), false);

        ServerListAdapter2.OnItemClickListener onItemClickListener = new ServerListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(Server item) {
                if (App.isConnected)
                    showMessage(getActivity(), "Disconnect before select");
                else {
                    presenter.selectServer(item);
                    try {
                        if (item.getStatus() != (Status.PRO))
                            ((NavigationActivity) getActivity()).onFreeServerSelected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFavoriteClick(Server item) {
                presenter.toggleFavorite(item);
            }
        };
        this.repository.getProState();
        // Built like the flat adapter, but without the sort-by-ping flag.
        this.groupedAdapter = new ServerListAdapter2(onItemClickListener, DateUtils.isRecent(pref.getLastUpdateTime()), pref.getSelectedServer(), false);
        serverRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        filterRecyclerView.setAdapter(filterAdapter);
        // key_group_by_coutry (false when unset) selects the grouped adapter. showServers reads
        // the same key, so data goes to whichever adapter is on screen.
        serverRecyclerView.setAdapter(pref.sharedPreferences.getBoolean("key_group_by_coutry", false) ? groupedAdapter : serverAdapter);
        // attachView subscribes to the server stream, so it runs only after all three adapters are
        // set up.
        this.presenter.attachView(this);
    }

    @Override
    public void showServers(List servers) {
        // Results can arrive after the fragment has left its activity; getActivity() is then null
        // and the update is dropped. The empty image shows only when the list has zero servers.
        if (getActivity() != null) {
            SettingPreferences pref = new SettingPreferences(getActivity(), new Gson());
            if (pref.sharedPreferences.getBoolean("key_group_by_coutry", false))
                this.groupedAdapter.groupServers(servers, true);
            else
                this.serverAdapter.setServers(servers, true);
            this.emptyListImage.setVisibility(servers.size() != 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showServiceFilters(ArrayList<String> services) {
        if (getActivity() != null) {
            // The filter bar stays hidden for a null or empty list. Otherwise the adapter items
            // are replaced and the bar is shown.
            int visibility = View.GONE;
            if (!(services == null || services.isEmpty())) {
                this.filterAdapter.items.clear();
                this.filterAdapter.items.addAll(services);
                this.filterAdapter.notifyDataSetChanged();
                visibility = View.VISIBLE;
            }
            this.filterView.setVisibility(visibility);
        }
    }

    @Override
    public void updateFilterCount(int count) {
        // A count of 0 hides the clear button and uses the plain name colour; any other count
        // shows the button with the selected colour. The presenter sends 1 while a service query
        // is set, so services_selected is formatted with "1".
        this.filterClearButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        this.selectedServicesText.setTextColor(getResources().getColor(count == 0 ? R.color.colorFilterName : R.color.colorFilterNameSelected));
        this.selectedServicesText.setText(getString(R.string.services_selected, count + ""));
    }

    @Override
    public void prepareRefresh() {
        // Both adapters get showPing, so a later switch of adapter keeps it. The presenter calls
        // this only for refreshed data, just before showServers.
        this.serverAdapter.showPing = true;
        this.groupedAdapter.showPing = true;
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void openDashboard(String serverIp) {
        // Opens DashboardFragment with the server IP under argument_server_ip, then sets the
        // toolbar title and marks the connection menu item as selected.
        NavigationActivity activity = (NavigationActivity) getActivity();
        Bundle bundle = new Bundle();
        bundle.putString("argument_server_ip", serverIp);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(bundle);
        activity.openFragment(fragment);
        activity.toolbarTitle.setText(R.string.connection_title);
        activity.setSelectedItem(activity.connectionItem);
    }

    @Override
    public void showNetworkError() {
        showMessageResource(getActivity(), R.string.network_error);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Hands the server to the activity's connectToServer. The presenter calls this when a FREE
     * user picks a server whose status isn't FREE.
     */
    @Override
    public void showProDialog(Server server) {
        ((NavigationActivity) getActivity()).connectToServer(server);
    }

    @Override
    public void hideLoading() {
        // Calls the activity's onAdClosed; any exception, such as one from a null host or one that
        // isn't a NavigationActivity, is ignored.
        try {
            ((NavigationActivity) getActivity()).onAdClosed();
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoading() {
        // Called by the presenter when a FAST filter starts pinging, and it calls the activity's
        // hideMenu. Exceptions are ignored here as they are in hideLoading.
        try {
            ((NavigationActivity) getActivity()).hideMenu();
        } catch (Exception e) {
        }
    }
}
