/*
 * Implements the cache provider by forwarding each read and write to one of two functions the
 * caller supplies.
 */
package com.quararen.datasource.cache

class SimpleChacheProvide<T>(
    private val saveCallResultFunc: (T?) -> Unit,
    private val loadFromLocalFunc: () -> T?
) : LocalCacheProvide<T> {


    override fun loadLocal(): T? {
        return loadFromLocalFunc.invoke()
    }

    override fun saveResult(t: T?) {
        saveCallResultFunc.invoke(t)
    }

}
