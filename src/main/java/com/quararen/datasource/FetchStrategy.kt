package com.quararen.datasource

/**
 * Where IDataResource.fetch takes its result from: the cache only, the server only, the cache
 * and then the server when the cache is empty, both in turn, or the cache alone while it is valid.
 */
enum class FetchStrategy {
    OnlyCache,
    OnlyRemote,
    CacheFirst,
    Both,
    AppFirst
}
