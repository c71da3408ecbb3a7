/*
 * Room DAO for the server table. Ping and signal updates find their row by ip, while the ip,
 * config and map URL updates, the single reads and the single delete find rows by position.
 */
package com.valtavo.lib.data.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract interface VpnDao {
	
	/**
	 * REPLACE means a server whose ip matches a stored row overwrites that row instead of failing.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	public abstract void insertServers(ArrayList<Server> servers);
	
	/**
	 * Servers come back in ascending position order, which is the list order shown to callers.
	 */
	@Query("SELECT * FROM server ORDER BY position")
	public abstract Single<List<Server>> getServers();
	
	@Query("UPDATE server SET ping = :ping WHERE ip = :ip")
	public abstract void updatePing(String ip, float ping);
	
	@Query("UPDATE server SET signal = :signal WHERE ip = :ip")
	public abstract void updateSignal(Signal signal, String ip);

	/**
	 * This rewrites the primary key. If another row already has that ip, SQLite rejects the update
	 * with a constraint error.
	 */
	@Query("UPDATE server SET ip = :text WHERE position = :value")
	public abstract void updateServerIp(int value, String text);
	
	@Query("UPDATE server SET config = :text WHERE position = :value")
	public abstract void updateConfig(int value, String text);
	
	@Query("UPDATE server SET mapUrl = :text WHERE position = :value")
	public abstract void updateMapUrl(int value, String text);
	
	/**
	 * If no row has that position, the Single fails with Room's EmptyResultSetException instead of
	 * emitting null.
	 */
	@Query("SELECT * FROM server WHERE position = :position")
	public abstract Single<Server> getServerAt(int position);
	
	/**
	 * Position is not a unique column, so the result is a list. The stream re-emits whenever the
	 * server table changes.
	 */
	@Query("SELECT * FROM server WHERE position = :id")
	public abstract Flowable<List<Server>> observeServer(int id);
	
	/**
	 * This runs at once on the calling thread. clearServers runs the same delete only when its
	 * Completable is subscribed.
	 */
	@Query("DELETE FROM server")
	public abstract void deleteAllServers();

	@Query("DELETE FROM server WHERE position = :id")
	public abstract void deleteServer(int id);

	@Query("DELETE FROM server")
	public abstract Completable clearServers();
}
