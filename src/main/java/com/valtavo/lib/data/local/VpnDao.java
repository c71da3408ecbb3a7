package com.valtavo.lib.data.local;

import com.valtavo.lib.data.pojo.Signal;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.ArrayList;

/**
 * Access to stored servers; ping and signal updates are keyed by server ip.
 */
public abstract interface VpnDao {
	
	public abstract void insertServers(ArrayList servers);
	
	public abstract SingleCreate getServers();
	
	/**
	 * ping is stored as given, with no range check in this interface.
	 */
	public abstract void updatePing(String ip, float ping);
	
	public abstract void updateSignal(Signal signal, String ip);

	public abstract void updateServerIp(int value, String text);
	
	public abstract void updateConfig(int value, String text);
	
	public abstract void updateMapUrl(int value, String text);
	
	public abstract SingleCreate getServerAt(int position);
	
	public abstract Flowable observeServer(int id);
	
	/**
	 * deleteAllServers runs at once on the calling thread; clearServers returns a deferred
	 * Completable instead.
	 */
	public abstract void deleteAllServers();

	public abstract void deleteServer(int id);

	public abstract CompletableFromCallable clearServers();
}
