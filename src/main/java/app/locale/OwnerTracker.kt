/*
 * Tracks a shared, thread-synchronized set of owners keyed by identity hash; hasOwners reports
 * whether any claim remains.
 */
package app.locale

import java.util.Collections
import java.util.HashSet

object OwnerTracker {

    private val owners = Collections.synchronizedSet(HashSet<Int>())

    fun hasOwners(): Boolean = owners.isNotEmpty()

    fun setOwner(owner: Any, isOwner: Boolean) {
        val id: Int = System.identityHashCode(owner)
        if (isOwner) {
            // A set keeps one entry per id, so one removal clears repeated claims.
            owners.add(id)
        } else {
            owners.remove(id)
        }
    }
}
