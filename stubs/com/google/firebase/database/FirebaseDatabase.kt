/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: a working in-memory tree with the
 * members this app calls (see README). It keeps data for the life of the process and talks to no server.
 */
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    internal val lock = Any()
    internal var root: Any? = null

    val reference: DatabaseReference get() = DatabaseReference(this, emptyList())

    /** There is no disk cache to switch on or off. */
    fun setPersistenceEnabled(enabled: Boolean) {}

    internal fun read(path: List<String>): Any? = synchronized(lock) {
        var node = root
        for (segment in path) node = (node as? Map<*, *>)?.get(segment) ?: return null
        Values.copy(node)
    }

    internal fun write(path: List<String>, value: Any?) = synchronized(lock) {
        root = put(root, path, Values.toData(value))
    }

    private fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        @Suppress("UNCHECKED_CAST")
        val map = (node as? MutableMap<String, Any?>) ?: sortedMapOf()
        val child = put(map[path[0]], path.drop(1), value)
        if (child == null || (child is Map<*, *> && child.isEmpty())) map.remove(path[0]) else map[path[0]] = child
        return map.ifEmpty { null }
    }

    companion object {
        private val instance = FirebaseDatabase()

        /**
         * Unlike the real getInstance, which needs an initialized default FirebaseApp, this always
         * returns one shared in-memory instance.
         */
        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
