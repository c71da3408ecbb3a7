/*
 * Abstract dialog listing VPN servers in a RecyclerView, with a search field and a filter radio
 * group. Subclasses implement onServerChosen, which runs for any server click; the clicked server
 * is not passed on. Radio changes go through ServerListFilterListener to applyFilter, and each
 * search edit re-filters the adapter with the full text. The adapter starts empty, and all servers
 * are added to its items 300 ms after onCreate on the main looper.
 */
package com.valtavo.lib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.App;
import com.valtavo.lib.feature.serverlist.Filter;
import com.valtavo.lib.feature.serverlist.OpenVpnServer;
import com.valtavo.lib.feature.serverlist.ServerListAdapter;
import com.valtavo.lib.feature.serverlist.ServerListAdapterListener;
import com.valtavo.lib.util.DateUtils;

import vpn.turkey.R;

public abstract class ServerListDialog extends AlertDialog  {
    public RecyclerView recyclerView;
    public AppCompatEditText searchEditText;


    public ServerListAdapter adapter;

    public Handler handler;

    public abstract void onServerChosen();

    protected ServerListDialog(Context context) {
        super(context);
    }

    public final void applyFilter(Filter filter) {
        int ordinal = filter.ordinal();
        if (ordinal == 0) {
            throw null;
        }
        if (ordinal == 1) {
            throw null;
        }
        if (ordinal == 2) {
            throw null;
        }
        if (ordinal == 3) {
            throw null;
        }
        adapter.filterServers(null, false);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_server_list);
        recyclerView = findViewById(R.id.dialog_server_list_recycler_view);
        searchEditText = findViewById(R.id.dialog_server_list_edit_text);
        // Hiding the PRO radio button means that filter cannot be picked from this dialog.
        findViewById(R.id.rbPro).setVisibility(View.GONE);
        ((RadioGroup) findViewById(R.id.filterRadioGroup)).setOnCheckedChangeListener(new ServerListFilterListener(this));

        ServerListAdapterListener adapterListener = new ServerListAdapterListener() {
            @Override
            public void onServerClick(OpenVpnServer server) {
                onServerChosen();
            }

            @Override
            public void onBuyProClick() {
            }
        };

        // The adapter's expiry flag comes from DateUtils.isExpired(0), and its pro entries are
        // turned off just below.
        adapter = new ServerListAdapter(adapterListener, DateUtils.isExpired(0), false, null);
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The delayed post runs on the main looper, so the items list is only changed on the UI
        // thread.
        mainHandler.postDelayed(() -> {
            for (OpenVpnServer server:OpenVpnServer.getAllServers(getContext())
            ) {
                adapter.items.add(server);
            }
        },300);


        adapter.showPro = false;
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // On TV, or when the layout has no search field, the field is hidden if present and no
        // text watcher is added.
        if (App.isTv() || searchEditText==null) {
            if (searchEditText!=null) searchEditText.setVisibility(View.GONE);
        } else {
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change filters on the whole current text, not just the edited part.
                    adapter.filterServers(s.toString(), false);
                }
            });
        }

        handler = new Handler();
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the search field inside this AlertDialog bring
            // up the soft keyboard.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        throw null;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        throw null;
    }
}
