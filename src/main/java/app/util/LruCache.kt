/*
 * Wraps an access-ordered LinkedHashMap, so get and put move an entry to the most recent end,
 * which entries() iterates last. put and remove return the previous value or null.
 */
package app.util

class LruCache(capacity: Int, loadFactor: Float) {
    // Access order: iteration runs from least to most recently used entry
    private val map: LinkedHashMap<Any, Any> = LinkedHashMap(capacity, loadFactor, true)

    operator fun get(key: Any): Any? {
        return map[key]
    }

    fun put(key: Any, value: Any): Any? {
        return map.put(key, value)
    }

    fun remove(key: Any): Any? {
        return map.remove(key)
    }

    fun entries(): MutableSet<MutableMap.MutableEntry<Any, Any>> {
        return map.entries
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }
}
