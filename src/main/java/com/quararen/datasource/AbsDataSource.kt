package com.quararen.datasource

import com.quararen.datasource.cache.LocalCacheProvide
import io.reactivex.Observable

/**
 * A data source over an optional local cache and the server (queryRemote). The local side is
 * empty without a cache provider, and a cache is valid while it holds a result. With no strategy
 * given, results come from the server only.
 */
abstract class AbsDataSource<T>(
    private val cacheProvide: LocalCacheProvide<T>?,
    private val strategy: FetchStrategy?
) : IDataResource<T> {

    abstract fun queryRemote(): Observable<T>

    override fun saveResult(t: T?) {
        cacheProvide?.saveResult(t)
    }

    override fun isCacheValid(): Boolean {
        return cacheProvide?.loadLocal() != null
    }

    override fun loadLocal(): Observable<T> {
        return Observable.defer {
            val local = cacheProvide?.loadLocal()
            if (local == null) Observable.empty<T>() else Observable.just(local)
        }
    }

    override fun loadRemote(): Observable<T> {
        return Observable.defer { queryRemote() }
    }

    override fun fetchStrategy(): FetchStrategy {
        return strategy ?: FetchStrategy.OnlyRemote
    }
}
