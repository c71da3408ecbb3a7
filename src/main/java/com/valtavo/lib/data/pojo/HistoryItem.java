package com.valtavo.lib.data.pojo;

/**
 * One history entry: a server with the time attached to it.
 */
public class HistoryItem
{
    private Server server;
    private Long time;


    /**
     * Leaves both fields null; used when the item is filled through setters.
     */
    public HistoryItem() {
    }


    /**
     * time is a boxed Long and may be null.
     */
    public HistoryItem(final Long time, final Server server) {
        this.time = time;
        this.server = server;
    }

    public Server getServer() {
        return this.server;
    }

    public Long getTime() {
        return this.time;
    }

    public void setServer(final Server server) {
        this.server = server;

    }

    public void setTime(final Long time)
	{
        this.time = time;
    }

    @Override
    public String toString() {
        return "HistoryItem{time='" + this.time + '\'' + ", server=" + this.server + '}';
    }
}
