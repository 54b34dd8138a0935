/*
 * Robolectric tests for small shared helpers: rectangle hit testing, a factory-backed pool, an
 * LruCache built from lambdas, and the simple pool's release rules.
 */
package app.util

import app.pool.FactoryPools
import app.pool.StateVerifier
import geometry.rect.Rectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun rectangleContainsItsEdgesAndNothingBeyond() {
        val r = Rectangle(0, 0, 10, 20)
        assertTrue(r.contains(0, 0))
        // Edges are inclusive: the far corner (10, 20) is inside, and one step past it is not.
        assertTrue(r.contains(10, 20))
        assertFalse(r.contains(11, 5))
        assertFalse(r.contains(5, -1))
    }

    class Item : FactoryPools.Poolable {
        val verifier: StateVerifier = StateVerifier.create()
        var reset = false
        override fun getStateVerifier() = verifier
    }

    @Test
    fun factoryPoolCreatesOnMissAndResetsAndMarksOnRelease() {
        var created = 0
        // Capacity is two; the factory counts creations and the resetter flags the item.
        val pool = FactoryPools.createPool(
            androidx.core.util.Pools.SimplePool<Item>(2),
            { created++; Item() },
            { it.reset = true },
        )
        val item = pool.acquire()!!
        assertEquals(1, created)
        item.verifier.throwIfRecycled()
        assertTrue(pool.release(item))
        assertTrue(item.reset)
        // Release resets the item and marks its verifier recycled, so using the item throws;
        // acquiring it again clears the mark and creates nothing.
        assertTrue(runCatching { item.verifier.throwIfRecycled() }.isFailure)
        assertSame(item, pool.acquire())
        assertEquals(1, created)
        item.verifier.throwIfRecycled()
    }

    @Test
    fun lruCacheFactoryCallsItsFunctions() {
        val removed = mutableListOf<String>()
        val cache = create<String, String>(
            maxSize = 4,
            sizeOf = { _, v -> v.length },
            createValue = { k -> if (k.startsWith("x")) k.uppercase() else null },
            onEntryRemoved = { evicted, k, _, _ -> if (evicted) removed += k },
        )
        // Worked: xy is created as XY (size 2); a has no value and is not cached; putting bbb
        // brings the total to 5 > 4, so xy is evicted and the size ends at 3.
        assertEquals("XY", cache.get("xy"))
        assertNull(cache.get("a"))
        cache.put("b", "bbb")
        assertEquals(listOf("xy"), removed)
        assertEquals(3, cache.size())
    }

    @Test
    fun simplePoolRefusesADoubleReleaseAndKeepsOrder() {
        val pool = Pools.SimplePool<Any>(2)
        val a = Any()
        val b = Any()
        assertTrue(pool.release(a))
        // A second release of one object throws; a release past the capacity of 2 returns false;
        // acquire hands back the last released object first.
        assertTrue(runCatching { pool.release(a) }.isFailure)
        assertTrue(pool.release(b))
        assertFalse(pool.release(Any()))
        assertSame(b, pool.acquire())
        assertSame(a, pool.acquire())
        assertNull(pool.acquire())
    }
}
