package com.valtavo.lib.data.local;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.single.SingleCreate;

import java.util.List;

/**
 * Access to stored history items, returned as RxJava types.
 */
public abstract interface HistoryDao
{
	public abstract Flowable observeHistory();

    public abstract SingleCreate getHistoryCount();

    /**
     * Adds the whole list of items in one call.
     */
    public abstract void insertHistory(List items);
}
