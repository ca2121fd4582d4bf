/*
 * Stand-in for the app's server, which is not in this repository: a small working server for the
 * calls of apiUtils/TKApiService, on the JDK's HttpServer, bound to loopback only. Users, structure,
 * checklist definitions, seed records, notifications and app-version info come from the JSON files
 * in [StandInServer.dataDir]; everything the app sends is kept in memory per table and user.
 * Tests start it in-process (`StandInServer().start()`, then `baseUrl`); `main` starts it alone.
 */
package standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stand-in server. [port] 0 picks a free port; [dataDir] holds the seed files users.json,
 * appversion.json, structure.json, checklist.json, records.json and notifications.json.
 */
class StandInServer(port: Int = 0, val dataDir: File = File("stubs/server/data")) {

    private class Session(val account: Map<String, String>, val expiresAt: Long)

    private class Reply(val code: Int, val body: ByteArray, val type: String)

    private class Request(val exchange: HttpExchange, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)
        val query: Map<String, String> get() = Wire.form(exchange.requestURI.rawQuery)
        val json: JsonObject
            get() = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private val mRequestedPort = port
    private var mHttp: HttpServer? = null
    private var mExecutor: ExecutorService? = null
    private val mGson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
    private val mRandom = SecureRandom()

    private val mAccounts = ArrayList<Map<String, String>>()
    private val mAppVersion = LinkedHashMap<String, String>()
    private val mStructure = RowStore()
    private val mChecklist = RowStore()
    private val mRecords = RowStore()
    private val mNotifications = RowStore()
    private val mOther = RowStore()
    private val mSessions = HashMap<String, Session>()
    private val mPushTokens = HashMap<String, String>()
    private val mFiles = HashMap<String, Part>()

    /** How long an issued token is accepted. */
    @Volatile
    var tokenLifetimeSeconds: Long = 24 * 3600

    /** A call (e.g. "POST api/Sync/ResponseData") just before whose next answer every token expires, once. */
    @Volatile
    var expireTokensBefore: String? = null

    private val mCalls = HashMap<String, Int>()

    /** Prints one line per request (main turns it on). */
    @Volatile
    var verbose = false

    init {
        val now = Clock.now()
        read("users.json")?.asJsonArray?.let { a -> RowStore.objects(a).forEach { mAccounts.add(RowStore.toRow(it)) } }
        read("appversion.json")?.asJsonObject?.let { mAppVersion.putAll(RowStore.toRow(it)) }
        read("structure.json")?.let { mStructure.seed(it.asJsonObject, now) }
        read("checklist.json")?.let { mChecklist.seed(it.asJsonObject, now) }
        read("records.json")?.let { mRecords.seed(it.asJsonObject, now) }
        read("notifications.json")?.let { mNotifications.seed(JsonObject().apply { add(NOTIFICATIONS, it) }, now) }
    }

    private fun read(name: String): JsonElement? =
        File(dataDir, name).takeIf { it.isFile }?.let { JsonParser.parseString(it.readText(Charsets.UTF_8)) }

    /** The port it listens on (the chosen one once started). */
    val port: Int get() = mHttp?.address?.port ?: mRequestedPort

