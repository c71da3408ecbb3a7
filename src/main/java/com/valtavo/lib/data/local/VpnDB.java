/*
 * Room database holding the server and history tables at schema version 1, with no exported
 * schema. Callers reach each table through its DAO getter.
 */
package com.valtavo.lib.data.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.valtavo.lib.data.pojo.HistoryItem;
import com.valtavo.lib.data.pojo.Server;

@Database(entities = {Server.class, HistoryItem.class}, version = 1, exportSchema = false)
public abstract class VpnDB
extends RoomDatabase
{
    public abstract HistoryDao getHistoryDao();
    
    public abstract VpnDao getVpnDao();
}
