/*
 * Part of the in-memory replacement for the Firebase Realtime Database client (see FirebaseDatabase.kt and README).
 */
package com.google.firebase.database

import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.SortedMap

/**
 * Converts between objects and the stored form: null, Boolean, Long, Double, String or a sorted map of children.
 * Objects are stored as their public properties (getters, then public fields) less those marked @Exclude.
 */
internal object Values {

    fun toData(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> (value as Number).toDouble().let { if (it == Math.floor(it) && !it.isInfinite()) it.toLong() else it }
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> -> children(value.entries.map { it.key.toString() to it.value })
        is Iterable<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        is Array<*> -> children(value.mapIndexed { i, v -> i.toString() to v })
        else -> children(properties(value.javaClass).map { (name, getter) -> name to getter(value) })
    }

    private fun children(entries: List<Pair<String, Any?>>): Any? {
        val map: SortedMap<String, Any?> = sortedMapOf()
        for ((k, v) in entries) toData(v)?.let { map[k] = it }
        return map.ifEmpty { null }
    }

    fun copy(data: Any?): Any? =
        if (data is Map<*, *>) data.entries.associateTo(sortedMapOf<String, Any?>()) { it.key as String to copy(it.value) } else data

    private fun excluded(m: Method) = m.isAnnotationPresent(Exclude::class.java)

    private fun properties(c: Class<*>): List<Pair<String, (Any) -> Any?>> {
        val out = LinkedHashMap<String, (Any) -> Any?>()
        for (m in c.methods) {
            if (m.parameterCount != 0 || Modifier.isStatic(m.modifiers) || m.declaringClass == Any::class.java || excluded(m)) continue
            val name = when {
                m.name.startsWith("get") && m.name.length > 3 -> m.name.substring(3)
                m.name.startsWith("is") && m.name.length > 2 && m.returnType == Boolean::class.javaPrimitiveType -> m.name.substring(2)
                else -> continue
            }
            if (m.name.startsWith("component") || m.name == "getClass") continue
            out[name.replaceFirstChar { it.lowercase() }] = { o -> m.invoke(o) }
        }
        for (f in c.fields) {
            if (!Modifier.isStatic(f.modifiers) && !f.isAnnotationPresent(Exclude::class.java)) out.putIfAbsent(f.name) { o -> f.get(o) }
        }
        return out.toList()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> fromData(data: Any?, type: Type): T? {
        if (data == null) return null
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            val args = type.actualTypeArguments
            return when {
                Map::class.java.isAssignableFrom(raw) ->
                    (data as? Map<*, *>)?.entries?.associate { it.key as String to fromData<Any>(it.value, args[1]) }
                Collection::class.java.isAssignableFrom(raw) ->
                    (data as? Map<*, *>)?.values?.map { fromData<Any>(it, args[0]) } ?: listOf(fromData<Any>(data, args[0]))
                else -> fromData<Any>(data, raw)
            } as T?
        }
        val c = (type as? Class<*>) ?: return data as T
        return when {
            c == Any::class.java -> copy(data)
            // Any stored value is turned into a string, where the real mapper throws when the
            // stored value is not a String.
            c == String::class.java -> data.toString()
            c == Boolean::class.java || c == Boolean::class.javaPrimitiveType || c == java.lang.Boolean::class.java -> data as? Boolean
            // Out-of-range numbers are truncated or wrapped by toInt, where the real mapper throws
            // outside the 32-bit range.
            c == Int::class.javaPrimitiveType || c == Integer::class.java -> (data as? Number)?.toInt()
            c == Long::class.javaPrimitiveType || c == java.lang.Long::class.java -> (data as? Number)?.toLong()
            c == Double::class.javaPrimitiveType || c == java.lang.Double::class.java -> (data as? Number)?.toDouble()
            c == Float::class.javaPrimitiveType || c == java.lang.Float::class.java -> (data as? Number)?.toFloat()
            Map::class.java.isAssignableFrom(c) || Collection::class.java.isAssignableFrom(c) -> copy(data)
            data !is Map<*, *> -> throw DatabaseException("Can't convert $data to ${c.name}")
            else -> bean(data, c)
        } as T?
    }

    private fun bean(data: Map<*, *>, c: Class<*>): Any {
        // A class without a no-argument constructor fails here with a reflection exception, not
        // the real mapper's DatabaseException.
        val obj = c.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((k, v) in data) {
            val name = k as String
            val setter = c.methods.firstOrNull {
                it.name == "set" + name.replaceFirstChar { ch -> ch.uppercase() } && it.parameterCount == 1 && !excluded(it)
            }
            if (setter != null) {
                setter.invoke(obj, fromData<Any>(v, setter.genericParameterTypes[0]))
                continue
            }
            // A key with no setter or field is skipped silently, where the real mapper logs a
            // warning.
            val field = generateSequence<Class<*>>(c) { it.superclass }.mapNotNull {
                runCatching { it.getDeclaredField(name) }.getOrNull()
            }.firstOrNull() ?: continue
            if (field.isAnnotationPresent(Exclude::class.java) || Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            field.set(obj, fromData<Any>(v, field.genericType))
        }
        return obj
    }
}
