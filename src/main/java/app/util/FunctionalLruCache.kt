/*
 * Adapts android.util.LruCache so that sizing, creating a value on a miss and removal notices come
 * from functions passed in rather than from subclass overrides.
 */
package app.util

import android.util.LruCache

internal class FunctionalLruCache<K : Any, V : Any>(
    maxSize: Int,
    private val sizeOfFunction: (K, V) -> Int,
    private val createFunction: (K) -> V?,
    private val entryRemovedFunction: (Boolean, K, V, V?) -> Unit,
) : LruCache<K, V>(maxSize) {

    /**
     * LruCache.get calls this on a miss; a null result leaves the cache unchanged.
     */
    override fun create(instance: K): V? {
        return createFunction(instance)
    }

    override fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {
        return entryRemovedFunction(evicted, key, oldValue, newValue)
    }

    override fun sizeOf(key: K, value: V): Int {
        return sizeOfFunction(key, value)
    }
}
