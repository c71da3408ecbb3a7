/*
 * Runnable tied to one RecyclerView row. When run, it asks the view with id container inside the
 * row's item view to take input focus; mode 0 and every other mode take that same path.
 */
package com.valtavo.lib.feature.serverlist;

import androidx.recyclerview.widget.RecyclerView;

import vpn.turkey.R;

public final class ContainerFocusRunnable implements Runnable {

    public final int mode;
    public final RecyclerView.ViewHolder holder;

    public ContainerFocusRunnable(RecyclerView.ViewHolder holder, int mode) {

        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.holder.itemView.findViewById(R.id.container).requestFocus();
                return;
            default:
                this.holder.itemView.findViewById(R.id.container).requestFocus();
        }
    }
}
