/*
 * Adapter change callback that marks the fragment's selection as changed, then refreshes its save
 * button and app count.
 */
package com.valtavo.lib.feature.filter;

public final class AppsChangedListener implements FilterListAdapter.OnCahgesListener {
    public final FilterFragment fragment;

    public AppsChangedListener(FilterFragment filterFragment) {
        this.fragment = filterFragment;
    }

    @Override
    public final void onChanged() {
        this.fragment.changed = true;
        this.fragment.updateState();
    }
}
