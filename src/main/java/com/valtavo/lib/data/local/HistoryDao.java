/*
 * Room DAO for the history table: a live stream of entries with the newest first, a one-shot row
 * count, and a batch insert.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valtavo.lib.data.pojo.HistoryItem;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public abstract interface HistoryDao
{
	/**
	 * The Flowable emits the whole list again each time the history table changes.
	 */
	@Query("SELECT * FROM history ORDER BY time DESC")
	public abstract Flowable<List<HistoryItem>> observeHistory();

    @Query("SELECT COUNT(*) FROM history")
    public abstract Single<Integer> getHistoryCount();

    /**
     * With REPLACE on the time primary key, an item that has an existing timestamp overwrites the
     * older row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertHistory(List<HistoryItem> items);
}
