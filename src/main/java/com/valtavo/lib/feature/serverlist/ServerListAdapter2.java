/*
 * Turns a flat list of servers into RecyclerView rows grouped by country, with optional Favorites
 * and Other sections, and binds each row type. groupServers buckets servers by a country key, cuts
 * the country out of names in multi-server groups, sorts groups by name and, when any server is a
 * favorite, rebuilds the row list as a Favorites header, one row per favorite, an Other header and
 * the remaining groups. filter regroups either the whole master list or the matching subset, and
 * getItemViewType then picks a row type from each Country's name and server list. Group rows
 * expand in place by inflating one child view per server, and taps on rows or stars go back
 * through OnItemClickListener. Server names and countries are changed in place while grouping, so
 * the same Server objects carry those edits into later regroupings and searches.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Country;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;
import com.valtavo.lib.util.SignalUtils;

import androidx.cursoradapter.constants.GeneralConstantStrings;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import vpn.turkey.R;

/**
 * Each entry in countries is one row, and the row kind is read from the entry itself, so the row
 * list alone defines what is shown. Call groupServers with true first to fill the master list that
 * filter searches.
 */
public class ServerListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for taps: onItemClick fires for a single-server row or a child of an expanded
     * group, onFavoriteClick for a star. The adapter only reports the tap; rows change once the
     * caller regroups or notifies.
     */
    public interface OnItemClickListener {
        void onItemClick(Server server);
        void onFavoriteClick(Server server);
    }

    /**
     * Read on every bind to show or hide ping text and passed to SignalUtils; a change takes
     * effect on the next rebind.
     */
    public boolean showPing;
    public final OnItemClickListener listener;
    public final boolean highlightSelected;
    /**
     * IP of the last connected server, or null; with null no row or child is ever marked selected,
     * since every check is an equals against this value.
     */
    public final String selectedIp;

    /**
     * Row list in display order, rebuilt by groupServers; section headers are entries with a null
     * server list.
     */
    public final ArrayList<Country> countries = new ArrayList<>();
    /**
     * Country key to group, cleared and refilled on every groupServers call and only read while
     * grouping.
     */
    public final HashMap<String, Country> countriesByName = new HashMap<>();
    /**
     * Master list that filter searches; replaced only when groupServers is called with true, so a
     * search never shrinks it.
     */
    public final ArrayList<Server> servers = new ArrayList<>();

    /**
     * Set once the TV focus request has been posted and never reset, so focus is pushed to the
     * first row only once per adapter.
     */
    public Boolean scrollPosted = false;

    public ServerListAdapter2(OnItemClickListener listener, boolean showPing, Server lastConnectedServer, boolean highlightSelected) {
        this.listener = listener;
        this.showPing = showPing;
        this.highlightSelected = highlightSelected;
        this.selectedIp = lastConnectedServer != null ? lastConnectedServer.getIp() : null;
    }


    /**
     * An empty query regroups the whole master list and collapses every group; any other query
     * keeps servers whose name or country contains it case-insensitively and expands every group
     * so matches show. Names may already be cut to the city by earlier grouping, so "ber" finds
     * "Berlin" by name and "germ" finds it by country. Expansion is set after groupServers,
     * overriding the state it copied, and the second notify redraws it.
     */
    public final void filter(final String query) {
        final List<Server> filteredList = new ArrayList<>();

        if (query.isEmpty()) {
            groupServers(servers, false);
            for (Country country : countries) {
                country.setExpanded(false);
            }
            notifyDataSetChanged();
        } else {
            for (Server server : servers) {
                if (server.getName().toLowerCase().contains(query.toLowerCase())
                        || (server.getCountry() != null && server.getCountry().toLowerCase().contains(query.toLowerCase()))) {
                    filteredList.add(server);
                }
            }

            groupServers(filteredList, false);
            for (Country country : countries) {
                country.setExpanded(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Selected rows get colorServerBackground on phone and TV; unselected rows get the TV item
     * drawable on TV and the default colour elsewhere.
     */
    public static void setItemBackground(View view, boolean selected) {
        int backgroundRes;
        if (App.isTv()) {
            backgroundRes = selected ? R.color.colorServerBackground : R.drawable.bkg_server_item_tv_country;
        } else {
            backgroundRes = selected ? R.color.colorServerBackground : R.color.colorDefaultBackground;
        }
        view.setBackgroundResource(backgroundRes);
    }

    /**
     * Text is set even when hidden, so "42" becomes "42ms" and a later visibility change shows a
     * current value.
     */
    public static void setPingText(TextView textView, String pingValue, boolean showPing) {
        textView.setVisibility(showPing ? View.VISIBLE : View.GONE);
        textView.setText(pingValue + "ms");
    }


    /**
     * Cuts the country out of a server's name in place. With no country, or a name that lacks it,
     * the text after the first comma is kept: "Germany, Berlin" becomes "Berlin" and the country
     * becomes "Germany". Otherwise the literal "Country," is removed and the rest trimmed, so
     * "Germany, Berlin" with country "Germany" also becomes "Berlin".
     */
    public static void stripCountryPrefix(Server server) {
        if (server.getCountry() == null || !server.getName().contains(server.getCountry())) {
            try {
                // Keeps the text after the first comma. A name with no comma throws on index 1 and
                // is left unchanged. A server without a country first takes the name's country part
                // as its country, so its group key and country searches hold once the name is cut.
                if (server.getCountry() == null) server.setCountry(resolveCountryName(server));
                server.setName(server.getName().split(",")[1].trim());
            } catch (Exception ignored) {}
        } else {
            final String fullName = server.getName();
            final String name;
            if (server.getCountry() != null) {
                // The country and its comma are removed as literal text.
                name = fullName.replace(server.getCountry() + ",", GeneralConstantStrings.emptyString);
            } else {
                name = fullName;
            }
            server.setName(name.trim());
        }
    }

    /**
     * Gives the grouping key: the stored country if set, otherwise the trimmed text before the
     * first comma, so "Germany, Berlin" yields "Germany" and a name with no comma yields the whole
     * trimmed name. The empty default is returned only if reading the name throws.
     */
    public static String resolveCountryName(Server server) {
        String countryName = "";
        if (server.getCountry() == null) {
            try {
                countryName = server.getName().split(",")[0].trim();
            } catch (Exception ignored) {}
        } else {
            countryName = server.getCountry();
        }
        return countryName;
    }

    /**
     * Rebuilds countries from the given servers and notifies. With addToServersList true the list
     * also becomes the new master list; filter passes false so the master list survives a search.
     */
    public final void groupServers(List<Server> serversToAdd, Boolean addToServersList) {
        if (addToServersList) {
            this.servers.clear();
            this.servers.addAll(serversToAdd);
        }

        List<Server> temp = new ArrayList<>(serversToAdd);
        countriesByName.clear();
        for (Server server : temp) {
            // The key is read before stripCountryPrefix runs, so for a server with no country it
            // comes from the name; the strip then stores that same text as the country, keeping
            // later lookups on one key.
            Country country = countriesByName.get(resolveCountryName(server));
            if (country != null) {
                country.getServers().add(server);
                // A group keeps its first server's full "Country, City" name while it is alone,
                // which a single-server row splits for display. Once a second server joins, both
                // are cut, so "Germany, Berlin" then "Germany, Frankfurt" leave "Berlin" and
                // "Frankfurt" in the expanded list.
                stripCountryPrefix(server);
                if (country.getServers().get(0).getName().contains(",")) {
                    Server firstItem = country.getServers().get(0);
                    stripCountryPrefix(firstItem);
                    // The first server is removed and put back at index 0, so the group keeps its
                    // input order.
                    country.getServers().remove(0);
                    country.getServers().add(0, firstItem);
                }

                // Both branches map the key to the group it already belongs to; Map.compute needs
                // API level 24, so older devices use put.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countriesByName.compute(resolveCountryName(server), (k, v) -> country);
                } else {
                    countriesByName.put(resolveCountryName(server), country);
                }
            } else {
                // A new group takes its flag from its first server and leaves that server's name
                // whole for now.
                Country newCountry = new Country(server.getFlagUrl(), resolveCountryName(server), new ArrayList<>());
                newCountry.getServers().add(server);
                countriesByName.put(resolveCountryName(server), newCountry);
            }
        }
        // HashMap order is unspecified, so the sort below sets the shown order; compareTo is
        // case-sensitive, so "germany" would sort after "Spain".
        countries.clear();
        Set<String> keys = countriesByName.keySet();
        for (String key : keys) {
            countries.add(countriesByName.get(key));
        }

        // sort by name
        Collections.sort(countries, (first, second) -> first.getName().compareTo(second.getName()));

        // A group holding the selected server starts expanded so the selected child is visible.
        if (App.showSelectedServer || highlightSelected) {
            for (Country country : countries) {
                for (Server server : country.getServers()) {
                    if (server.getIp().equals(selectedIp)) {
                        country.setExpanded(true);
                    }
                }
            }
        }

        // Drops any group whose name matches a section title, so only the header rows added below
        // carry those names.
        for (Iterator<Country> iter = countries.listIterator(); iter.hasNext(); ) {
            Country country = iter.next();
            if (country.getName().equals("Favorites") || country.getName().equals("Other")) {
                iter.remove();
            }
        }

        // Splits each group into one row per favorite and one group of the rest; the rest keep the
        // group's expanded state.
        final ArrayList<Country> favoriteCountries = new ArrayList<>();
        final ArrayList<Country> otherCountries = new ArrayList<>();
        for (Country country : countries) {
            final List<Server> favs = new ArrayList<>();
            final List<Server> others = new ArrayList<>();
            for (Server server : country.getServers()) {
                if (server.isFavorite()) {
                    favs.add(server);
                } else {
                    others.add(server);
                }
            }
            for (Server fav : favs) {
                // Each favorite becomes its own one-server group, so it binds as a type 2 row. The
                // country is put back in front of the name so that row can split it into country
                // and city again; a name that still starts with it (alone in its country) keeps it.
                if (!fav.getName().startsWith(country.getName() + ","))
                    fav.setName(country.getName() + ", " + fav.getName());
                // Arrays.asList gives a fixed-size one-element list, which binding only reads.
                favoriteCountries.add(new Country(country.getFlagUrl(), country.getName(), Arrays.asList(fav)));
            }
            // A group whose servers are all favorites leaves no entry under Other.
            if (!others.isEmpty()) {
                Country other = new Country(country.getFlagUrl(), country.getName(), others);
                other.setExpanded(country.isExpanded());
                otherCountries.add(other);
            }
        }
        boolean hasFavorites = !favoriteCountries.isEmpty();
        int favCount = favoriteCountries.size();
        int otherCount = otherCountries.size();

        // Without favorites the sorted groups stay as the rows. With them the rows become a
        // Favorites header, the favorite rows, an Other header and the remaining groups; a header
        // keeps its row count as text in the flag URL slot and has a null server list. Example:
        // Berlin starred in Germany {Berlin, Frankfurt} plus France {Paris} gives Favorites "1",
        // Germany Berlin, Other "2", France Paris, Germany Frankfurt.
        if (hasFavorites) {
            countries.clear();
            countries.add(new Country("" + favCount, "Favorites", null));
            countries.addAll(favoriteCountries);
            countries.add(new Country("" + otherCount, "Other", null));
            countries.addAll(otherCountries);
        }

        notifyDataSetChanged();
    }

    /**
     * One item per entry; servers of an expanded group are views inside their group's row, not
     * separate items.
     */
    @Override
    public final int getItemCount() {
        return countries.size();
    }

    /**
     * Fills a row according to the type read from its entry in countries.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Country country = countries.get(position);
        // On TV the first bind of a group or server row at position 0 posts a focus request to
        // that row after 100 ms; when a Favorites header sits at position 0 this does not fire.
        if (App.isTv() && (holder.getItemViewType() == 1 || holder.getItemViewType() == 2) && !scrollPosted) {
            if (position == 0) {
                scrollPosted = true;
                try {
                    new Handler().postDelayed(() -> holder.itemView.requestFocus(), 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (holder.getItemViewType() == 1) {
            ServerListOnePlusViewHolder countryHolder = (ServerListOnePlusViewHolder) holder;
            View divider1 = countryHolder.divider;
            Glide.with(App.instance.getApplicationContext()).load(country.getFlagUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(countryHolder.flag);
            countryHolder.name.setText(country.getName());
            // Counter shows how many servers the group holds.
            countryHolder.counter.setText(country.getServers().size() + "");
            // Toggle the country group open or closed
            countryHolder.container.setOnClickListener(v -> {
                // position is captured at bind time; notifyDataSetChanged rebinds every row, so
                // each listener is refreshed with its current index.
                Country clicked = countries.get(position);
                clicked.setExpanded(!clicked.isExpanded());
                notifyDataSetChanged();
            });


            if (App.showSelectedServer || highlightSelected) {
                if (selectedIp != null) {
                    setItemBackground(countryHolder.container, country.getServers().get(0).getIp().equals(selectedIp));
                }
            }

            // Arrow points up while expanded and down while collapsed.
            countryHolder.indicator.setImageResource(country.isExpanded() ? R.drawable.ic_arrow_top : R.drawable.ic_arrow_bottom);


            // An expanded group shows its servers as child views in serverContainer; old children
            // are removed first because the holder may have shown another group.
            if (country.isExpanded()) {
                final List<Server> groupServers = country.getServers();
                LayoutInflater viewInflater = LayoutInflater.from(countryHolder.serverContainer.getContext());
                countryHolder.serverContainer.removeAllViews();
                for (Server server : groupServers) {
                    View view = viewInflater.inflate(R.layout.adapter_server_list_country_server_item, null, false);
                    // A child tap reports that server, not the group.
                    view.findViewById(R.id.container).setOnClickListener(v -> listener.onItemClick(server));
                    try {
                        final ImageView image_star = view.findViewById(R.id.adapter_server_list_star_image);
                        if (App.isTv()) {
                            // TV tints the star by favorite state while phones swap filled and
                            // empty icons; both report star taps through onFavoriteClick.
                            image_star.setColorFilter(image_star.getContext().getResources().getColor(server.isFavorite() ? R.color.colorStarFavoriteSelected : R.color.colorStarFavoriteUnselected));
                            image_star.setOnClickListener(v -> listener.onFavoriteClick(server));
                        } else {
                            image_star.setImageResource(server.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
                            image_star.setOnClickListener(v -> listener.onFavoriteClick(server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final View viewById = view.findViewById(R.id.adapter_server_list_fast_indicator);
                    // The fast badge shows only for Signal.FAST.
                    viewById.setVisibility(server.getSignal() == Signal.FAST ? View.VISIBLE : View.GONE);
                    SignalUtils.setSignalIndicator(view.findViewById(R.id.adapter_server_list_signal_image), server.getSignal(), showPing);
                    TextView nameTextView = view.findViewById(R.id.adapter_server_list_name_text_view);
                    nameTextView.setText(server.getName());
                    TextView pingTextView = view.findViewById(R.id.adapter_server_list_ping_text_view);
                    // Ping is cast to int, dropping the fraction, so 42.7 shows as "42ms".
                    setPingText(pingTextView, String.valueOf((int) server.getPing()), showPing);
                    final ImageView statusImage = view.findViewById(R.id.adapter_server_list_status_image);
                    // PRO servers get the pro icon; any other status gets the free icon.
                    switch (server.getStatus()) {
                        case PRO: {
                            statusImage.setImageResource(R.drawable.ic_pro_server);
                            break;
                        }
                        default: {
                            statusImage.setImageResource(R.drawable.ic_free_server);
                            break;
                        }
                    }
                    if (App.showSelectedServer || highlightSelected) {
                        if (selectedIp != null) {
                            // In the child layout the flag image view carries the selection
                            // marker: active point for the selected IP, plain point otherwise.
                            ImageView imageSelected = view.findViewById(R.id.adapter_server_list_flag_image);
                            imageSelected.setImageResource(server.getIp().equals(selectedIp) ? R.drawable.ic_point_active : R.drawable.ic_point);
                        }
                    }

                    countryHolder.serverContainer.addView(view);
                }
                // An expanded group's own row is never highlighted; the selected child carries the
                // marker instead.
                setItemBackground(countryHolder.container, false);
            } else {
                // A collapsed group drops its children and is highlighted only when it holds the
                // selected server; the filtered copy is used just to test that.
                countryHolder.serverContainer.removeAllViews();
                final List<Server> filteredServers = new ArrayList<>(country.getServers());
                if (App.showSelectedServer || highlightSelected) {
                    if (selectedIp != null) {
                        for (Iterator<Server> it = filteredServers.iterator(); it.hasNext(); ) {
                            Server server = it.next();
                            if (!server.getIp().equals(selectedIp)) {
                                it.remove();
                            }
                        }
                        setItemBackground(countryHolder.container, !filteredServers.isEmpty());
                    }
                }
            }

            // Hide divider for the last country and right after expand
            try {
                // divider1 shows only when this group is collapsed and the next row is not a
                // header; divider2 shows only while expanded. On the last row get(position + 1)
                // throws and divider1 is hidden.
                divider1.setVisibility(countries.get(position + 1).getServers() != null &&
                        !country.isExpanded() ? View.VISIBLE : View.GONE);
                countryHolder.divider2.setVisibility(country.isExpanded() ? View.VISIBLE : View.GONE);
            } catch (Exception ignored) {
                divider1.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == 2) {
            ServerListOneViewHolder serverHolder = (ServerListOneViewHolder) holder;
            View divider2 = serverHolder.divider;
            // A type 2 row holds exactly one server, read from index 0.
            Server server = country.getServers().get(0);
            Glide.with(App.instance.getApplicationContext()).load(server.getFlagUrl()).apply(new RequestOptions().transform(new CircleCrop())).into(serverHolder.flagImage);
            String countryWithComma = server.getName();
            AbstractMap.SimpleEntry<String, String> countryNameAndCity;
            // A name with a comma splits into country and city, "Germany, Berlin" giving "Germany"
            // and "Berlin"; without one, as in "Berlin", both lines show the whole name. Text
            // after a second comma is not shown.
            if (countryWithComma.split(",").length < 2) {
                countryNameAndCity = new AbstractMap.SimpleEntry<>(countryWithComma, countryWithComma);
            } else {
                String countryName = countryWithComma.split(",")[0].trim();
                String cityName = countryWithComma.split(",")[1].trim();
                countryNameAndCity = new AbstractMap.SimpleEntry<>(countryName, cityName);
            }

            serverHolder.countryText.setText(countryNameAndCity.getKey());
            serverHolder.nameText.setText(countryNameAndCity.getValue());
            String pingValue = String.valueOf((int) server.getPing());
            setPingText(serverHolder.pingText, pingValue, showPing);
            switch (server.getStatus()) {
                case PRO: {
                    serverHolder.statusImage.setImageResource(R.drawable.ic_pro_server);
                    break;
                }
                default: {
                    serverHolder.statusImage.setImageResource(R.drawable.ic_free_server);
                    break;
                }
            }
            SignalUtils.setSignalIndicator(serverHolder.signalImage, server.getSignal(), showPing);
            final ImageView fastIndicator = serverHolder.fastIndicator;
            final Signal signal = server.getSignal();
            fastIndicator.setVisibility(signal == Signal.FAST ? View.VISIBLE : View.GONE);

            if (App.showSelectedServer || highlightSelected) {
                if (selectedIp != null) {
                    // The selected row gets colorServerBackground; others get the TV item drawable
                    // on TV or a transparent background.
                    serverHolder.container.setBackgroundResource(server.getIp().equals(selectedIp) ? R.color.colorServerBackground : App.isTv() ? R.drawable.bkg_server_item_tv : android.R.color.transparent);
                }
            }

            serverHolder.container.setOnClickListener(v -> listener.onItemClick(server));

            // Hide divider for the last country
            try {
                // Hidden before a header row and, through the caught out-of-range lookup, after
                // the last row.
                divider2.setVisibility(countries.get(position + 1).getServers() == null ? View.GONE : View.VISIBLE);
            } catch (Exception ignored) {
                divider2.setVisibility(View.GONE);
            }
            // The star view can be absent from the layout; binding stops when it is null, which is
            // already the last step of this row.
            if (App.isTv()) {
                final ImageView image_star = serverHolder.starImage;
                if (image_star == null) {
                    return;
                }
                image_star.setColorFilter(image_star.getContext().getResources().getColor(server.isFavorite() ? R.color.colorStarFavoriteSelected : R.color.colorStarFavoriteUnselected));
                image_star.setOnClickListener(v -> listener.onFavoriteClick(server));
            } else {
                final ImageView image_star = serverHolder.starImage;
                if (image_star != null) {
                    image_star.setImageResource(server.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
                }
                if (image_star == null) {
                    return;
                }
                image_star.setOnClickListener(v -> listener.onFavoriteClick(server));
            }
        } else if (holder.getItemViewType() == 4) {
            // Header rows show the section title and the count that groupServers stored in the
            // flag URL slot.
            ServerListHeaderHolder wrapper = (ServerListHeaderHolder) holder;
            Country headerCountry = countries.get(position);
            String name = headerCountry.getName();
            wrapper.title.setText(name);

            String flagUrl = headerCountry.getFlagUrl();
            wrapper.count.setText("" + flagUrl);
        } else {
            // Ad rows build a loader for the unit id in the string resources and put the loaded ad
            // into the holder's NativeAdView; a new request is made on every bind.
            NativeAdsViewHolder wrapper = (NativeAdsViewHolder) holder;
            AdLoader adLoader = new AdLoader.Builder(wrapper.itemView.getContext(), wrapper.itemView.getContext().getString(R.string.native_unit_id2))
                    .forNativeAd(nativeAd -> wrapper.nativeAdView.setNativeAd(nativeAd))
                    .build();
            // Load the Native ads.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Null name is an ad row (3), null server list a section header (4), more than one server
        // an expandable group (1), otherwise a single-server row (2).
        if (countries.get(position).getName() == null) {
            return 3;
        } else if (countries.get(position).getName() != null && countries.get(position).getServers() == null) {
            return 4;
        } else {
            return countries.get(position).getServers().size() > 1 ? 1 : 2;
        }
    }

    /**
     * Inflates the layout for the row type and caches its child views in the holder fields that
     * onBindViewHolder reads; any type outside 1 to 4 throws.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_list_country_item, parent, false);
                ServerListOnePlusViewHolder countryHolder = new ServerListOnePlusViewHolder(view);
                holder = countryHolder;
                countryHolder.container = view.findViewById(R.id.container);
                countryHolder.flag = view.findViewById(R.id.flag);
                countryHolder.name = view.findViewById(R.id.name);
                countryHolder.counter = view.findViewById(R.id.counter);
                countryHolder.serverContainer = view.findViewById(R.id.serverContainer);
                countryHolder.indicator = view.findViewById(R.id.indicator);
                countryHolder.divider = view.findViewById(R.id.divider);
                countryHolder.divider2 = view.findViewById(R.id.divider2);
                break;
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_list_item, parent, false);
                ServerListOneViewHolder serverHolder = new ServerListOneViewHolder(view);
                holder = serverHolder;
                serverHolder.container = view.findViewById(R.id.container);
                serverHolder.flagImage = view.findViewById(R.id.adapter_server_list_flag_image);
                serverHolder.statusImage = view.findViewById(R.id.adapter_server_list_status_image);
                serverHolder.signalImage = view.findViewById(R.id.adapter_server_list_signal_image);
                serverHolder.countryText = view.findViewById(R.id.adapter_server_list_country_text_view);
                serverHolder.nameText = view.findViewById(R.id.adapter_server_list_name_text_view);
                serverHolder.pingText = view.findViewById(R.id.adapter_server_list_ping_text_view);
                serverHolder.starImage = view.findViewById(R.id.adapter_server_list_star_image);
                serverHolder.fastIndicator = view.findViewById(R.id.adapter_server_list_fast_indicator);
                serverHolder.divider = view.findViewById(R.id.divider);
                break;
            }
            case 3: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_native_ads_small, parent, false);
                NativeAdsViewHolder adsHolder = new NativeAdsViewHolder(view);
                holder = adsHolder;
                adsHolder.nativeAdView = view.findViewById(R.id.nativeAd);
                break;
            }
            case 4: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_server_list_header, parent, false);
                ServerListHeaderHolder headerHolder = new ServerListHeaderHolder(view);
                holder = headerHolder;
                headerHolder.title = view.findViewById(R.id.adapter_server_list_header_title);
                headerHolder.count = view.findViewById(R.id.adapter_server_list_header_count);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid view type");
            }
        }
        return holder;
    }

    /**
     * Views of a single-server row, filled for type 2; starImage can be null when the layout has
     * no star.
     */
    public class ServerListOneViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public ImageView flagImage;
        public ImageView statusImage;
        public ImageView fastIndicator;
        public ImageView signalImage;
        public TextView countryText;
        public TextView nameText;
        public TextView pingText;
        public ImageView starImage;
        public View divider;

        public ServerListOneViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Views of a group row; serverContainer receives one inflated child per server while the group
     * is expanded.
     */
    public class ServerListOnePlusViewHolder extends RecyclerView.ViewHolder {
        public View container;

        public ImageView flag;
        public ImageView indicator;

        public TextView name;

        public TextView counter;
        public LinearLayout serverContainer;
        public View divider;
        public View divider2;

        public ServerListOnePlusViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Views of a section header: its title and its row count.
     */
    public class ServerListHeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView count;

        public ServerListHeaderHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the NativeAdView that a loaded native ad is placed into.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {
        public NativeAdView nativeAdView;

        public NativeAdsViewHolder(View view) {
            super(view);
        }
    }
}
