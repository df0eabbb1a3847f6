/*
 * Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here
 * serves. Only the members the app calls. Each database URL (and getInstance() for the default one)
 * holds its own in-memory tree, starting empty. Values are strings, booleans, Long or Double numbers
 * and maps of children (lists become maps keyed "0", "1", ...); objects map to and from the tree
 * through Gson. As in the real client, listeners, task listeners and transaction completions run
 * on the main thread after the call returns; a lasting listener fires again when its data changes.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicLong

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError internal constructor(val message: String)

class FirebaseDatabase private constructor() {
    internal var root: Any? = null
    internal val registrations = mutableListOf<Registration>()

    fun getReference(path: String) = DatabaseReference(this, segments(path))

    internal fun read(path: List<String>): Any? = synchronized(this) { nodeAt(root, path) }

    /** Writes [node] at [path] and tells every lasting listener whose data changed. */
    internal fun write(path: List<String>, node: Any?) {
        val changed = synchronized(this) {
            root = replaced(root, path, node)
            registrations.filter { reg ->
                val now = reg.query.node()
                (now != reg.last).also { reg.last = now }
            }.map { it to it.query.snapshotOf(it.last) }
        }
        changed.forEach { (reg, snap) -> onMain { if (synchronized(this) { reg in registrations }) reg.listener.onDataChange(snap) } }
    }

    internal class Registration(val query: Query, val listener: ValueEventListener, var last: Any?)

    companion object {
        internal val instances = mutableMapOf<String, FirebaseDatabase>()

        @JvmStatic fun getInstance(): FirebaseDatabase = getInstance("")

        @JvmStatic fun getInstance(url: String): FirebaseDatabase =
            synchronized(instances) { instances.getOrPut(url.trimEnd('/')) { FirebaseDatabase() } }
    }
}

open class Query internal constructor(
    internal val db: FirebaseDatabase,
    internal val path: List<String>,
    private val orderBy: List<String>? = null,
    private val equal: Any? = null
) {
    fun orderByChild(path: String) = Query(db, this.path, segments(path))

    fun equalTo(value: String?) = Query(db, path, orderBy, value)

    fun get(): Task<DataSnapshot> = Tasks.forResult(snapshotOf(node()))

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val snap = snapshotOf(node())
        onMain { listener.onDataChange(snap) }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val reg = synchronized(db) { FirebaseDatabase.Registration(this, listener, node()).also { db.registrations += it } }
        val snap = snapshotOf(reg.last)
        onMain { if (synchronized(db) { reg in db.registrations }) listener.onDataChange(snap) }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(db) { db.registrations.removeAll { it.listener === listener && it.query.path == path } }
    }

    /** The data this query sees: the node at its path, or those of its children that match. */
    internal fun node(): Any? {
        val node = db.read(path)
        if (orderBy == null || equal == null || node !is Map<*, *>) return node
        return (node as Map<String, Any>).filterValues { nodeAt(it, orderBy) == equal }
            .takeIf { it.isNotEmpty() }?.toSortedMap(keyOrder)
    }

    internal fun snapshotOf(node: Any?) = DataSnapshot(path.lastOrNull(), node)
}

class DatabaseReference internal constructor(db: FirebaseDatabase, path: List<String>) : Query(db, path) {
    val key: String? get() = path.lastOrNull()

    fun child(path: String) = DatabaseReference(db, this.path + segments(path))

    fun push() = DatabaseReference(db, path + pushId())

    fun setValue(value: Any?): Task<Void> {
        db.write(path, toNode(value))
        return Tasks.forResult(null)
    }

    /** Runs [handler] on the current data and commits what it returns, as one step. */
    fun runTransaction(handler: Transaction.Handler) {
        val (committed, snap) = synchronized(db) {
            val data = MutableData(MutableData.Box(db.read(path)), emptyList())
            val result = handler.doTransaction(data)
            if (result.committed) db.write(path, data.box.node)
            result.committed to DataSnapshot(path.lastOrNull(), db.read(path))
        }
        onMain { handler.onComplete(null, committed, snap) }
    }
}

class DataSnapshot internal constructor(val key: String?, private val node: Any?) {
    @get:JvmName("value")
    val value: Any? get() = plain(node)

    fun getValue(): Any? = plain(node)

    fun <T> getValue(valueType: Class<T>): T? = convert(node, valueType)

    fun child(path: String): DataSnapshot = segments(path).let { DataSnapshot(it.lastOrNull(), nodeAt(node, it)) }

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { (k, v) -> DataSnapshot(k as String, v) } ?: emptyList()