    /** The site URL the app is given, e.g. `http://127.0.0.1:8080/`. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts listening on 127.0.0.1. */
    fun start(): StandInServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), mRequestedPort), 0)
        val executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        http.executor = executor
        http.createContext("/") { handle(it) }
        http.start()
        mHttp = http
        mExecutor = executor
        return this
    }

    /** Stops listening. */
    fun stop() {
        mHttp?.stop(0)
        mExecutor?.shutdownNow()
        mHttp = null
    }

    // ---------------------------------------------------------------- handles for tests

    /** The server's current time, as it sends it. */
    fun now(): String = Clock.now()

    /** Makes every token issued so far expired: the next authenticated call gets 401. */
    fun expireAllTokens() = synchronized(mSessions) { mSessions.clear() }

    /** Changes fields of the app-version info (e.g. "isLatest" to "1"); a null value leaves the field out. */
    fun setAppVersion(vararg fields: Pair<String, String?>) = synchronized(mAppVersion) {
        fields.forEach { (name, value) -> if (value == null) mAppVersion.remove(name) else mAppVersion[name] = value }
    }

    /** How many times [call] (e.g. "POST api/Device/Details") was answered. */
    fun calls(call: String): Int = synchronized(mCalls) { mCalls[call] ?: 0 }

    /** The app-version info as it is sent. */
    fun appVersion(): Map<String, String> = synchronized(mAppVersion) { LinkedHashMap(mAppVersion) }

    /**
     * The rows kept for [table] (a record table such as "LogCalls", a checklist table,
     * "ModuleCopyDataLogs", "ReactionHistory", "DeviceDetails", "Uploads", "PushNotifications", or a structure table):
     * those the user sent (LoginID, UserID or user name) or, with no [user], all of them.
     */
    fun rows(table: String, user: String? = null): List<Map<String, String>> {
        val store = listOf(mRecords, mChecklist, mOther, mNotifications, mStructure).firstOrNull { it.has(table) }
            ?: return emptyList()
        val owner = user?.let { loginId(it) }
        return store.rows(table) { owner == null || it.owner == owner }
    }

    /** The push token the user's device last sent (PushTokenID of the device details). */
    fun pushToken(user: String): String? = synchronized(mPushTokens) { mPushTokens[loginId(user)] }

    /** The details the device last posted, with the UDID given to it. */
    fun deviceDetails(deviceId: String): Map<String, String>? =
        mOther.rows(DEVICES) { it.row["DeviceID"] == deviceId }.firstOrNull()

    /** Ids of the notifications the user has posted as read. */
    fun readNotificationIds(user: String): List<String> = rows(READ, user).mapNotNull { it["NotificationID"] }

    /** Ids of the notifications the user has posted as archived. */
    fun archivedNotificationIds(user: String): List<String> = rows(ARCHIVED, user).mapNotNull { it["NotificationID"] }

    /** A record changed on the server side: it goes to every user with the next response data. */
    fun putRecord(table: String, row: Map<String, String>) = mRecords.put(table, null, row, Clock.now())

    /** A new notification (its UserID is the assigned user it is for). */
    fun addNotification(row: Map<String, String>) = mNotifications.put(NOTIFICATIONS, null, row, Clock.now())

    // ---------------------------------------------------------------- HTTP

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = Request(exchange, exchange.requestBody.readBytes())
            route(exchange.requestMethod.uppercase() + " " + path(exchange.requestURI.rawPath), request)
        } catch (e: JsonParseException) {
            bad("Body is not the JSON expected")
        } catch (e: IllegalStateException) {
            bad("Body is not the JSON expected")
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, mapOf("statusCode" to 500, "message" to e.toString()))
        }
        if (verbose) println("${exchange.requestMethod} ${exchange.requestURI} -> ${reply.code}")
        try {
            exchange.responseHeaders.add("Content-Type", reply.type)
            exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            if (reply.body.isNotEmpty()) exchange.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            exchange.close()
        }
    }

    /** The path from "api/", "files/" or "icons/" on, so a site URL may carry a path of its own. */
    private fun path(raw: String): String {
        val p = "/" + raw.trimStart('/')
        val i = listOf("/api/", "/files/", "/icons/").map { p.indexOf(it) }.filter { it >= 0 }.minOrNull() ?: 0
        return p.substring(i + 1)
    }

    private fun route(call: String, r: Request): Reply {
        synchronized(mCalls) { mCalls[call] = (mCalls[call] ?: 0) + 1 }
        if (call == expireTokensBefore) {
            expireTokensBefore = null
            expireAllTokens()
        }
        when {
            call == "POST api/Account/Login" -> return login(r)
            call == "POST api/Account/RefreshToken" -> return refresh(r)
            call == "GET api/App/VersionUpdates" -> return json(200, mapOf("statusCode" to 200, "appVersionUpdates" to appVersion()))
            call.startsWith("GET files/") -> return file(call.removePrefix("GET files/"))
            call.startsWith("GET icons/") -> return icon(call.removePrefix("GET icons/"))
        }
        val handler: ((Map<String, String>, Request) -> Reply)? = when (call) {
            "POST api/Account/LogoutDevice" -> ::logout
            "GET api/Sync/GMTDateTime" -> { _, _ -> json(200, mapOf("statusCode" to 200, "GMTDateTime" to Clock.now())) }
            "POST api/Files/Upload" -> ::upload
            "POST api/Sync/StructureData" -> ::structure
            "POST api/Sync/BusinessData", "POST api/Sync/SubGridData" -> ::businessData
            "POST api/Sync/CopyData" -> { a, req -> storeList(a, req, COPY_LOGS, null) }
            "POST api/Sync/ReactionHistory" -> { a, req -> storeList(a, req, REACTIONS, null) }
            "POST api/Sync/ResponseData" -> ::responseData
            "POST api/Sync/ModuleIcons" -> ::moduleIcons
            "POST api/Checklist/PostData" -> ::checklistPost
            "POST api/Checklist/Data" -> ::checklistData
            "POST api/Device/Details" -> ::deviceDetails
            "POST api/Notification/Read" -> { a, req -> storeList(a, req, READ, "IsRead") }
            "POST api/Notification/Archived" -> { a, req -> storeList(a, req, ARCHIVED, "IsArchived") }
            "POST api/Notification/ByUser" -> ::notifications
            else -> null
        }
        if (handler == null) return json(404, mapOf("statusCode" to 404, "message" to "No such call: $call"))
        val account = authorise(r.exchange) ?: return json(401, mapOf("statusCode" to 401))
        return handler(account, r)
    }

    private fun json(code: Int, body: Any): Reply =
        Reply(code, mGson.toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun ok(vararg fields: Pair<String, Any?>): Reply = json(200, linkedMapOf<String, Any?>("statusCode" to 200, *fields))

    private fun bad(message: String): Reply = json(400, mapOf("statusCode" to 400, "message" to message))

    // ---------------------------------------------------------------- accounts and tokens

    private fun field(o: JsonObject, name: String): String? =
        o.entrySet().firstOrNull { it.key.equals(name, true) }?.value?.let { RowStore.text(it) }

    private fun account(user: String?): Map<String, String>? = if (user.isNullOrBlank()) null else mAccounts.firstOrNull { a ->
        listOf("LoginID", "UserID", "UserName", "Email").any { a[it].equals(user, true) }
    }

    private fun loginId(user: String): String = account(user)?.get("LoginID") ?: user

    /** The account whose user name and encrypted password are in [body], or null. */
    private fun checkCredentials(body: JsonObject): Map<String, String>? {
        val account = account(field(body, "UserName")) ?: return null
        return account.takeIf { Wire.decrypt(field(body, "Password")) == it["Password"] }
    }

    private fun issueToken(account: Map<String, String>): String {
        val bytes = ByteArray(32).also { mRandom.nextBytes(it) }
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        synchronized(mSessions) { mSessions[token] = Session(account, System.currentTimeMillis() + tokenLifetimeSeconds * 1000) }
        return token
    }

    /** The token of an `Authorization: Bearer <token>` header, or "". */
    private fun token(exchange: HttpExchange): String =
        exchange.requestHeaders.getFirst("Authorization").orEmpty().trim().replaceFirst(Regex("(?i)^bearer\\s+"), "")

    private fun authorise(exchange: HttpExchange): Map<String, String>? {
        val token = token(exchange)
        synchronized(mSessions) {
            val session = mSessions[token] ?: return null
            if (session.expiresAt < System.currentTimeMillis()) {
                mSessions.remove(token)
                return null
            }
            return session.account
        }
    }

    private fun userInfo(account: Map<String, String>): Map<String, String> = account.filterKeys { it != "Password" }

    private fun login(r: Request): Reply {
        val account = checkCredentials(r.json)
            ?: return json(200, mapOf("statusCode" to 400, "message" to "Invalid user name or password"))
        val info = userInfo(account)
        return ok("message" to "Login successful", "accessToken" to issueToken(account), "userInfo" to info,
            "logins" to info.filterKeys { it in listOf("LoginID", "UserID", "UserName", "FirstName", "LastName") })
    }

    private fun refresh(r: Request): Reply {
        val body = r.json
        val account = checkCredentials(body) ?: return json(401, mapOf("statusCode" to 401))
        field(body, "accessToken")?.let { old -> synchronized(mSessions) { mSessions.remove(old) } }
        return ok("accessToken" to issueToken(account))
    }

    private fun logout(account: Map<String, String>, r: Request): Reply {
        synchronized(mSessions) { mSessions.remove(token(r.exchange)) }
        field(r.json, "DeviceID")?.let { mOther.update(DEVICES, "DeviceID", it, mapOf("IsLoggedIn" to "0"), Clock.now()) }
        return ok("message" to "Logged out")
    }

    // ---------------------------------------------------------------- files

    /** host:port the app reached this server at, for the URLs it is sent. */
    private fun host(r: Request): String = r.exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"

    private fun upload(account: Map<String, String>, r: Request): Reply {
        val type = r.exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val parts = Wire.multipart(r.body, type)
        val file = parts.firstOrNull { it.name == "FileToUpload" } ?: return bad("FileToUpload missing")
        val text = parts.filter { it.fileName == null }.associate { it.name to String(it.data, Charsets.UTF_8) }
        val id = UUID.randomUUID().toString().replace("-", "")
        val name = (file.fileName ?: "file").substringAfterLast('/').substringAfterLast('\\').ifBlank { "file" }
        synchronized(mFiles) { mFiles[id] = Part(name, name, file.contentType, file.data) }
        val url = "http://${host(r)}/files/$id/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")
        val row = linkedMapOf("UploadsID" to id, "FileName" to name, "UploadedFileURL" to url)
        listOf("ModuleID", "RecordID", "AppRefID", "UserID").forEach { row[it] = text[it].orEmpty() }
        mOther.put(UPLOADS, account["LoginID"], row, Clock.now())
        return ok("data" to mapOf("appReferenceID" to text["AppRefID"], "uploadedFileURL" to url))
    }

    private fun file(rest: String): Reply {
        val file = synchronized(mFiles) { mFiles[rest.substringBefore('/')] }
            ?: return json(404, mapOf("statusCode" to 404, "message" to "No such file"))
        val type = file.contentType?.takeIf { !it.startsWith("multipart") }
            ?: URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        return Reply(200, file.data, type)
    }

    private fun icon(rest: String): Reply {
        val size = when (rest.substringBefore('/')) { "S" -> 48; "L" -> 96; else -> 72 }
        val key = URLDecoder.decode(rest.substringAfterLast('/').removeSuffix(".png"), "UTF-8")
        return Reply(200, Wire.icon(key, size), "image/png")
    }

    private fun moduleIcons(account: Map<String, String>, r: Request): Reply {
        val asset = field(r.json, "AssetType")?.takeIf { it in listOf("S", "M", "L") } ?: "M"
        val icons = mStructure.rows("Module").map {
            val id = it["ModuleID"].orEmpty()
            mapOf("iconID" to id, "moduleIconURL" to "http://${host(r)}/icons/$asset/$id.png")
        }
        return ok("data" to mapOf("moduleIcons" to icons))
    }

    // ---------------------------------------------------------------- sync data

    private fun visible(row: StoredRow, account: Map<String, String>) = row.owner == null || row.owner == account["LoginID"]

    private fun structure(account: Map<String, String>, r: Request): Reply {
        val since = field(r.json, "SyncDate")
        val data = LinkedHashMap<String, Any>()
        for (table in mStructure.tables()) data[STRUCTURE_LISTS[table] ?: lowerFirst(table)] = mStructure.rows(table) { it.changedSince(since) }
        return ok("data" to data)
    }

    /** Drops the device-only flags from a received row. */
    private fun clean(row: LinkedHashMap<String, String>) = row.apply { remove("IsLocal"); remove("IsEdited") }

    private fun businessData(account: Map<String, String>, r: Request): Reply {
        val form = Wire.form(r.text)
        val table = form["InternalTableName"]?.takeIf { it.isNotBlank() } ?: return bad("InternalTableName missing")
        val rows = try {
            JsonParser.parseString(form["JsonData"] ?: return bad("JsonData missing")).let { if (it.isJsonArray) it.asJsonArray else JsonArray().apply { add(it) } }
        } catch (e: Exception) {
            return bad("JsonData is not JSON")
        }
        val now = Clock.now()
        val objects = RowStore.objects(rows)
        for (o in objects) {
            val row = clean(RowStore.toRow(o))
            if (row["${table}ID"].isNullOrBlank()) row["${table}ID"] = UUID.randomUUID().toString()
            mRecords.put(table, account["LoginID"], row, now)
        }
        return ok("message" to "${objects.size} row(s) saved to $table")
    }

    private fun responseData(account: Map<String, String>, r: Request): Reply {
        val since = field(r.json, "SyncDate")
        val data = LinkedHashMap<String, Any>()
        for (table in mRecords.tables()) data[table] = mRecords.rows(table) { visible(it, account) && it.changedSince(since) }
        if (!data.containsKey("User")) data["User"] = emptyList<Any>()
        return ok("Data" to data)
    }

    /**
     * Keeps a JSON array of rows (or the rows without its brackets, as the reaction history comes) in
     * [table]; [flag] is set to "1" on the notifications they name.
     */
    private fun storeList(account: Map<String, String>, r: Request, table: String, flag: String?): Reply {
        val rows = try {
            RowStore.objects(JsonParser.parseString(r.text.trim().let { if (it.startsWith("[")) it else "[$it]" }).asJsonArray)
        } catch (e: Exception) {
            return bad("Body is not a JSON array")
        }
        val now = Clock.now()
        for (o in rows) {
            val row = clean(RowStore.toRow(o))
            mOther.put(table, account["LoginID"], row, now)
            val id = row.entries.firstOrNull { it.key.equals("NotificationID", true) }?.value
            if (flag != null && id != null) mNotifications.update(NOTIFICATIONS, "NotificationID", id, mapOf(flag to "1"), now)
        }
        return ok("message" to "${rows.size} row(s) saved")
    }

    private fun checklistPost(account: Map<String, String>, r: Request): Reply {
        val text = r.text.trim()
        if (text.isEmpty()) return ok("message" to "0 row(s) saved")
        val rows = try {
            JsonParser.parseString("[$text]").asJsonArray
        } catch (e: Exception) {
            return bad("Body is not JSON rows")
        }
        val now = Clock.now()
        RowStore.objects(rows).forEach { storeChecklist("ChecklistEntry", it, account["LoginID"], now) }
        return ok("message" to "${rows.size()} row(s) saved")
    }

    /** Stores a checklist row; arrays under a checklist table's name go to that table. */
    private fun storeChecklist(table: String, o: JsonObject, owner: String?, now: String) {
        val rest = JsonObject()
        for ((key, value) in o.entrySet()) {
            val child = CHECKLIST_TABLES.firstOrNull { it.equals(key.removeSuffix("List"), true) }
            if (child != null && value.isJsonArray) RowStore.objects(value.asJsonArray).forEach { storeChecklist(child, it, owner, now) }
            else rest.add(key, value)
        }
        if (rest.size() > 0) mChecklist.put(table, owner, clean(RowStore.toRow(rest)), now)
    }

    private fun checklistData(account: Map<String, String>, r: Request): Reply {
        val since = field(r.json, "SyncDate")
        val data = LinkedHashMap<String, Any>()
        for (table in (CHECKLIST_TABLES + mChecklist.tables()).distinct()) {
            data[lowerFirst(table)] = mChecklist.rows(table) { visible(it, account) && it.changedSince(since) }
        }
        return ok("data" to data)
    }

    private fun deviceDetails(account: Map<String, String>, r: Request): Reply {
        val row = RowStore.toRow(r.json)
        val deviceId = row["DeviceID"]?.takeIf { it.isNotBlank() } ?: return bad("DeviceID missing")
        val udid = UUID.nameUUIDFromBytes("device:$deviceId".toByteArray(Charsets.UTF_8)).toString()
        row["UDID"] = udid
        mOther.put(DEVICES, account["LoginID"], row, Clock.now())
        row["PushTokenID"]?.takeIf { it.isNotBlank() }?.let { token ->
            synchronized(mPushTokens) { mPushTokens[account["LoginID"].orEmpty()] = token }
        }
        return ok("data" to mapOf("UDID" to udid))
    }

    private fun notifications(account: Map<String, String>, r: Request): Reply {
        val now = Clock.now()
        val body = r.json
        val since = field(body, "SyncDate")
        val userId = field(body, "UserID")?.takeIf { it.isNotBlank() } ?: account["UserID"]
        val rows = mNotifications.rows(NOTIFICATIONS) { it.row["UserID"] == userId && it.changedSince(since) }
        return ok("ServerGMTTimeForApp" to now, "DataList" to rows)
    }

    companion object {
        private const val NOTIFICATIONS = "PushNotifications"
        private const val READ = "NotificationRead"
        private const val ARCHIVED = "NotificationArchived"
        private const val DEVICES = "DeviceDetails"
        private const val UPLOADS = "Uploads"
        private const val COPY_LOGS = "ModuleCopyDataLogs"
        private const val REACTIONS = "ReactionHistory"

        /** Structure tables whose list in the reply is not the table name with a small first letter. */
        private val STRUCTURE_LISTS = mapOf(
            "FieldLookup" to "fieldLookUpList",
            "FieldLookUpFieldAssignment" to "fieldLookUpAssignmentList",
            "CarePlanSettings" to "careplanSettings",
            "TriggerBuilderSubGridCoreFieldMapping" to "subGridCoreFieldMapping"
        )

        /** The checklist tables, in the order of the checklist reply's lists. */
        private val CHECKLIST_TABLES = listOf(
            "ChecklistFieldType", "ChecklistQuestionType", "ChecklistFields", "ChecklistFixedList", "ChecklistHeader",
            "ChecklistQuestion", "ChecklistQuesRules", "ChecklistNotes", "ModuleCheckLists", "ChecklistEntry",
            "ChecklistEntryComments", "ChecklistEntryCoreMultiple", "ChecklistEntryCoreValues", "ChecklistEntryQuesAns",
            "ChecklistEntryQuesMultiple", "ChecklistEntryQuesSignatures", "ChecklistEntrySignatures", "ChecklistKPIWeightage"
        )

        private fun lowerFirst(s: String) = s.replaceFirstChar { it.lowercaseChar() }
    }
}

/** Starts the stand-in server on 127.0.0.1 at the port given first (default 8080; data folder second). */
fun main(args: Array<String>) {
    val server = StandInServer(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/server/data"))
    server.verbose = true
    server.start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stand-in server listening at ${server.baseUrl}")
    CountDownLatch(1).await()
}
