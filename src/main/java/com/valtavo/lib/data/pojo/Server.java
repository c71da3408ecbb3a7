/*
 * Model for one VPN server. It serves both as the Room server table row, keyed by ip, and as a
 * Gson target, where flag_url and map_url map to camel-case fields. Room and Gson build it through
 * the no-arg constructor and the setters, while application code uses the field-wise constructor
 * or the copy constructor. position sets the order that VpnDao sorts by and is the key for its
 * per-position updates, and ping and signal are changed in place by ip.
 */
package com.valtavo.lib.data.pojo;

import androidx.browser.trusted.ObM.kfaTTcQvaPF;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "server")
public class Server {

    private String country;

    @SerializedName("flag_url")
    private String flagUrl;

    /**
     * ip must be non-null and unique per row. An insert with REPLACE overwrites the row that has
     * the same ip.
     */
    @PrimaryKey
    @NonNull
    private String ip;

    private boolean isFavorite;

    private String config;

    private int local;

    private int position;

    private int positionSS;

    @SerializedName("map_url")
    private String mapUrl;

    private String services;

    private String name;

    /**
     * Written in the database by VpnDao.updatePing, keyed by ip.
     */
    private float ping;

    /**
     * Written in the database by VpnDao.updateSignal, keyed by ip.
     */
    private Signal signal;

    private Status status;

    private int type;

    /**
     * Objects built by Room or Gson through this constructor start at Signal.HIGH. A stored value,
     * or a signal present in the JSON, then overwrites it, so JSON without a signal keeps HIGH.
     */
    public Server() {
        signal = Signal.HIGH;
    }

    /**
     * Leaves country, mapUrl, ping, position, positionSS, local and type at their Java defaults.
     * isFavorite is unboxed, so passing a null Boolean throws NullPointerException.
     */
    @Ignore
    public Server(final String name, final Status status, final Signal signal, final String flagUrl, final String ip, final String config, final String services, final Boolean isFavorite) {
        this.name = name;
        this.status = status;
        this.signal = signal;
        this.flagUrl = flagUrl;
        this.ip = ip;
        this.config = config;
        this.services = services;
        this.isFavorite = isFavorite;
    }


    public String getConfig() {
        return config;
    }

    public String getCountry() {
        return country;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getIp() {
        return ip;
    }

    public int getLocal() {
        return local;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public String getName() {
        return name;
    }

    public float getPing() {
        return ping;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionSS() {
        return positionSS;
    }

    public String getServices() {
        return services;
    }

    public Signal getSignal() {
        return signal;
    }

    public Status getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setConfig(final String config) {
        this.config = config;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public void setFavorite(final boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setFlagUrl(final String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setLocal(final int local) {
        this.local = local;
    }

    public void setMapUrl(final String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPing(final float ping) {
        this.ping = ping;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setPositionSS(final int positionSS) {
        this.positionSS = positionSS;
    }

    public void setServices(final String services) {
        this.services = services;
    }

    public void setSignal(final Signal signal) {
        this.signal = signal;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Prints only name, status, signal and flagUrl, after a prefix taken from a constant in
     * another class. ip, config and the other fields are not included.
     */
    @Override
    public String toString() {
        return new StringBuilder(kfaTTcQvaPF.prGibpCpdQSAQ).append(name).append("', status=").append(status)
                .append(", signal=").append(signal).append(", flagUrl='").append(flagUrl).append("'}").toString();
    }


	/**
	 * Copies all fifteen fields one by one, so changing the copy leaves the source unchanged.
	 * Strings and enums are shared as references. A null argument throws NullPointerException.
	 */
	@Ignore
	public Server(Server anotherServer) {
        name = anotherServer.name;
        status = anotherServer.status;
        signal = anotherServer.signal;
        flagUrl = anotherServer.flagUrl;
        ip = anotherServer.ip;
        config = anotherServer.config;
        mapUrl = anotherServer.mapUrl;
        ping = anotherServer.ping;
        country = anotherServer.country;
        type = anotherServer.type;
        local = anotherServer.local;
        position = anotherServer.position;
        positionSS = anotherServer.positionSS;
        services = anotherServer.services;
        isFavorite = anotherServer.isFavorite;
    }
}
