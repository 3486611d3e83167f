package com.quararen.datasource.cache

/**
 * A local store of one result: loadLocal gives null while nothing is stored.
 */
interface LocalCacheProvide<T> {

    fun loadLocal(): T?

    fun saveResult(t: T?)
}
