/*
 * Shows a row of filter flags, keeps track of the chosen one and reports picks to an
 * OnFilterListener. Tapping a row that is not selected stores its position and string, calls
 * onFilterSelected, then redraws every row. After the redraw, only rows whose string equals
 * selectedItem show the stroked background and the check mark. Tapping the selected row calls
 * onFilterReset instead. Each image is loaded by Glide from the service image base URL plus the
 * item string, with a dark variant chosen from the app's night-mode setting.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;

import java.util.ArrayList;

import vpn.turkey.R;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Filter strings in display order; callers fill this list directly and must notify the adapter
     * themselves.
     */
    public final ArrayList<String> items = new ArrayList<>();
    public OnFilterListener listener;
    /**
     * Highlighting compares strings rather than positions, so if the list has duplicate entries,
     * picking one highlights all of them.
     */
    public String selectedItem = "";
    /**
     * -1 means nothing has been picked yet, so the first tap on any row takes the selection
     * branch.
     */
    public int selectedPosition = -1;

    @Override
    public final @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_filter_list_item, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        viewHolder.container = view.findViewById(R.id.container);
        viewHolder.image = view.findViewById(R.id.adapter_server_filter_image);
        viewHolder.checkImage = view.findViewById(R.id.adapter_server_filter_check);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final FilterViewHolder holderView = (FilterViewHolder) holder;
        // The position is captured when the row is bound; the range check below guards the list
        // lookup before it is stored.
        holderView.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On a reset only the listener is told; selectedPosition and selectedItem keep
                // their values, so the row stays highlighted until the owner changes them.
                if (selectedPosition == position)
                {
                    if (listener != null)
                    {
                        listener.onFilterReset();
                    }
                }
                else if (position >= 0 && position < items.size())
                {
                    selectedPosition = position;
                    selectedItem = items.get(selectedPosition);
                    if (listener != null)
                    {
                        listener.onFilterSelected(selectedItem);
                    }
                    // A full refresh is needed because the previously selected row must also lose
                    // its highlight.
                    notifyDataSetChanged();
                }
            }
        });

        if (items.get(position).equals(selectedItem))
        {
            holderView.container.setBackgroundResource(R.drawable.bkg_white_corners_stroked_primary);
            holderView.checkImage.setVisibility(View.VISIBLE);
        }
        else
        {
            holderView.container.setBackgroundResource(R.drawable.bkg_white_corner);
            holderView.checkImage.setVisibility(View.GONE);
        }

        // For an item "x" the URL is base + "x.png" in light mode and base + "x_dark.png" in dark
        // mode. Dark is used when the default night mode is forced to YES, or when it is not
        // forced to NO and the application's current configuration reports night.
        String flagName = items.get(position);
        // Dark theme uses the "_dark" variant of the image
        Glide.with(App.instance.getApplicationContext())
                .load(new SettingPreferences(App.instance, new Gson()).getServiceImagesUrl() + flagName + (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES || (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO && (App.instance.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) ? "_dark" : "") + ".png")
                .into(holderView.image);
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    public interface OnFilterListener
    {
        void onFilterSelected(String filter);

        void onFilterReset();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder
    {
        public View container;
        public ImageView image;
        public ImageView checkImage;

        public FilterViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
