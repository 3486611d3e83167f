/*
 * Turns a lambda that returns the remote Observable into a data source. Each queryRemote call
 * invokes the lambda again. By default there is no cache and the strategy is OnlyRemote.
 */
package com.quararen.datasource

import com.quararen.datasource.cache.LocalCacheProvide

import io.reactivex.Observable

class SimpleDataSource<T>
constructor(
    cacheProvide: LocalCacheProvide<T>? = null,
    fetchStrategy: FetchStrategy? = FetchStrategy.OnlyRemote,
    private var apiFlow: () -> Observable<T>
) : AbsDataSource<T>(cacheProvide, fetchStrategy) {

    override fun queryRemote(): Observable<T> {
        return apiFlow.invoke()
    }
}
