/*
 * Room entity for one history entry. The timestamp is the primary key, and a Server is stored in
 * the same row with its columns flattened under a server_ prefix.
 */
package com.valtavo.lib.data.pojo;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "history")
public class HistoryItem
{
    /**
     * The server's fields become columns such as server_ip and server_name. A null server stores
     * all of those columns as null.
     */
    @Embedded(prefix = "server_")
    private Server server;
    @PrimaryKey
    @NonNull
    private Long time = 0L;


    public HistoryItem() {
    }


    @Ignore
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
