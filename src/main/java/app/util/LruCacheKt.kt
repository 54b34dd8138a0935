package app.util

import android.util.LruCache

/**
 * Creates an [LruCache] whose sizing, value creation and removal callbacks are the given functions.
 */
internal fun <K : Any, V : Any> create(
    maxSize: Int,
    sizeOf: (K, V) -> Int = UnitSizeFunction,
    createValue: (K) -> V? = NullCreateFunction,
    onEntryRemoved: (Boolean, K, V, V?) -> Unit = NoOpEntryRemoved,
): LruCache<K, V> {
    // Defaults count every entry as 1 toward maxSize, create nothing on a miss and ignore
    // removals.
    return FunctionalLruCache(maxSize, sizeOf, createValue, onEntryRemoved)
}
