/*
 * Describes a source of one data type that can come from a local cache or from a remote call.
 * Implementations supply loading, saving, a validity check and a strategy. fetch combines the two
 * sources according to that strategy and writes each remote result through saveResult.
 */
package com.quararen.datasource

import io.reactivex.Observable

interface IDataResource<T> {


    fun saveResult(t: T?)

    fun isCacheValid(): Boolean

    fun loadLocal(): Observable<T>

    fun loadRemote(): Observable<T>

    fun fetchStrategy(): FetchStrategy

    fun fetch(): Observable<T> {
        return when (fetchStrategy()) {
            FetchStrategy.OnlyCache -> loadLocal()
            FetchStrategy.OnlyRemote -> loadRemote()
            // concat subscribes to the remote stream only after the local one completes.
            // firstElement keeps just the first item, so if the cache emits anything, the remote
            // stream is never subscribed.
            FetchStrategy.CacheFirst -> Observable.concat(loadLocal(), loadRemote().map {
                saveResult(it)
                it
            })
                .firstElement()
                .toObservable()
            FetchStrategy.Both -> Observable.concat(loadLocal(), loadRemote().map {
                saveResult(it)
                it
            })
            FetchStrategy.AppFirst -> {
                if (isCacheValid()) {
                    loadLocal()
                } else {
                    Observable.concat(loadLocal(), loadRemote().map {
                        saveResult(it)
                        it
                    })
                }
            }
            else -> throw NullPointerException()
        }
    }

}
