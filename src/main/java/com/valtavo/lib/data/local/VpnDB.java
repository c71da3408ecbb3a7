package com.valtavo.lib.data.local;

import androidx.room.RoomDatabase;

/**
 * Room database exposing the history and server DAOs.
 */
public abstract class VpnDB
extends RoomDatabase
{
    public abstract HistoryDao getHistoryDao();
    
    public abstract VpnDao getVpnDao();
}
