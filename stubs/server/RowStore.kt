/*
 * Stand-in for the app's server (not part of the app): the tables it keeps in memory. Every row is
 * kept with the login that sent it (null for seed rows) and the server time it was taken, so the
 * sync calls can answer "what changed since SyncDate" for one user.
 */
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Server clock, always UTC, in the one format the server uses for every time it sends or compares. */
internal object Clock {
    const val FORMAT = "yyyy-MM-dd HH:mm:ss"
    private val TIME = Regex("""\d{4}-\d\d-\d\d[ T]\d\d:\d\d:\d\d.*""")

    fun now(): String = SimpleDateFormat(FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    /** A seed row's own ModifiedOn in the server format, or [fallback] when it has none. */
    fun of(value: String?, fallback: String): String =
        if (value != null && TIME.matches(value)) value.substring(0, 19).replace('T', ' ') else fallback
}

/**
 * One stored row. [seeded] rows count as changed only when strictly newer than SyncDate; rows the
 * server received count from the second they arrived (>=), so a row sent during a sync comes back.
 */
internal class StoredRow(val owner: String?, val row: LinkedHashMap<String, String>, val changedAt: String, val seeded: Boolean) {
    fun changedSince(syncDate: String?): Boolean =
        syncDate.isNullOrBlank() || if (seeded) changedAt > syncDate else changedAt >= syncDate
}

/** Rows per table. A row whose primary key matches a stored row replaces it. */
internal class RowStore {
    private val mTables = LinkedHashMap<String, MutableList<StoredRow>>()

    @Synchronized
    fun put(table: String, owner: String?, row: Map<String, String>, changedAt: String, seeded: Boolean = false) {
        val list = mTables.getOrPut(table) { ArrayList() }
        val key = primaryKey(table, row)
        var index = list.size
        if (key != null) {
            val old = list.indexOfFirst { it.row[key] == row[key] }
            if (old >= 0) index = old.also { list.removeAt(old) }
        }
        list.add(index, StoredRow(owner, LinkedHashMap(row), changedAt, seeded))
    }

    /** Changes one stored row in place (e.g. a notification marked read); false when none has [keyValue]. */
    @Synchronized
    fun update(table: String, key: String, keyValue: String, changes: Map<String, String>, changedAt: String): Boolean {
        val list = mTables[table] ?: return false
        val i = list.indexOfFirst { it.row[key] == keyValue }
        if (i < 0) return false
        val old = list[i]
        list[i] = StoredRow(old.owner, LinkedHashMap(old.row).apply { putAll(changes) }, changedAt, false)
        return true
    }

    @Synchronized
    fun tables(): List<String> = ArrayList(mTables.keys)

    @Synchronized
    fun has(table: String): Boolean = mTables.containsKey(table)

    @Synchronized
    fun rows(table: String, filter: (StoredRow) -> Boolean = { true }): List<Map<String, String>> =
        mTables[table].orEmpty().filter(filter).map { LinkedHashMap(it.row) }

    /** Loads seed rows: a JSON object of table name -> array of row objects. */
    fun seed(tables: JsonObject, loadTime: String) {
        for ((table, rows) in tables.entrySet()) {
            mTables.getOrPut(table) { ArrayList() }
            for (row in rows.asJsonArray) {
                val r = toRow(row.asJsonObject)
                put(table, null, r, Clock.of(r["ModifiedOn"] ?: r["CreatedOn"], loadTime), seeded = true)
            }
        }
    }

    companion object {
        /** Primary keys that are not `<Table>ID`. */
        private val KEYS = mapOf(
            "ChecklistEntryCoreValues" to "ChecklistEntryCoreID",
            "ChecklistEntryQuesAns" to "ChecklistEntryQuesID",
            "ChecklistEntrySignatures" to "ChecklistEntrySignID",
            "PushNotifications" to "NotificationID",
            "NotificationRead" to "NotificationID",
            "NotificationArchived" to "NotificationID",
            "DeviceDetails" to "DeviceID"
        )

        fun primaryKey(table: String, row: Map<String, String>): String? =
            listOfNotNull("${table}ID", KEYS[table]).firstOrNull { !row[it].isNullOrBlank() }

        /** A JSON row as strings: keys without the quotes the app's own inserts use, null as "". */
        fun toRow(o: JsonObject): LinkedHashMap<String, String> {
            val r = LinkedHashMap<String, String>()
            for ((k, v) in o.entrySet()) r[k.trim().removeSurrounding("'")] = text(v)
            return r
        }

        fun text(v: JsonElement): String = when {
            v.isJsonNull -> ""
            v.isJsonPrimitive -> v.asString
            else -> v.toString()
        }

        /** The row objects of a JSON array (other elements are skipped). */
        fun objects(a: JsonArray): List<JsonObject> = a.filter { it.isJsonObject }.map { it.asJsonObject }
    }
}
