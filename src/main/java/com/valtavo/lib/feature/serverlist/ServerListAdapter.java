/*
 * Fills a server list with three kinds of rows, all held in one list of Server objects: real
 * servers, section headers and native ad slots. setServers copies a list into displayedServers and
 * can also keep it in allServers as the source for filtering. It then strips old header rows and,
 * when any server is a favorite, rebuilds the list as a "Favorites" header, the favorites, an
 * "Other" header and the rest. Each header's type field carries its section size. filterServers
 * narrows allServers by name, and getItemViewType picks the row kind from which of name and ip are
 * null. Server rows report taps and star taps to the OnItemClickListener, while ad rows start an
 * ad load on every bind.
 */
package com.valtavo.lib.feature.serverlist;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.util.ConfigUtils;
import com.valtavo.lib.util.SignalUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sorting.CountrySorter;
import vpn.turkey.R;

public class ServerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder; any other value
     * makes view creation throw.
     */
    private static final int TYPE_SERVER = 1;
    private static final int TYPE_NATIVE = 2;
    private static final int TYPE_HEADER = 3;

    /**
     * Source list for filterServers, replaced only by setServers with saveList true; it holds what
     * the caller passed, before any headers are added.
     */
    public final ArrayList<Server> allServers = new ArrayList<>();
    /**
     * The rows actually shown, including headers and ad slots; every adapter position indexes into
     * this list.
     */
    public final ArrayList<Server> displayedServers = new ArrayList<>();
    public final boolean sortEnabled;
    public final boolean highlightSelected;
    /**
     * Taken once in the constructor, so later changes to the selected server are not seen; a null
     * server means no row background is ever set for selection.
     */
    public final String selectedIp;
    public final OnItemClickListener itemClickListener;
    /**
     * Set once the TV focus for the first row has been posted, so it is posted at most once per
     * adapter.
     */
    public Boolean autoScrolled = false;
    public boolean showPing;

    public ServerListAdapter(OnItemClickListener listener, boolean showPing, boolean sortEnabled, Server selectedServer, boolean highlightSelected)
    {
        this.itemClickListener = listener;
        this.showPing = showPing;
        this.sortEnabled = sortEnabled;
        this.highlightSelected = highlightSelected;
        this.selectedIp = selectedServer != null ? selectedServer.getIp() : null;
    }

    /**
     * An empty filter rebuilds the full grouped list through setServers without touching
     * allServers. Otherwise the match is a case-insensitive substring test on the name, so "ber"
     * matches "Germany, Berlin". Filtered rows keep the order of allServers and get no headers and
     * no sorting.
     */
    public final void filterServers(String filter)
    {
        displayedServers.clear();
        if (filter.isEmpty())
        {
            setServers(allServers, false);
        }
        else
        {
            for (Server server : allServers)
            {
                if (server.getName().toLowerCase().contains(filter.toLowerCase()))
                {
                    displayedServers.add(server);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Grouping and the optional sort run on every call, so the list passed in may be in any order.
     */
    public final void setServers(List<Server> list, Boolean saveList)
    {
        displayedServers.clear();
        displayedServers.addAll(list);
        if (saveList)
        {
            allServers.clear();
            allServers.addAll(list);
        }

        // Old header rows are dropped by name so repeated calls don't stack headers. A real server
        // named "Favorites" or "Other" is dropped as well; an ad row, with no name, stays.
        Iterator<Server> it = displayedServers.iterator();
        while (it.hasNext())
        {
            Server server = it.next();

            if ("Favorites".equals(server.getName()) || "Other".equals(server.getName()))
            {
                it.remove();
            }
        }

        // Both lists are built after header removal, and every remaining row lands in exactly one
        // of them.
        ArrayList<Server> favorite = new ArrayList<>();
        ArrayList<Server> other = new ArrayList<>();

        for (Server server : displayedServers)
        {
            if (server.isFavorite())
            {
                favorite.add(server);
            }
            else
            {
                other.add(server);
            }
        }

        if (sortEnabled)
        {
            Collections.sort(favorite, new CountrySorter(4));
            Collections.sort(other, new CountrySorter(5));
            // The whole list is sorted as well because, when there are no favorites,
            // displayedServers is shown as it stands, with no headers.
            Collections.sort(displayedServers, new CountrySorter(6));
        }

        // Example: 2 favorites and 5 others become Favorites(type 2), 2 rows, Other(type 5), 5
        // rows, for 9 rows in all. The Other header is added even when there are no other rows,
        // showing 0. With no favorites there are no headers at all.
        if (!favorite.isEmpty())
        {
            displayedServers.clear();

            Server favoriteItem = new Server();
            favoriteItem.setName("Favorites");
            // Header rows reuse the type field to carry their section's row count, which the
            // header bind prints.
            favoriteItem.setType(favorite.size());
            displayedServers.add(0, favoriteItem);
            displayedServers.addAll(favorite);

            Server otherItem = new Server();
            otherItem.setName("Other");
            otherItem.setType(other.size());
            displayedServers.add(otherItem);
            displayedServers.addAll(other);
        }
        notifyDataSetChanged();
    }

    @Override
    public final @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Each layout's child views are looked up once here and cached on the holder, so binding
        // needs no further lookups.
        switch (viewType)
        {
            case TYPE_SERVER:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_list_item, parent, false);
                ServerListViewHolder viewHolder = new ServerListViewHolder(view);
                viewHolder.container = view.findViewById(R.id.container);
                viewHolder.flagImage = view.findViewById(R.id.adapter_server_list_flag_image);
                viewHolder.statusImage = view.findViewById(R.id.adapter_server_list_status_image);
                viewHolder.signalImage = view.findViewById(R.id.adapter_server_list_signal_image);
                viewHolder.countryText = view.findViewById(R.id.adapter_server_list_country_text_view);
                viewHolder.nameText = view.findViewById(R.id.adapter_server_list_name_text_view);
                viewHolder.pingText = view.findViewById(R.id.adapter_server_list_ping_text_view);
                viewHolder.starImage = view.findViewById(R.id.adapter_server_list_star_image);
                viewHolder.fastIndicator = view.findViewById(R.id.adapter_server_list_fast_indicator);
                viewHolder.divider = view.findViewById(R.id.divider);
                return viewHolder;
            }
            case TYPE_NATIVE:
            {
                View adapter = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_native_ads_small, parent, false);
                NativeAdsViewHolder viewHolder = new NativeAdsViewHolder(adapter);
                viewHolder.nativeAdView = adapter.findViewById(R.id.nativeAd);
                return viewHolder;
            }
            case TYPE_HEADER:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_list_header, parent, false);
                ServerListHeaderHolder viewHolder = new ServerListHeaderHolder(view);
                viewHolder.titleText = view.findViewById(R.id.adapter_server_list_header_title);
                viewHolder.countText = view.findViewById(R.id.adapter_server_list_header_count);
                return viewHolder;
            }
            default:
                throw new IllegalArgumentException("Invalid view type");
        }
    }

    @Override
    public final int getItemCount()
    {
        return displayedServers.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        Server server = displayedServers.get(position);
        // A row with a name but no ip is a header, a row with no name is an ad slot whatever its
        // ip, and only a row with both is a server.
        if (server.getName() == null || server.getIp() == null)
        {
            if (server.getName() != null)
            {
                return TYPE_HEADER;
            }
            else
            {
                return TYPE_NATIVE;
            }
        }
        else
        {
            return TYPE_SERVER;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // On TV, handle the first server item once after a short delay
        if (App.isTv())
        {
            // Position 0 is a server row only when no headers were inserted, so when favorites are
            // present no focus is posted at all.
            if (holder.getItemViewType() == TYPE_SERVER && !autoScrolled && position == 0)
            {
                autoScrolled = true;

                try
                {
                    // new Handler() uses the calling thread's looper; ContainerFocusRunnable gets
                    // the holder and 0 and runs after 100 ms. Exceptions while creating or posting
                    // are printed and ignored.
                    Handler handler = new Handler();
                    handler.postDelayed(new ContainerFocusRunnable(holder, 0), 100);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (holder.getItemViewType() == TYPE_SERVER)
        {
            ServerListViewHolder holderView = (ServerListViewHolder) holder;
            View divider = holderView.divider;

            Server server = displayedServers.get(position);

            Glide.with(App.instance.getApplicationContext())
                    .load(server.getFlagUrl())
                    .apply(new RequestOptions().transform(new CircleCrop()))
                    .into(holderView.flagImage);

            // A name with a comma is split into its first two parts
            String serverName = server.getName();
            // Example: "Germany, Berlin" gives country "Germany" and name "Berlin". "Germany"
            // alone fills both texts with "Germany". Anything after a second comma is dropped.
            String[] nameParts = serverName.split(",");
            Map.Entry<String, String> countryAndCity;
            if (nameParts.length < 2)
            {
                countryAndCity = new AbstractMap.SimpleEntry<>(serverName, serverName);
            }
            else
            {
                countryAndCity = new AbstractMap.SimpleEntry<>(nameParts[0].trim(), nameParts[1].trim());
            }
            holderView.countryText.setText(countryAndCity.getKey());
            holderView.nameText.setText(countryAndCity.getValue());

            double ping = server.getPing();
            // The ping is truncated, not rounded, so 87.9 shows as "87ms". The text is set even
            // when the view is hidden.
            String pingText = String.valueOf((int) ping);

            int pingVisibility;
            if (showPing)
            {
                pingVisibility = View.VISIBLE;
            }
            else
            {
                pingVisibility = View.GONE;
            }
            holderView.pingText.setVisibility(pingVisibility);
            holderView.pingText.setText(pingText + "ms");

            Context context = holderView.itemView.getContext();
            Status status = server.getStatus();
            ConfigUtils.readConfig(context);
            int resID;
            // Every status other than PRO gets the free-server icon.
            switch (status)
            {
                case PRO:
                    resID = R.drawable.ic_pro_server;
                    break;
                default:
                    resID = R.drawable.ic_free_server;
                    break;
            }
            holderView.statusImage.setImageResource(resID);
            holderView.statusImage.setVisibility(View.VISIBLE);

            // The background is set only when selectedIp is known; otherwise the row keeps
            // whatever the layout or a previous bind left. On a phone the selected row gets
            // colorServerBackground and the others go transparent; on TV the others get the TV
            // item drawable.
            if (App.showSelectedServer || highlightSelected)
            {
                if (selectedIp != null)
                {
                    boolean selectedServer = server.getIp().equals(selectedIp);

                    int background;
                    if (App.isTv())
                    {
                        if (selectedServer)
                        {
                            background = R.color.colorServerBackground;
                        }
                        else
                        {
                            background = R.drawable.bkg_server_item_tv;
                        }
                    }
                    else if (selectedServer)
                    {
                        background = R.color.colorServerBackground;
                    }
                    else
                    {
                        background = android.R.color.transparent;
                    }

                    holderView.container.setBackgroundResource(background);
                }
            }

            holderView.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickListener.onServerClick(server);
                }
            });

            int nextPosition = position + 1;

            try
            {
                Server nextItem = displayedServers.get(nextPosition);

                // The divider shows when the next row is an ad slot (no name) or a server (has an
                // ip), and hides before a header. For the last row, get throws
                // IndexOutOfBoundsException and the catch hides the divider.
                if (nextItem.getName() == null || nextItem.getIp() != null)
                {
                    divider.setVisibility(View.VISIBLE);
                }
                else
                {
                    divider.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                divider.setVisibility(View.GONE);
            }

            SignalUtils.setSignalImage(holderView.signalImage, server.getSignal(), showPing);

            int fastVisibility;
            // Only a FAST signal shows the fast indicator; every other signal hides it.
            if (server.getSignal() == Signal.FAST)
            {
                fastVisibility = View.VISIBLE;
            }
            else
            {
                fastVisibility = View.GONE;
            }
            holderView.fastIndicator.setVisibility(fastVisibility);

            // On TV the favorite state is shown by tinting the star; elsewhere it is shown by
            // swapping between filled and empty drawables. A layout without a star view ends the
            // bind early, which skips only the star listener, since star handling is the last
            // step.
            if (App.isTv())
            {
                final ImageView starImage = holderView.starImage;
                if (starImage == null)
                {
                    return;
                }

                int color;
                if (server.isFavorite())
                {
                    color = starImage.getContext().getResources().getColor(R.color.colorStarFavoriteSelected);
                }
                else
                {
                    color = starImage.getContext().getResources().getColor(R.color.colorStarFavoriteUnselected);
                }
                starImage.setColorFilter(color);

                starImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        itemClickListener.onFavoriteClick(server);
                    }
                });
            }
            else
            {
                final ImageView starImage = holderView.starImage;
                if (starImage != null)
                {
                    int resId;
                    if (server.isFavorite())
                    {
                        resId = R.drawable.ic_star_filled;
                    }
                    else
                    {
                        resId = R.drawable.ic_star_empty;
                    }
                    starImage.setImageResource(resId);
                }

                if (starImage == null)
                {
                    return;
                }

                starImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        itemClickListener.onFavoriteClick(server);
                    }
                });
            }
        }
        else if (holder.getItemViewType() == TYPE_HEADER)
        {
            ServerListHeaderHolder holderView = (ServerListHeaderHolder) holder;
            Server server = displayedServers.get(position);
            String titleName = server.getName();
            holderView.titleText.setText(titleName); // set title text
            // The count shown is the header's type, which setServers set to its section size.
            String titleType = "" + server.getType();
            holderView.countText.setText(titleType); // set title type
        }
        else
        {
            NativeAdsViewHolder holderView = (NativeAdsViewHolder) holder;

            // Native Ads
            View view = holderView.itemView;
            // A new AdLoader and request are made on every bind, including rebinds of recycled or
            // refreshed ad rows. Results go to NativeAdBinder together with the holder and 0.
            AdLoader.Builder builder = new AdLoader.Builder(
                    view.getContext(),
                    view.getContext().getString(R.string.native_unit_id2)
            );

            AdLoader adLoader = builder.forNativeAd(new NativeAdBinder(holderView, 0)).build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }
    }

    /**
     * Receives the bound Server for a row tap or a star tap. The adapter never changes favorite
     * state itself, so a row moves between sections only after the owner passes a list to
     * setServers again.
     */
    public interface OnItemClickListener
    {
        void onServerClick(Server server);
        void onFavoriteClick(Server server);
    }

    public class NativeAdsViewHolder extends RecyclerView.ViewHolder
    {
        public NativeAdView nativeAdView;

        public NativeAdsViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public class ServerListHeaderHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public TextView countText;

        public ServerListHeaderHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * starImage can be null when the layout lacks the star view; the bind checks for this before
     * using it.
     */
    public class ServerListViewHolder extends RecyclerView.ViewHolder
    {
        public ConstraintLayout container;
        public ImageView flagImage;
        public ImageView statusImage;
        public ImageView signalImage;
        public TextView countryText;
        public TextView nameText;
        public TextView pingText;
        public ImageView starImage;
        public ImageView fastIndicator;
        public View divider;

        public ServerListViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
