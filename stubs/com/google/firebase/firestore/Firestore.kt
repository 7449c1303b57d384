// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served here): only
// the calls this app makes. Documents live in memory for the run; queries really filter, order and
// limit; an object's properties become the document's fields; results come as real Tasks.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.util.UUID

typealias Documents = MutableMap<String, Map<String, Any?>>

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, Documents>()

    fun collection(collectionPath: String) =
        CollectionReference(collections.getOrPut(collectionPath) { LinkedHashMap() })

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Whatever the order of the calls, the filters apply first, then the order, then the limit. */
open class Query internal constructor(
    internal val documents: Documents,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val limit: Long = Long.MAX_VALUE
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?) = Query(documents, filters + (field to value), order, limit)

    fun orderBy(field: String, direction: Direction) = Query(documents, filters, field to direction, limit)

    fun limit(limit: Long) = Query(documents, filters, order, limit)

    fun get(): Task<QuerySnapshot> {
        // Values are matched with equals, so an Int field never matches a Long value, unlike
        // Firestore, which stores integers as one number type.
        var found = documents.values.filter { fields -> filters.all { (field, value) -> fields[field] == value } }
        if (order != null) {
            // Documents missing the field stay in and sort as null first, unlike Firestore, which
            // leaves them out of an ordered query.
            val ascending = compareBy<Map<String, Any?>> { it[order.first] as Comparable<*>? }
            found = found.sortedWith(if (order.second == Direction.ASCENDING) ascending else ascending.reversed())
        }
        return Tasks.forResult(QuerySnapshot(found.take(minOf(limit, Int.MAX_VALUE.toLong()).toInt()).map(::QueryDocumentSnapshot)))
    }
}

class CollectionReference internal constructor(documents: Documents) : Query(documents) {
    fun add(data: Any): Task<DocumentReference> {
        val reference = document(UUID.randomUUID().toString().replace("-", "").take(20))
        reference.set(data)
        return Tasks.forResult(reference)
    }

    fun document(documentPath: String) = DocumentReference(documentPath, documents)
}

class DocumentReference internal constructor(val id: String, private val documents: Documents) {
    /** Replaces the whole document with the object's fields. */
    fun set(data: Any): Task<Void> {
        documents[id] = data.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
            .associate { it.isAccessible = true; it.name to it.get(data) }
        return Tasks.forResult(null)
    }
}

class QuerySnapshot internal constructor(private val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val isEmpty get() = documents.isEmpty()

    override fun iterator() = documents.iterator()
}

class QueryDocumentSnapshot internal constructor(private val fields: Map<String, Any?>) {
    fun getString(field: String) = fields[field] as String?

    fun getLong(field: String) = (fields[field] as Number?)?.toLong()
}
