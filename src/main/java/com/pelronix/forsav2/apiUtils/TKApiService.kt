/*
 * Declares the app's server endpoints for Retrofit, which TKApiClient turns into a live service.
 * Each method returns a Call that the caller must enqueue or execute. The Gson converter fills
 * typed responses, while ResponseBody returns leave parsing to the caller. Requests go out as
 * Gson-serialized JSON objects or lists, form-encoded field maps, multipart parts, or a
 * caller-built RequestBody. @JvmSuppressWildcards hands Retrofit Map<String, String> instead of
 * wildcard types, which it rejects for map parameters.
 */
package com.pelronix.forsav2.apiUtils

import com.google.gson.JsonObject
import com.pelronix.forsav2.pojo.AppVersion
import com.pelronix.forsav2.pojo.CommonResponse
import com.pelronix.forsav2.pojo.DeviceDetailsResponse
import com.pelronix.forsav2.pojo.FileUploadResponse
import com.pelronix.forsav2.pojo.GMTDateTimeResponse
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.pojo.ModuleIconsforApp
import com.pelronix.forsav2.pojo.TKStructureData
import com.pelronix.forsav2.pojo.checklist.TKChecklistData
import com.pelronix.forsav2.pojo.notification.NotificationListResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * The calls the app makes on its server, relative to the site URL entered at login. Every call
 * takes the header map from TKHelper.addAuthHeader (or addHeader where no token is needed) last.
 */
@JvmSuppressWildcards
interface TKApiService {

    /**
     * Paths have no leading slash, so they resolve under the stored site URL, including any sub
     * path it has. A leading slash would resolve from the host root.
     */
    @POST("api/Account/Login")
    fun login(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<LoginResponse>

    @POST("api/Account/LogoutDevice")
    fun logoutDevice(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    /**
     * The raw body comes back, so the caller reads the new token out of it itself.
     */
    @POST("api/Account/RefreshToken")
    fun getRefreshToken(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @GET("api/App/VersionUpdates")
    fun getAppVersionUpdates(@Query("UserID") userId: String, @HeaderMap headers: Map<String, String>): Call<AppVersion>

    @GET("api/Sync/GMTDateTime")
    fun getGMTDateTime(@Query("UserID") userId: String, @HeaderMap headers: Map<String, String>): Call<GMTDateTimeResponse>

    /**
     * The file travels as one multipart part, and each PartMap entry becomes a further part named
     * by its key.
     */
    @Multipart
    @POST("api/Files/Upload")
    fun uploadFiles(@Part file: MultipartBody.Part, @PartMap data: Map<String, RequestBody?>,
                    @HeaderMap headers: Map<String, String>): Call<FileUploadResponse>

    @POST("api/Sync/StructureData")
    fun getStructureData(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<TKStructureData>

    /**
     * Each FieldMap entry becomes a URL-encoded form field, while UserID and SyncType go in the
     * query string.
     */
    @FormUrlEncoded
    @POST("api/Sync/BusinessData")
    fun postBusinessDataString(@Query("UserID") userId: String, @Query("SyncType") syncType: String,
                               @FieldMap data: Map<String, String>, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    @FormUrlEncoded
    @POST("api/Sync/SubGridData")
    fun postBusinessSubGridData(@Query("UserID") userId: String, @Query("SyncType") syncType: String,
                                @FieldMap data: Map<String, String>, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    /**
     * Gson writes the list as a JSON array of objects, and by default it leaves out map entries
     * whose value is null.
     */
    @POST("api/Sync/CopyData")
    fun postCopyDataModule(@Query("UserID") userId: String, @Query("SyncType") syncType: String,
                           @Body rows: List<Map<String, String?>>, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    /**
     * The RequestBody is sent unchanged, so its media type and content are set by the caller.
     */
    @POST("api/Sync/ReactionHistory")
    fun postReactionHistory(@Body payload: RequestBody, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    /**
     * The raw body is returned for the caller to parse.
     */
    @POST("api/Sync/ResponseData")
    fun getresponseData(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

    @POST("api/Sync/ModuleIcons")
    fun getModuleIcons(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<ModuleIconsforApp>

    @POST("api/Checklist/PostData")
    fun postChecklistDataToServer(@Query("UserID") userId: String, @Query("SyncType") syncType: String,
                                  @Body payload: RequestBody, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    @POST("api/Checklist/Data")
    fun getChecklistData(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<TKChecklistData>

    @POST("api/Device/Details")
    fun postDeviceDetails(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<DeviceDetailsResponse>

    @POST("api/Notification/Read")
    fun postReadNotification(@Body rows: List<Map<String, String?>>, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    /**
     * Same body shape as postReadNotification: one JSON object per notification row.
     */
    @POST("api/Notification/Archived")
    fun postArchivedNotification(@Body rows: List<Map<String, String?>>, @HeaderMap headers: Map<String, String>): Call<CommonResponse>

    /**
     * The body carries the query parameters, and the reply is parsed into
     * NotificationListResponse.
     */
    @POST("api/Notification/ByUser")
    fun getAllNotificationByUser(@Body body: JsonObject, @HeaderMap headers: Map<String, String>): Call<NotificationListResponse>

}