    fun exists() = node != null

    fun hasChild(path: String) = nodeAt(node, segments(path)) != null
}

class MutableData internal constructor(internal val box: Box, private val path: List<String>) {
    internal class Box(var node: Any?)

    var value: Any?
        get() = plain(nodeAt(box.node, path))
        set(v) { box.node = replaced(box.node, path, toNode(v)) }

    fun <T> getValue(valueType: Class<T>): T? = convert(nodeAt(box.node, path), valueType)

    fun child(path: String) = MutableData(box, this.path + segments(path))

    fun hasChild(path: String) = nodeAt(box.node, this.path + segments(path)) != null
}

object Transaction {
    interface Handler {
        fun doTransaction(mutableData: MutableData): Result
        fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?)
    }

    class Result internal constructor(internal val committed: Boolean)

    @JvmStatic fun success(mutableData: MutableData) = Result(true)
}

// ── The tree ────────────────────────────────────────────────────────────────────────────────────

private val gson = Gson()

private val pushCount = AtomicLong()

private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"

/** Keys that read as 32-bit integers come first in number order, then the others in text order. */
private val keyOrder = Comparator<String> { a, b ->
    val x = a.toIntOrNull()
    val y = b.toIntOrNull()
    when {
        x != null && y != null -> x.compareTo(y)
        x != null -> -1
        y != null -> 1
        else -> a.compareTo(b)
    }
}

private fun onMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

/** 8 characters of time, then 12 of a counter: keys sort in the order they were made. */
private fun pushId(): String {
    fun encode(n: Long, length: Int) = (length - 1 downTo 0).map { PUSH_CHARS[((n shr (6 * it)) and 63).toInt()] }.joinToString("")
    return encode(System.currentTimeMillis(), 8) + encode(pushCount.incrementAndGet(), 12)
}

private fun nodeAt(node: Any?, path: List<String>): Any? =
    path.fold(node) { n, key -> (n as? Map<*, *>)?.get(key) }

/** [node] with [value] put at [path]; a null value removes it, and emptied maps go with it. */
private fun replaced(node: Any?, path: List<String>, value: Any?): Any? {
    if (path.isEmpty()) return value
    val map = TreeMap<String, Any>(keyOrder)
    (node as? Map<*, *>)?.forEach { (k, v) -> map[k as String] = v!! }
    val child = replaced(map[path[0]], path.drop(1), value)
    if (child == null) map.remove(path[0]) else map[path[0]] = child
    return map.takeIf { it.isNotEmpty() }
}

private fun toNode(value: Any?): Any? = if (value == null) null else toNode(gson.toJsonTree(value))

private fun toNode(json: JsonElement): Any? = when {
    json is JsonObject -> json.entrySet().mapNotNull { (k, v) -> toNode(v)?.let { k to it } }
        .toMap(TreeMap(keyOrder)).takeIf { it.isNotEmpty() }
    json is JsonArray -> toNode(JsonObject().also { o -> json.forEachIndexed { i, v -> o.add(i.toString(), v) } })
    json !is JsonPrimitive -> null
    json.isBoolean -> json.asBoolean
    json.isString -> json.asString
    else -> json.asBigDecimal.let { if (it.stripTrailingZeros().scale() <= 0 && it.abs() <= Long.MAX_VALUE.toBigDecimal()) it.toLong() else it.toDouble() }
}

/** A map whose keys are exactly 0..n-1 reads back as a list, as the real client gives it. */
private fun isList(map: Map<*, *>) = map.keys.withIndex().all { (i, k) -> k == i.toString() }

private fun toJson(node: Any?): JsonElement = when (node) {
    null -> JsonNull.INSTANCE
    is Map<*, *> -> if (isList(node)) JsonArray().also { a -> node.values.forEach { a.add(toJson(it)) } }
        else JsonObject().also { o -> node.forEach { (k, v) -> o.add(k as String, toJson(v)) } }
    is Boolean -> JsonPrimitive(node)
    is Number -> JsonPrimitive(node)
    else -> JsonPrimitive(node.toString())
}

private fun plain(node: Any?): Any? = when (node) {
    is Map<*, *> -> if (isList(node)) node.values.map { plain(it) } else node.mapValues { plain(it.value) }
    else -> node
}

private fun <T> convert(node: Any?, type: Class<T>): T? = if (node == null) null else gson.fromJson(toJson(node), type)
