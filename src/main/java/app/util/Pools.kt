/*
 * Provides object pools of fixed capacity that return released instances last in, first out.
 * SimplePool keeps instances in an array whose slots below size are filled. SynchronizedPool runs
 * the same operations under one lock so they can be used across threads.
 */
package app.util

import androidx.annotation.IntRange

internal class Pools {
    interface Pool<T : Any> {
        /**
         * Acquire an instance from the pool.
         *
         * Non-null, if one is available,
         * `null` if not.
         */
        fun acquire(): T?

        /**
         * Add an instance to the pool.
         *
         * @param instance The instance to add to the pool.
         * @return True, if the instance was added to the pool.
         */
        fun release(instance: T): Boolean
    }

    open class SimplePool<T : Any> constructor(
        @IntRange(from = 1) maxPoolSize: Int,
    ) : Pool<T> {

        /**
         * Slots 0 until size hold pooled instances; slots at or above size stay null.
         */
        private val items: Array<Any?>
        private var size = 0

        init {
            require(maxPoolSize > 0) { "The max pool size must be > 0" }
            items = arrayOfNulls<Any>(maxPoolSize)
        }

        /**
         * Takes from the top: with three pooled items it returns index 2 and clears that slot so
         * the pool drops its reference.
         */
        override fun acquire(): T? {
            return if (size > 0) {
                val lastPooledIndex = size - 1
                val instance = items[lastPooledIndex]
                items[lastPooledIndex] = null
                size--
                @Suppress("UNCHECKED_CAST")
                instance as T
            } else {
                null
            }
        }

        override fun release(instance: T): Boolean {
            // Compares by identity over the filled slots. Releasing the same instance twice throws
            // IllegalStateException, while a full pool returns false and does not keep the
            // instance.
            check(!isInPool(instance)) { "Already in the pool!" }
            return if (size < items.size) {
                items[size] = instance
                size++
                true
            } else {
                false
            }
        }

        private fun isInPool(instance: T): Boolean {
            for (i in 0 until size) {
                if (items[i] === instance) {
                    return true
                }
            }
            return false
        }
    }

    class SynchronizedPool<T : Any> constructor(
        maxPoolSize: Int,
    ) : SimplePool<T>(maxPoolSize) {
        /**
         * Private monitor shared by acquire and release, so the two never change the array at the
         * same time.
         */
        private val lock = Any()

        override fun acquire(): T? {
            synchronized(lock) {
                return super.acquire()
            }
        }

        override fun release(instance: T): Boolean {
            synchronized(lock) {
                return super.release(instance)
            }
        }
    }
}
