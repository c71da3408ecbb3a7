/*
 * RecyclerView adapter that shows one row per ApplicationInfo in apps, with its label, icon and a
 * checkbox. Each checkbox is checked when the package name is in selection, the FilteredApps
 * object shared with FilterFragment, SaveClickListener and SelectAllListener. FilterFragment fills
 * apps and filteredApps from a background thread, and rows are built from apps only. Every bind
 * gives the checkbox a new AppCheckClickListener holding this adapter, the holder and the app.
 * FilterFragment sets changesListener to an AppsChangedListener.
 */
package com.valtavo.lib.feature.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.data.pojo.FilteredApps;

import java.util.ArrayList;

import vpn.turkey.R;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListViewHolder> {
    /**
     * Raw list holding ApplicationInfo items; positions index into it and callers cast each
     * element.
     */
    public ArrayList apps;
    public Context context;
    public ArrayList filteredApps;
    public OnCahgesListener changesListener;
    public FilteredApps selection;

    public class FilterListViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox selectBox;

        public FilterListViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final int getItemCount() {
        // The row count follows apps, the full loaded list, not filteredApps.
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(FilterListViewHolder viewHolder, int position) {
        // Holders may be recycled, so every field set below must be set again for each position.
        final ApplicationInfo applicationInfo = (ApplicationInfo) this.apps.get(position);
        String label = "";
        if (applicationInfo != null && this.context != null) {
            try {
                if (this.context.getPackageManager() != null && applicationInfo.loadLabel(this.context.getPackageManager()) != null) {
                    label = applicationInfo.loadLabel(this.context.getPackageManager()).toString();
                }
            } catch (Exception e) {
                // fall back to the package name
            }
        }
        // The package name is used when the context is null, the label lookup throws, or the label
        // is empty.
        if (label.isEmpty()) {
            label = applicationInfo.packageName;
        }
        viewHolder.nameView.setText(label);
        // Unlike the label, the icon lookup has no null guard or catch around it.
        viewHolder.iconView.setImageDrawable(applicationInfo.loadIcon(this.context.getPackageManager()));
        final CheckBox checkBox = viewHolder.selectBox;
        // Each checkbox is tagged with the package name of the row it is currently bound to.
        checkBox.setTag(applicationInfo.packageName);
        checkBox.setChecked(false);
        // Checked only when the package name is in the shared selection, so the state follows
        // selection rather than the holder.
        checkBox.setChecked(this.selection.getApps().contains(applicationInfo.packageName));
        // A new listener per bind replaces the one a recycled holder had for its earlier app.
        checkBox.setOnClickListener(new AppCheckClickListener(this, viewHolder, applicationInfo));
    }

    @Override
    public final FilterListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_filter_list_item, viewGroup, false);
        FilterListViewHolder filterListViewHolder = new FilterListViewHolder(inflate);
        filterListViewHolder.selectBox = inflate.findViewById(R.id.app_selected);
        filterListViewHolder.iconView = inflate.findViewById(R.id.app_icon);
        filterListViewHolder.nameView = inflate.findViewById(R.id.app_name);
        return filterListViewHolder;
    }

    public interface OnCahgesListener {
        void onChanged();
    }
}
