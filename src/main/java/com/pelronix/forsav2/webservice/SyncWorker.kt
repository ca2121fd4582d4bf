/*
 * Runs a two-way sync between the app's local databases and its server as a WorkManager Worker,
 * and reports progress and the final result through local broadcasts. doWork reads the input flags
 * and calls doSync. doSync runs syncFunctionality, an ordered list of blocking HTTP steps: fetch
 * the server time, upload pending files and records, pull structure, record and checklist data,
 * then post device details. The steps share the worker's fields, mainly isSyncSuccess, mSyncType
 * and mSyncTime, and a step ends the run by throwing when the server refuses it. A token refresh
 * throws TokenRefreshedException, which makes doSync run the list once more with the new token.
 */
package com.pelronix.forsav2.webservice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.pelronix.forsav2.R
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKDbHelperChecklist
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKInsertHelper
import com.pelronix.forsav2.pojo.FileUploadResponse
import com.pelronix.forsav2.pojo.ImagesVideos
import com.pelronix.forsav2.pojo.ItemMessage
import com.pelronix.forsav2.pojo.MobileLibraries
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.ModuleIconsforApp
import com.pelronix.forsav2.pojo.TKStructureData
import com.pelronix.forsav2.pojo.checklist.ChecklistEntryCoreValues
import com.pelronix.forsav2.pojo.checklist.ChecklistEntryQuesAns
import com.pelronix.forsav2.pojo.checklist.ChecklistEntrySignatures
import com.pelronix.forsav2.pojo.checklist.TKChecklistData
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.utils.Crypto
import com.pelronix.forsav2.utils.NetworkManager
import com.pelronix.forsav2.utils.TKCreateTable
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Worker calls doWork synchronously on a background thread that WorkManager supplies, which is why
 * every request below uses the blocking execute() call rather than a callback. WorkManager creates
 * a new worker instance for each run, so the fields below hold the state of a single run and start
 * fresh each time.
 */
class SyncWorker(val mContext: Context, workerParams: WorkerParameters) :
    Worker(mContext, workerParams) {

    /**
     * Both database helpers are created in doWork. mDBHelper serves module, file, copy-data,
     * reaction and notification tables, and mDBHelperChecklist serves the checklist tables. Every
     * step dereferences them with !!, so a step called before doWork has set them would throw.
     */
    private var mDBHelper: TKDbHelper? = null
    private var mDBHelperChecklist: TKDbHelperChecklist? = null
    private var mHelper: TKHelper? = null

    /**
     * These flags are copied from the input data in doWork. isFirstSync also decides whether the
     * stored sync times are blanked and whether notifications sync. isLogOut, isFromNotification
     * and isNotifiSync are only passed back to receivers in the broadcast bundles.
     */
    private var isFirstSync: Boolean = false
    private var isFromNotification: Boolean = false
    private var isLogOut: Boolean = false
    private var isNotifiSync: Boolean = false
    private val TAG = "SyncWorker"
    /**
     * Sent as SyncType with every pull and post request and echoed in each broadcast bundle. It is
     * blank when the input data has no syncType.
     */
    private var mSyncType = ""
    /**
     * Starts true for each run and is only ever set to false. A failing step sets it, and so does
     * doSync's catch. doSync reads it once the step list ends to choose the final message and to
     * decide whether mSyncTime is stored.
     */
    private var isSyncSuccess: Boolean = true
    /**
     * Server time fetched by getGMTDateTime at the start of the step list. doSync writes it to
     * GMT_date_time only after a successful sync, so every request in this run still sends the
     * previous successful sync's time as SyncDate, and the next run asks from the time fetched at
     * the start of this one.
     */
    private var mSyncTime = ""
    /**
     * Built on first use. Only the notification download uses this instance; the checklist code
     * uses mTKInsertHelper, a second TKInsertHelper created in doWork.
     */
    val mInsertHelper: TKInsertHelper by lazy {
        TKInsertHelper(mContext)
    }
    private var mTKInsertHelper: TKInsertHelper? = null
    var mModule: ArrayList<Module>? = null
    private var aPosition: Int = 0
    /**
     * Screen-size thresholds for getModuleIcons. A size below mSmallDevice asks for the S icon
     * set, a size above mLargeDevice asks for L, and anything from 5.0 to 7.0 inclusive asks for
     * M.
     */
    private var mSmallDevice = 5.0
    private var mLargeDevice = 7.0

    /**
     * Always returns Result.success to WorkManager, even when the sync failed or was skipped. The
     * real outcome reaches the app only through the syncStatus value in the result broadcast sent
     * by doSync.
     */
    override fun doWork(): Result {
        Log.d(TAG, "doWork Called")
        mDBHelper = TKDbHelper(mContext)
        mDBHelperChecklist = TKDbHelperChecklist(mContext)
        mTKInsertHelper = TKInsertHelper(mContext)
        mHelper = TKHelper()

        // A missing key falls back to false, or to a blank sync type. So a request built without
        // input data runs as a non-first sync with a blank SyncType.
        isFirstSync = inputData.getBoolean("isFirstSync", false)
        isLogOut = inputData.getBoolean("isLogOut", false)
        mSyncType = inputData.getString("syncType") ?: ""
        isNotifiSync = inputData.getBoolean("isNotifiSync", false)
        isFromNotification = inputData.getBoolean("isFromNotification", false)

        // A first sync runs unconditionally. A later sync runs only while login_status is true,
        // and postDeviceDetail sets that flag after the server accepts the device. A skipped run
        // sends no broadcast at all, not even a progress one.
        if (isFirstSync) {
            doSync()
        } else {
            if (TKPrefs.getBoolean("login_status", false)) {
                doSync()
            }
        }

        return Result.success()
    }

    private fun doSync() {
        // The opening progress broadcast has status 1. Receivers get the same message again from
        // getModuleIcons and saveDownloadIcons while the steps run.
        updateProgressStatus(1, "Sync in progress..")
        try {
            // Blanking both stored times makes a first sync send an empty SyncDate to every pull
            // request and to the notification request, instead of a time left over from an earlier
            // session.
            if (isFirstSync) {
                TKPrefs.putString("GMT_date_time", "")
                TKPrefs.putString("NotificationSyncTime", "")
            }
            // Two kinds of exception reach the outer catch and fail the sync: any exception other
            // than TokenRefreshedException from the first run, and any exception at all from the
            // second run, including a second TokenRefreshedException. The second run starts again
            // from getGMTDateTime, so uploads and posts that already succeeded in the first run
            // are repeated only if their local rows are still pending.
            try {
                syncFunctionality()
            } catch (e: TokenRefreshedException) {
                // The token was refreshed: the step list runs once more from the first step with
                // it. A refusal in this second run fails the sync.
                syncFunctionality()
            }
        } catch (e: java.lang.Exception) {
            // Every failure ends here, whether a step threw it or a !! met a missing body, so the
            // worker itself never throws. The flag is set again because a NullPointerException or
            // a JSON parse error reaches this catch without any step having cleared it.
            e.printStackTrace()
            isSyncSuccess = false
            Log.e(TAG, e.toString())
        }
        val syncMessage: String
        // On success, mSyncTime becomes the SyncDate of the next run. The checklist signature
        // download is skipped when NetworkManager reports no internet, and skipping it does not
        // change the result.
        if (isSyncSuccess) {
            TKPrefs.putString("GMT_date_time", mSyncTime)
            if (NetworkManager().isInternetOn(mContext)) {
                TKHelper().downloadChecklistSignature(mContext)
            }
            syncMessage = "Sync successful"
        } else {
            syncMessage = "Sync failed"
        }
        // The closing progress broadcast, with status 0, goes out before the result broadcast. Its
        // message also makes updateProgressStatus clear COMMON_SYNC_TYPE.
        updateProgressStatus(0, syncMessage)
        // intent to receiver activity
        val resultBundle = Bundle()
        resultBundle.putBoolean("syncStatus", isSyncSuccess)
        resultBundle.putString("syncType", mSyncType)
        resultBundle.putBoolean("isLogOut", isLogOut)
        resultBundle.putBoolean("isNotifiSync", isNotifiSync)
        resultBundle.putBoolean("isFromNotification", isFromNotification)
        sendSyncResponseBroadCast("1", resultBundle)
    }

    /**
     * Read and archived states are posted before notifications are pulled. Each of the three
     * methods catches its own exceptions, so a failure in one neither stops the others nor reruns
     * the step list. Any failure flag they set still marks the whole sync failed.
     */
    private fun notificationSync() {
        postReadNotificationList()
        postArchivedNotificationList()
        getAllNotificationFromServer()
    }

    /*
     * Runs every sync step in order: server time, file uploads, structure data,
     * offline business data, checklists and device details. Notifications are synced on first sync only.
     */
    private fun syncFunctionality() {
        // Runs first so that mSyncTime holds the server time from before any data moves. A
        // rejected token is therefore refreshed here, before any upload is attempted.
        getGMTDateTime()
        // The file uploads run before postModuleString and the checklist posts. So the paths that
        // the upload helpers rewrite are already in the local rows when those rows are read for
        // posting.
        fileUploading()
        imWallfileUploading()
        // Structure data is saved before the record posts and pulls. Besides inserting the
        // structure rows, saveStructureData rebuilds the dynamic tables, reloads mModule and
        // requests the module icons.
        getStructureData()
        postModuleString()
        postSubgridModuleString()
        postCopyDataModule()
        postReactionHistory()
        getResponseStructureData()
        getModuleIcons()
        // Checklist core files, answer photos and signatures are uploaded before
        // postChecklistDataToServer reads the checklist entries to post.
        checklistFileUploading()
        uploadChecklistEntryQuesAns()
        uploadChecklistEntrySignature()
        postChecklistDataToServer()
        getOfflineChecklistDataFromServer()
        // postDeviceDetail is the last step that every sync runs. Its success sets login_status
        // and starts the attachment download in downloadFilesfromURL.
        postDeviceDetail()
        if (isFirstSync) {
            notificationSync()
        }
    }

    /**
     * Stores the server time in mSyncTime. The TokenFailure header is checked before the HTTP
     * status, so a reply that carries it triggers a refresh whatever its code.
     */
    @Throws(RuntimeException::class)
    private fun getGMTDateTime() {
        val network = TKApiClient.getService()
            .getGMTDateTime(TKHelper().getCurrentUser(), TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response != null) {
            if (response.headers()["TokenFailure"] == "1") {
                this.getRefreshToken()
            } else {
                if (response.isSuccessful) {
                    val status = response.body()
                    // Only a body statusCode equal to STATUS_CODE_SUCCESS yields a time. The !!
                    // after getGMTDateTime makes a missing time throw, which fails the sync in
                    // doSync.
                    if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        mSyncTime = response.body()?.getGMTDateTime()!!
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                } else {
                    // For an unsuccessful reply, the error body is parsed as JSON. A statusCode
                    // equal to STATUS_CODE_406 or STATUS_CODE_401 means a rejected token and leads
                    // to getRefreshToken, and any other code fails the sync. An error body that is
                    // not JSON makes JSONObject throw, which also fails the sync. The later steps
                    // handle errors the same way.
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            }
        } else {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
    }

    @Throws(RuntimeException::class)
    private fun getRefreshToken() {
        // Resends the credentials stored at login together with the current token. The password is
        // encrypted with Crypto, while the user name and the old token go as plain values, and a
        // missing preference is sent as a blank value.
        val encryptedPassword = Crypto().encrypt(TKPrefs.getString("login_password", ""), "AES_KEY_16_BYTES") //128 bit key
        val jsonObject = JsonObject().apply {
            addProperty("UserName", TKPrefs.getString("login_username", ""))
            addProperty("Password", encryptedPassword)
            addProperty("accessToken", TKPrefs.getString("token", ""))
        }

        // Built with TKHelper.addHeader, whereas every other request in this worker uses
        // addAuthHeader.
        val network = TKApiClient.getService()
            .getRefreshToken(jsonObject, TKHelper.addHeader(mContext))
        val response = network.execute()
        if (response != null) {
            if (response.isSuccessful) {
                // The body is read as a raw string and parsed with org.json, so statusCode and
                // accessToken are read by name. The "" + concatenation stores accessToken as text
                // whatever its JSON type.
                val responseBody = response.body()!!.string()
                val resultObject = JSONObject(responseBody)
                if (resultObject["statusCode"] == CommonValues.STATUS_CODE_SUCCESS) {
                    TKPrefs.putString("token", "" + resultObject["accessToken"])
                    // After a successful refresh, this run of the step list stops here and doSync
                    // runs the full list again from the first step with the new token.
                    throw TokenRefreshedException()
                } else {
                    // A refusal of the refresh fails the sync, at body level here and at HTTP
                    // level below. There is no second refresh attempt inside this method.
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        } else {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
    }

    //Upload the file to web server from local
    @Throws(RuntimeException::class)
    private fun fileUploading() {
        // Each pending MobileLibraries row is sent as a multipart form: the file goes under
        // FileToUpload, with ModuleID, RecordID, AppRefID and UserID as text parts. AppRefID
        // carries the row's mobileLibrariesID so that updateAnswerPath can match the reply back to
        // the row.
        val mFileUploadingList = mDBHelper!!.getFileUploadingList("MobileLibraries")
        if (!mFileUploadingList.isNullOrEmpty()) {
            for (i in mFileUploadingList.indices) {
                val mImageFile = File(mFileUploadingList[i].localFilePath)
                val requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), mImageFile)
                val attachmentFile =
                    MultipartBody.Part.createFormData("FileToUpload", mImageFile.name, requestFile)
                val data = HashMap<String, RequestBody?>()
                data["ModuleID"] =
                    RequestBody.create(MediaType.parse("text/plain"), mFileUploadingList[i].moduleID)
                data["RecordID"] =
                    RequestBody.create(MediaType.parse("text/plain"), mFileUploadingList[i].recordID)
                data["AppRefID"] =
                    RequestBody.create(
                        MediaType.parse("text/plain"),
                        mFileUploadingList[i].mobileLibrariesID
                    )
                data["UserID"] =
                    RequestBody.create(MediaType.parse("text/plain"), TKHelper().getCurrentUser())

                val network = TKApiClient.getService()
                    .uploadFiles(attachmentFile, data, TKHelper.addAuthHeader(mContext))
                val response = network.execute()
                // Only a missing response stops the step list here. An HTTP error is logged and
                // the loop moves on to the next file, and a body status other than success is
                // ignored. In both cases the row is not deleted, and a 401 or 406 does not trigger
                // a token refresh in this step.
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val mUploadResult = response.body()
                    if (mUploadResult!!.statusCode == CommonValues.STATUS_CODE_SUCCESS)
                        updateAnswerPath(mFileUploadingList[i], mUploadResult)
                } else {
                    Log.e("RESULT_ERROR", "" + response)
                }
            }
        }
    }

    //Upload the IMWall file to web server from local
    @Throws(RuntimeException::class)
    private fun imWallfileUploading() {
        // Same upload as fileUploading, for IMWall rows. Here the file path and the module, record
        // and IMWall IDs are all dereferenced with !!, so a row missing any of them throws and
        // fails the sync. AppRefID carries imWallID, which updateIMWallFilePath matches.
        val imWallFileUploadingList = mDBHelper!!.getIMWallFileUploading("IMWall")
        if (!imWallFileUploadingList.isNullOrEmpty()) {
            for (i in imWallFileUploadingList.indices) {
                val mImageFile = File(imWallFileUploadingList[i].fileURL!!)
                val requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), mImageFile)
                val attachmentFile =
                    MultipartBody.Part.createFormData("FileToUpload", mImageFile.name, requestFile)
                val data = HashMap<String, RequestBody?>()
                data["ModuleID"] =
                    RequestBody.create(MediaType.parse("text/plain"), imWallFileUploadingList[i].moduleID!!)
                data["RecordID"] =
                    RequestBody.create(MediaType.parse("text/plain"), imWallFileUploadingList[i].recordID!!)
                data["AppRefID"] =
                    RequestBody.create(MediaType.parse("text/plain"), imWallFileUploadingList[i].imWallID!!)
                data["UserID"] =
                    RequestBody.create(MediaType.parse("text/plain"), TKHelper().getCurrentUser())

                val network = TKApiClient.getService()
                    .uploadFiles(attachmentFile, data, TKHelper.addAuthHeader(mContext))
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val mUploadResult = response.body()
                    if (mUploadResult!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        updateIMWallFilePath(imWallFileUploadingList[i], mUploadResult)
                        Log.e("IMWAll_FILEURL", mUploadResult.data.uploadedFileURL)
                    }
                } else {
                    Log.e("RESULT_ERROR", "" + response)
                }
            }
        }
    }

    /**
     * Only core values whose file fileChecklistExists confirms are considered. A value that is
     * blank or already starts with http is left untouched, and any other value is uploaded. When
     * the file is not found, the stored value is cleared through
     * updateChecklistEntryCoreFilePathEmpty instead.
     */
    @Throws(RuntimeException::class)
    private fun checklistFileUploading() {
        val checklistEntryCoreFileList =
            mDBHelperChecklist!!.getAllChecklistEntryCoreFileValues("ChecklistEntryCoreValues")
        if (checklistEntryCoreFileList.size > 0) {
            for (i in checklistEntryCoreFileList.indices) {
                val mChecklistImageFile = File(checklistEntryCoreFileList[i].coreValue!!)
                if (TKHelper().fileChecklistExists(
                        mChecklistImageFile,
                        mChecklistImageFile.getName()
                    )
                ) {
                    if (checklistEntryCoreFileList[i].coreValue.equals("")) {
                        //Ignored Checklist blank file
                    } else if (!checklistEntryCoreFileList[i].coreValue!!.startsWith("http")) {
                        val requestFile = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            mChecklistImageFile
                        )
                        val attachmentFile = MultipartBody.Part.createFormData(
                            "FileToUpload",
                            mChecklistImageFile.getName(),
                            requestFile
                        )
                        val data = HashMap<String, RequestBody?>()
                        // ModuleID is looked up from the checklist entry, because the value row
                        // does not carry it. RecordID is the entry ID and AppRefID is the core
                        // value ID, which updateChecklistEntryCoreFilePath compares with the
                        // reply.
                        data["ModuleID"] = RequestBody.create(
                            MediaType.parse("text/plain"),
                            mDBHelperChecklist!!.getChecklistModuleID(checklistEntryCoreFileList[i].checklistEntryID)
                        )
                        data["RecordID"] = RequestBody.create(
                            MediaType.parse("text/plain"),
                            checklistEntryCoreFileList[i].checklistEntryID!!
                        )
                        data["AppRefID"] = RequestBody.create(
                            MediaType.parse("text/plain"),
                            checklistEntryCoreFileList[i].checklistEntryCoreID!!
                        )
                        data["UserID"] = RequestBody.create(
                            MediaType.parse("text/plain"),
                            TKHelper().getCurrentUser()
                        )

                        val network = TKApiClient.getService()
                            .uploadFiles(attachmentFile, data, TKHelper.addAuthHeader(mContext))
                        val response = network.execute()
                        // As in the other uploads, only a missing response fails the sync. An HTTP
                        // error is logged, and the loop continues with the next core value.
                        if (response == null) {
                            isSyncSuccess = false
                            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                        }
                        if (response.isSuccessful) {
                            val mUploadResult = response.body()
                            if (mUploadResult!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                                updateChecklistEntryCoreFilePath(
                                    checklistEntryCoreFileList[i],
                                    mUploadResult
                                )
                                Log.e("CHECKLIST_FILEURL", mUploadResult.data.uploadedFileURL)
                            }
                        } else {
                            Log.e("RESULT_ERROR", "" + response)
                        }
                    }
                } else {
                    updateChecklistEntryCoreFilePathEmpty(checklistEntryCoreFileList[i])
                }
            }
        }
    }

    /**
     * Uploads the photo of each question-answer row returned for ChecklistEntryQuesAns. Unlike the
     * core values, there is no blank or http check: every photo whose file is found is uploaded,
     * and a photo that is not found has its path cleared.
     */
    @Throws(RuntimeException::class)
    private fun uploadChecklistEntryQuesAns() {
        val checklistEntryQuesAnsFileList =
            mDBHelperChecklist!!.getAllChecklistEntryQuesAnsFile("ChecklistEntryQuesAns")
        if (checklistEntryQuesAnsFileList.size > 0) {
            for (i in checklistEntryQuesAnsFileList.indices) {
                val mChecklistImageFile = File(checklistEntryQuesAnsFileList[i].photoLocation!!)
                if (TKHelper().fileChecklistExists(
                        mChecklistImageFile,
                        mChecklistImageFile.getName()
                    )
                ) {
                    val requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        mChecklistImageFile
                    )
                    val attachmentFile = MultipartBody.Part.createFormData(
                        "FileToUpload",
                        mChecklistImageFile.getName(),
                        requestFile
                    )
                    val data = HashMap<String, RequestBody?>()
                    data["ModuleID"] = RequestBody.create(
                        MediaType.parse("text/plain"),
                        mDBHelperChecklist!!.getChecklistModuleID(checklistEntryQuesAnsFileList[i].checklistEntryID)
                    )
                    data["RecordID"] = RequestBody.create(
                        MediaType.parse("text/plain"),
                        checklistEntryQuesAnsFileList[i].checklistEntryID!!
                    )
                    // AppRefID is the answer's checklistEntryQuesID. The reply must echo it back
                    // for updateChecklistEntryQuesAnsFilePath to store the URL.
                    data["AppRefID"] = RequestBody.create(
                        MediaType.parse("text/plain"),
                        checklistEntryQuesAnsFileList[i].checklistEntryQuesID!!
                    )
                    data["UserID"] =
                        RequestBody.create(MediaType.parse("text/plain"), TKHelper().getCurrentUser())

                    val network = TKApiClient.getService()
                        .uploadFiles(attachmentFile, data, TKHelper.addAuthHeader(mContext))
                    val response = network.execute()
                    if (response == null) {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                    if (response.isSuccessful) {
                        val mUploadResult = response.body()
                        if (mUploadResult!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                            updateChecklistEntryQuesAnsFilePath(
                                checklistEntryQuesAnsFileList[i],
                                mUploadResult
                            )
                            Log.e("CHECKLIST_FILEURL", mUploadResult.data.uploadedFileURL)
                        }
                    } else {
                        Log.e("RESULT_ERROR", "" + response)
                    }
                } else {
                    updateChecklistEntryQuesAnsFilePathSetEmpty(checklistEntryQuesAnsFileList[i])
                }
            }
        }
    }

    /**
     * Uploads each checklist entry signature file with the entry as RecordID and
     * checklistEntrySignID as AppRefID. updateChecklistEntrySignatureFilePath stores the returned
     * URL only when the reply echoes that ID.
     */
    @Throws(RuntimeException::class)
    private fun uploadChecklistEntrySignature() {
        val checklistEntrySignatureList =
            mDBHelperChecklist!!.getAllChecklistEntrySignaturesFile("ChecklistEntrySignatures")
        if (checklistEntrySignatureList.size > 0) {
            // As in the two checklist uploads above, a signature whose file is not found has its
            // stored path cleared, and no upload is attempted.
            for (i in checklistEntrySignatureList.indices) {
                val mChecklistSignature = File(checklistEntrySignatureList[i].signatureImageURL!!)
                if (!TKHelper().fileChecklistExists(mChecklistSignature, mChecklistSignature.getName())) {
                    // Clears the path through mTKInsertHelper directly. This is the same call that
                    // updateChecklistEntrySignatureFilePath makes with the uploaded URL.
                    mTKInsertHelper!!.updatePathToChecklistEntrySignature("", checklistEntrySignatureList[i].checklistEntrySignID!!)
                    continue
                }
                val requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    mChecklistSignature
                )
                val attachmentSignature = MultipartBody.Part.createFormData(
                    "FileToUpload",
                    mChecklistSignature.getName(),
                    requestFile
                )
                val signatureData = HashMap<String, RequestBody?>()
                signatureData["ModuleID"] = RequestBody.create(
                    MediaType.parse("text/plain"),
                    mDBHelperChecklist!!.getChecklistModuleID(checklistEntrySignatureList[i].checklistEntryID)
                )
                signatureData["RecordID"] = RequestBody.create(
                    MediaType.parse("text/plain"),
                    checklistEntrySignatureList[i].checklistEntryID!!
                )
                signatureData["AppRefID"] = RequestBody.create(
                    MediaType.parse("text/plain"),
                    checklistEntrySignatureList[i].checklistEntrySignID!!
                )
                signatureData["UserID"] =
                    RequestBody.create(MediaType.parse("text/plain"), TKHelper().getCurrentUser())

                val network = TKApiClient.getService()
                    .uploadFiles(attachmentSignature, signatureData, TKHelper.addAuthHeader(mContext))
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val mUploadResult = response.body()
                    if (mUploadResult!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        updateChecklistEntrySignatureFilePath(
                            checklistEntrySignatureList[i],
                            mUploadResult
                        )
                        Log.e("CHECKLIST_FILEURL", mUploadResult.data.uploadedFileURL)
                    }
                } else {
                    Log.e("RESULT_ERROR", "" + response)
                }
            }
        }
    }

    // Post offline checklist data from local to server
    @Throws(RuntimeException::class)
    private fun postChecklistDataToServer() {
        // The entries are posted even when there are none. This step has no size check, unlike the
        // uploads and the module posts.
        val mCheckListPostList =
            mDBHelperChecklist!!.getChecklistEntryPostData()
        // Gson turns the list into a JSON array, and substring drops its first and last
        // characters, the brackets. The body is then the bare objects joined by commas:
        // [{"a":1},{"a":2}] becomes {"a":1},{"a":2}, and an empty list [] becomes an empty body.
        val rowsJson = Gson().toJson(mCheckListPostList)
        val rowsJsonLength = Gson().toJson(mCheckListPostList).length
        val payloadJson = rowsJson.substring(1, rowsJsonLength - 1)

        val requestPayload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payloadJson)

        val network = TKApiClient.getService().postChecklistDataToServer(
            TKHelper().getCurrentUser(),
            mSyncType, requestPayload, TKHelper.addAuthHeader(mContext)
        )
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        // A 2xx reply fails the sync unless its statusCode equals STATUS_CODE_SUCCESS. A 401 or
        // 406 error reply refreshes the token, and the rerun of the whole list posts these entries
        // again.
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody!!.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        } else {
            val responseBody = response.errorBody()
            val jsonString = responseBody!!.string()
            val resultObject = JSONObject(jsonString)
            if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                this.getRefreshToken()
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        }
    }

    //Get the offline updated checklist records to insert in local db from server
    @Throws(RuntimeException::class)
    private fun getOfflineChecklistDataFromServer() {
        // Sends SyncDate from GMT_date_time, which holds the server time of the last successful
        // sync or is blank on a first sync. The reply is stored through saveCheckListData only
        // when its statusCode is success.
        val jsonObject = JsonObject().apply {
            addProperty("UserID", TKHelper().getCurrentUser())
            addProperty("SyncDate", TKPrefs.getString("GMT_date_time", ""))
            addProperty("SyncType", mSyncType)
        }
        val network = TKApiClient.getService()
            .getChecklistData(jsonObject, TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        if (response.isSuccessful) {
            val status = response.body()
            if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                this.saveCheckListData(response.body()!!)
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        } else {
            val responseBody = response.errorBody()
            val jsonString = responseBody!!.string()
            val resultObject = JSONObject(jsonString)
            if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                this.getRefreshToken()
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        }
    }

    //Retrieve the structure data from the server and save it in local
    @Throws(RuntimeException::class)
    private fun getStructureData() {
        // Same request shape as the other pulls. The reply is stored by saveStructureData, which
        // also creates the dynamic tables that the record pull in getResponseStructureData inserts
        // into.
        val jsonObject = JsonObject().apply {
            addProperty("UserID", TKHelper().getCurrentUser())
            addProperty("SyncDate", TKPrefs.getString("GMT_date_time", ""))
            addProperty("SyncType", mSyncType)
        }
        val network = TKApiClient.getService()
            .getStructureData(jsonObject, TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        if (response.isSuccessful) {
            val status = response.body()
            if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                Log.e("Error", response.body().toString())
                saveStructureData(response.body()!!)
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        } else {
            val responseBody = response.errorBody()
            val jsonString = responseBody!!.string()
            val resultObject = JSONObject(jsonString)
            if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                this.getRefreshToken()
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        }
    }

    //Insert the offline created business data to server
    @Throws(RuntimeException::class)
    private fun postBusinessDataString(aModule: Module) {
        val mModuleDataStringList = mDBHelper?.getPendingRecords(
            aModule.moduleID!!, aModule.internalName
        )!!
        if (mModuleDataStringList.size > 0) {
            Log.e("Size", "" + mModuleDataStringList.size)
            val rowsJson = Gson().toJson(mModuleDataStringList)

            val data = HashMap<String, String>()
            data["InternalTableName"] = aModule.internalName!!
            data["JsonData"] = rowsJson

            if (aModule.isSubgrid == "1") {
                val network = TKApiClient.getService()
                    .postBusinessSubGridData(
                        TKHelper().getCurrentUser(), mSyncType, data, TKHelper.addAuthHeader(mContext)
                    )
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val status = response.body()
                    if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        aPosition++
                        if (aPosition != mModule!!.size && aPosition < mModule!!.size) {
                            val bModule = mModule!![aPosition]
                            postBusinessDataString(bModule)
                        }
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                } else {
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            } else {
                val network = TKApiClient.getService()
                    .postBusinessDataString(
                        TKHelper().getCurrentUser(), mSyncType, data, TKHelper.addAuthHeader(mContext)
                    )
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val status = response.body()
                    if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        aPosition++
                        if (aPosition != mModule!!.size && aPosition < mModule!!.size) {
                            val bModule = mModule!![aPosition]
                            postBusinessDataString(bModule)
                        }
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                } else {
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            }
        } else {
            aPosition++
            if (aPosition < mModule!!.size) {
                val bModule = mModule!![aPosition]
                postBusinessDataString(bModule)
            }
        }
    }

    // Post offline created business data from local to server
    @Throws(RuntimeException::class)
    private fun postModuleString() {
        // Reads the active, undeleted, non-subgrid modules, newest ModifiedOn first. For each
        // module that has pending records, one request posts its InternalTableName and the records
        // as a JSON array in JsonData. A module with no pending records sends nothing.
        val selectModuleQuery =
            "SELECT * FROM Module where IsActive= '1' and IsDeleted=0  AND IsSubgrid =0 order by ModifiedOn DESC"
        val mModuleDataList = mDBHelper!!.getModuleInfoDetails(selectModuleQuery)
        if (!mModuleDataList.isNullOrEmpty()) {
            for (i in mModuleDataList.indices) {
                val mModuleDataStringList = mDBHelper?.getPendingRecords(
                    mModuleDataList.get(i).moduleID!!,
                    mModuleDataList.get(i).internalName
                )!!
                if (mModuleDataStringList.size > 0) {
                    Log.e("Size", "" + mModuleDataStringList.size)
                    val rowsJson = Gson().toJson(mModuleDataStringList)

                    val data = HashMap<String, String>()
                    data["InternalTableName"] = mModuleDataList[i].internalName!!
                    data["JsonData"] = rowsJson
                    val network = TKApiClient.getService()
                        .postBusinessDataString(
                            TKHelper().getCurrentUser(), mSyncType, data, TKHelper.addAuthHeader(mContext)
                        )
                    val response = network.execute()
                    if (response == null) {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                    // The first module the server refuses stops the loop by throwing. Modules
                    // later in the order are then not posted in this run, and neither is any
                    // subgrid module.
                    if (response.isSuccessful) {
                        val status = response.body()
                        if (status!!.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                            isSyncSuccess = false
                            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                        }
                    } else {
                        val responseBody = response.errorBody()
                        val jsonString = responseBody!!.string()
                        val resultObject = JSONObject(jsonString)
                        if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                            this.getRefreshToken()
                        } else {
                            isSyncSuccess = false
                            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                        }
                    }
                }
            }
        }
    }

    // Post offline created subgrid data from local to server
    @Throws(RuntimeException::class)
    private fun postSubgridModuleString() {
        // Same as postModuleString, but for modules with IsSubgrid = 1, sent to
        // postBusinessSubGridData. It runs after postModuleString, so the ordinary module records
        // are posted first.
        val selectModuleQuery =
            "SELECT * FROM Module where IsActive= '1' and IsDeleted=0  AND IsSubgrid =1 order by ModifiedOn DESC"
        val mModuleDataList = mDBHelper!!.getModuleInfoDetails(selectModuleQuery)
        if (!mModuleDataList.isNullOrEmpty()) {
            for (i in mModuleDataList.indices) {
                val mModuleDataStringList = mDBHelper?.getPendingRecords(
                    mModuleDataList.get(i).moduleID!!,
                    mModuleDataList.get(i).internalName
                )!!
                if (mModuleDataStringList.size > 0) {
                    Log.e("Size", "" + mModuleDataStringList.size)
                    val rowsJson = Gson().toJson(mModuleDataStringList)

                    val data = HashMap<String, String>()
                    data["InternalTableName"] = mModuleDataList[i].internalName!!
                    data["JsonData"] = rowsJson
                    val network = TKApiClient.getService()
                        .postBusinessSubGridData(
                            TKHelper().getCurrentUser(), mSyncType, data, TKHelper.addAuthHeader(mContext)
                        )
                    val response = network.execute()
                    if (response == null) {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                    if (response.isSuccessful) {
                        val status = response.body()
                        if (status!!.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                            isSyncSuccess = false
                            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                        }
                    } else {
                        val responseBody = response.errorBody()
                        val jsonString = responseBody!!.string()
                        val resultObject = JSONObject(jsonString)
                        if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                            this.getRefreshToken()
                        } else {
                            isSyncSuccess = false
                            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                        }
                    }
                }
            }
        }
    }

    // Post copy data from local to server
    @Throws(RuntimeException::class)
    private fun postCopyDataModule() {
        // All copy-data logs go out in one request. ModuleCopyDataLogs is emptied only when the
        // body reports success; any failure leaves every log in place.
        val mCopyDataList = mDBHelper?.getCopyDataModule()
        if (mCopyDataList != null && mCopyDataList.size > 0) {
            val network = TKApiClient.getService()
                .postCopyDataModule(
                    TKHelper().getCurrentUser(),
                    mSyncType,
                    mCopyDataList,
                    TKHelper.addAuthHeader(mContext)
                )
            val response = network.execute()
            if (response == null) {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
            if (response.isSuccessful) {
                val status = response.body()
                if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                    mDBHelper?.clearTableData("ModuleCopyDataLogs")
                } else {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
            } else {
                val responseBody = response.errorBody()
                val jsonString = responseBody!!.string()
                val resultObject = JSONObject(jsonString)
                if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                    this.getRefreshToken()
                } else {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
            }
        }
    }

    // Posts the reaction history not yet sent; once the server confirms with 200 it is marked sent
    @Throws(RuntimeException::class)
    private fun postReactionHistory() {
        // Strips the array brackets in the same way as postChecklistDataToServer. The list is
        // posted without a size check.
        val mReactionHistoryList = mDBHelper?.getReactionHistoryPost()
        val rowsJson = Gson().toJson(mReactionHistoryList)
        val rowsJsonLength = Gson().toJson(mReactionHistoryList).length
        val payloadJson = rowsJson.substring(1, rowsJsonLength - 1)

        val requestPayload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payloadJson)
        val response = TKApiClient.getService().postReactionHistory(requestPayload, TKHelper.addAuthHeader(mContext)).execute()
        // Three branches decide the outcome. A 2xx reply with a success statusCode marks the
        // posted list as sent. A non-2xx reply whose error statusCode is 406 or 401 refreshes the
        // token. Anything else fails the sync, including a 2xx reply with another statusCode,
        // because the error body is parsed only after isSuccessful is false.
        if (response.isSuccessful && response.body()?.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
            // orEmpty passes an empty list when the history read was null.
            mDBHelper?.setReactionHistorySent(mReactionHistoryList.orEmpty())
        } else if (!response.isSuccessful && JSONObject(response.errorBody()!!.string())["statusCode"] in listOf(CommonValues.STATUS_CODE_406, CommonValues.STATUS_CODE_401)) {
            this.getRefreshToken()
        } else {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
    }

    //   Insert the newly created records from the server in local
    @Throws(RuntimeException::class)
    private fun getResponseStructureData() {
        // Pulls new server records for every local module. The Data object of the reply is keyed
        // by module internal name.
        val jsonObject = JsonObject().apply {
            addProperty("UserID", TKHelper().getCurrentUser())
            addProperty("SyncDate", TKPrefs.getString("GMT_date_time", ""))
            addProperty("SyncType", mSyncType)
        }

        val network = TKApiClient.getService()
            .getresponseData(jsonObject, TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        if (response.isSuccessful) {
            // The body is read raw and parsed with org.json, and statusCode is compared with the
            // string 200. A 2xx reply with any other statusCode saves nothing and does not fail
            // the sync.
            val responseBody = response.body()
            val jsonString = responseBody?.string()
            val resultObject = JSONObject(jsonString ?: "")
            if (resultObject.getString("statusCode") == "200") {
                // Walks the rows of the local Module table. A module's records are inserted only
                // when Data has its internal name as a key holding a JSON array; missing keys,
                // non-array values and empty arrays are skipped.
                val responseData = resultObject.get("Data") as JSONObject
                val mModuleInfoList: List<Module> = mDBHelper!!.getModuleInfo("Module")
                for (i in mModuleInfoList.indices) {
                    if (responseData.has(mModuleInfoList[i].internalName)) {
                        if (responseData[mModuleInfoList[i].internalName] is JSONArray) {
                            val mRecords = responseData.getJSONArray(
                              mModuleInfoList[i].internalName
                           )
                            if (mRecords.length() > 0) {
                                val mData: MutableList<HashMap<String?, String>> =
                                    ArrayList<HashMap<String?, String>>()

                                for (jIndex in 0 until mRecords.length()) {
                                    val recordObject = mRecords.getJSONObject(jIndex)
                                    val keys = recordObject.keys()
                                    val mRow = HashMap<String?, String>()
                                    // Each record becomes a map from quoted column name to string
                                    // value. For example, {"Name":"Pump","Qty":3} becomes 'Name'
                                    // to Pump and 'Qty' to 3, and the quotes are part of the key
                                    // passed to dbInsertData.
                                    while (keys.hasNext()) {
                                        val key = keys.next()
                                        mRow["'$key'"] = recordObject.getString(key)
                                    }
                                    mData.add(mRow)
                                }
                                // Last_updated_time is refreshed for every module that received
                                // records, so it ends as the time of the last such insert.
                                TKPrefs.putString("Last_updated_time", TKHelper().getCurrentDate())
                                mDBHelper!!.dbInsertData(mModuleInfoList[i].internalName, mData)
                            }
                        }
                    }
                }
                // After the module loop, the User entry of Data is inserted separately through
                // insertIsActiveZeroTables, whichever modules matched.
                mDBHelper!!.dbInsertData(
                    "User",
                    TKHelper().insertIsActiveZeroTables(responseData, "User")
                )
            }
        } else {
            val errorJsonString = response.errorBody()!!.string()
            val errorObject = JSONObject(errorJsonString)
            if (errorObject["statusCode"] == CommonValues.STATUS_CODE_406 || errorObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                this.getRefreshToken()
            } else {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
        }
    }

    //Request the module icons for this screen size
    @Throws(RuntimeException::class)
    private fun getModuleIcons() {
        // Runs from two places, at the end of saveStructureData and again as its own step after
        // getResponseStructureData. Each call broadcasts progress and requests the icons.
        updateProgressStatus(1, "Sync in progress..")
        val screenSize = TKHelper().getScreenSize(mContext)
        // Example: a screen size of 4.7 gives S, 6.0 gives M and 8.0 gives L. A size of exactly
        // 5.0 or 7.0 falls through to M.
        val assetType: String = if (screenSize < mSmallDevice) {
            "S"
        } else if (screenSize > mLargeDevice) {
            "L"
        } else {
            "M"
        }
        val jsonObject = JsonObject().apply {
            addProperty("UserID", TKHelper().getCurrentUser())
            addProperty("SyncDate", TKPrefs.getString("GMT_date_time", ""))
            addProperty("SyncType", mSyncType)
            addProperty("AssetType", assetType)
        }
        val network = TKApiClient.getService()
            .getModuleIcons(jsonObject, TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        // Neither the HTTP status nor the TokenFailure header is checked here. Only a body whose
        // statusCode is non-null and equals STATUS_CODE_SUCCESS passes. Anything else fails the
        // sync, including a missing body, which throws at status!!.
        val status = response.body()
        if (status!!.statusCode != null && status.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
            val mResponse = response.body()!!
            // On a 200 reply, the AppLogo preference is reset to blank and the listed icons are
            // downloaded.
            TKPrefs.putString("AppLogo", "")
            saveDownloadIcons(mResponse)
        } else {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
    }

    /**
     * Walks the icon list from the reply and skips entries without an iconID. An icon is
     * downloaded only when checkifImageExists reports no image under its iconID. The !! on data
     * and moduleIcons make a reply without them throw, and so does a failed connect on the HEAD
     * request that each entry opens. Either way the failure reaches doSync's catch.
     */
    private fun saveDownloadIcons(aData: ModuleIconsforApp) {
        updateProgressStatus(1, "Sync in progress..")
        for (i in aData.data!!.moduleIcons!!.indices) {
            if (aData.data!!.moduleIcons!![i].iconID != null) {
                val mModuleName = aData.data!!.moduleIcons!![i].iconID!!
                val mURL =
                    URL(aData.data!!.moduleIcons!![i].moduleIconURL)
                val iconConn = mURL.openConnection() as HttpURLConnection
                iconConn.requestMethod = "HEAD"
                iconConn.connect()
                if (!TKHelper().checkifImageExists(mModuleName, mContext)) {
                    if (mURL.toString().isNotEmpty()) {
                        makeDownloadICON(mURL.toString(), mModuleName)
                    }
                }
            }
        }
    }

    /**
     * Checks for an existing file by the last path segment of the URL, but saves the download
     * under the icon name plus .png. For example, for .../icons/truck.png with the name 12, it
     * checks for truck.png and writes 12.png. Returns makeDownloadNew's result, or false when the
     * file already exists; saveDownloadIcons ignores the value.
     */
    private fun makeDownloadICON(aIconURL: String, aImageName: String): Boolean {
        // The folder is the public external storage directory named by a dot followed by the
        // application name.
        val iconFolder = Environment.getExternalStoragePublicDirectory(
            "."
             + TKHelper().getApplicationName(mContext)
        )
        Log.i("URLs --> ", aIconURL)
        val urlParts = aIconURL.split("/")
        val fileName = urlParts[urlParts.size - 1]
        return if (!TKHelper().fileExists(iconFolder, fileName)) {
            TKHelper().makeDownloadNew(aIconURL, iconFolder, "$aImageName.png")
        } else {
            false
        }
    }

    /**
     * Gathers the server file URLs that the local data refers to into ImagesVideos groups, and
     * downloads the ones not yet on the device. Any exception is printed and swallowed. A failure
     * here therefore never changes the sync result, but it stops the remaining downloads.
     */
    private fun downloadFilesfromURL() {
        try {
            var moduleURLs: ArrayList<String>
            val mImagesVideos: ArrayList<ImagesVideos> = ArrayList<ImagesVideos>()
            var userModule = Module()
            val mModuleInfoList: List<Module> = mDBHelper?.getModuleID("Module", true)!!
            for (i in mModuleInfoList.indices) {
                moduleURLs = ArrayList<String>()
                // ImagesVideos and Documents modules contribute no record URLs here, only their
                // field label images further down. Every other module adds one group for each
                // value from getDownloadURLs, holding the URLs that getDownloadURLsList returns
                // for that value.
                if (mModuleInfoList[i].internalName == "ImagesVideos") {
                    Log.e("Module_TYPE", "" + mModuleInfoList[i].internalName)
                } else if (mModuleInfoList[i].internalName == "Documents") {
                    Log.e("Module_TYPE", "" + mModuleInfoList[i].internalName)
                } else {
                    val mURLList =
                        mDBHelper?.getDownloadURLs(mModuleInfoList[i].internalName!!)!!
                    moduleURLs.addAll(mURLList)
                }

                if (moduleURLs.isNotEmpty()) {
                    for (urlValue in moduleURLs) {
                        val mFileGroup = ImagesVideos()
                        mFileGroup.fileURLlist = mDBHelper!!.getDownloadURLsList(
                           mModuleInfoList[i].internalName!!, urlValue
                        )
                        mFileGroup.moduleInternalName = mModuleInfoList[i].internalName!!
                        mImagesVideos.add(mFileGroup)
                    }
                }

                // The module named User, matched without regard to case, is kept for the signature
                // and profile-image lookups below. If there is none, userModule stays a blank Module.
                if (mModuleInfoList[i].internalName!!.equals("User", ignoreCase = true)) {
                    userModule = mModuleInfoList[i]
                }

                // Field label image URLs are added for every module, including ImagesVideos and
                // Documents.
                val mLabelList = mDBHelper!!.getImageLabelURLList(
                    "Field", mModuleInfoList[i]
                )
                if (mLabelList.size > 0) {
                    mImagesVideos.addAll(mLabelList)
                }
            }

            // Signature and profile image URLs come from userModule, and switch images come from
            // FieldOption. These are added once, after the module loop.
            val mUserSignList = mDBHelper!!.getUserSignURLList("User", userModule)
            if (mUserSignList.size > 0) {
                mImagesVideos.addAll(mUserSignList)
            }

            val mUserProfileImageList =
                mDBHelper!!.getUserSignURLList("User", userModule, "ProfileImagePath")
            if (mUserProfileImageList.size > 0) {
                mImagesVideos.addAll(mUserProfileImageList)
            }

            val mSwitchImageList = mDBHelper!!.getSwitchList("FieldOption")
            if (!mSwitchImageList.isNullOrEmpty()) {
                mImagesVideos.addAll(mSwitchImageList)
            }

            // Each URL is checked by file name in its module's folder, which is created first if
            // missing. Only URLs that start with http, in any case, are downloaded; local paths
            // are skipped.
            for (i in mImagesVideos.indices) {
                val mlist = mImagesVideos[i].fileURLlist
                for (j in mlist.indices) {
                    val mFileEntry = ImagesVideos()
                    mFileEntry.fileURL = mlist[j]
                    mFileEntry.moduleInternalName = mImagesVideos[i].moduleInternalName
                    val moduleFolder = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/." + TKHelper().getApplicationName(
                            mContext
                        ),
                        mFileEntry.moduleInternalName
                    )

                    if (!moduleFolder.exists()) {
                        moduleFolder.mkdirs()
                    }
                    val mfile = File(mFileEntry.fileURL)
                    if (!TKHelper().fileExists(moduleFolder, mfile.name)) {
                        if (mFileEntry.fileURL!!.startsWith("http", ignoreCase = true)) {
                            run {
                                val downloadFolder: File =
                                    Environment.getExternalStoragePublicDirectory(
                                        "." + TKHelper().getApplicationName(
                                            mContext
                                        )
                                            + File.separator + mFileEntry.moduleInternalName
                                    )
                                val fileURL = mFileEntry.fileURL!!
                                val urlParts = fileURL.split("/")
                                val fileName = urlParts[urlParts.size - 1]
                                if (!TKHelper().fileExists(
                                        downloadFolder,
                                        fileName
                                    )
                                ) {
                                    TKHelper().makeDownloadNew(
                                        fileURL, downloadFolder,
                                        fileName
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the reply's appReferenceID equals the row's mobileLibrariesID; otherwise
     * nothing changes. The record is found by a column named after the module, for example
     * internal name Asset gives AssetID, with recordID as its value. The uploaded URL is written
     * for the row's form field, and then the MobileLibraries row with that reference is deleted.
     */
    private fun updateAnswerPath(aData: MobileLibraries, bData: FileUploadResponse?) {
        if (aData.mobileLibrariesID ==
            bData!!.data.appReferenceID
        ) {
            val mModuleName = aData.moduleInternalName
            val mPrimaryColumnName: String =
                aData.moduleInternalName + "ID"
            val mPrimaryColumnID = aData.recordID
            val mFormsFieldID = aData.mobileFormFieldID
            val mUploadFileURL = bData.data.uploadedFileURL
            mDBHelper!!.updatePathToModule(
                mModuleName,
                mPrimaryColumnName,
                mPrimaryColumnID,
                mFormsFieldID,
                mUploadFileURL,
                aData
            )
            mDBHelper!!.deleteFileInMobileLibraries(
                bData.data.appReferenceID
            )
            Log.e("UPDATE_DELETE", "SUCCESS")
        }
    }

    /**
     * Acts only when the reply echoes the row's imWallID. Both the local file path and the
     * uploaded URL are passed to updatePathToIMWallModule, and unlike updateAnswerPath nothing is
     * deleted here.
     */
    private fun updateIMWallFilePath(aIMWall: ItemMessage, bData: FileUploadResponse?) {
        if (aIMWall.imWallID ==
            bData!!.data.appReferenceID
        ) {
            val mModuleName = aIMWall.moduleInternalName!!
            val mPrimaryColumnName: String =
                aIMWall.moduleInternalName + "ID"
            val mPrimaryColumnID = aIMWall.imWallID!!
            val mLocalFileURL = aIMWall.fileURL!!
            val mUploadFileURL = bData.data.uploadedFileURL
            mDBHelper!!.updatePathToIMWallModule(
                mModuleName,
                mPrimaryColumnName,
                mPrimaryColumnID,
                mLocalFileURL,
                mUploadFileURL,
                aIMWall
            )
            Log.e("IMWALL_UPDATE", "SUCCESS")
        }
    }

    /**
     * Copies each list out of the reply, then inserts every non-empty list through its own
     * mDBHelper call; null and empty lists are both skipped. The !! on aData.data makes a reply
     * without data throw and fail the sync.
     */
    private fun saveStructureData(aData: TKStructureData) {
        val field = aData.data!!.field
        val module = aData.data!!.module
        val mobileForm = aData.data!!.mobileForm
        val mobileFormField = aData.data!!.mobileFormField
        val mobileFormSection = aData.data!!.mobileFormSection
        val fieldType = aData.data!!.fieldType
        val fieldSubType = aData.data!!.fieldSubType
        val fileSizeType = aData.data!!.fileSizeType
        val globalFileFormat = aData.data!!.globalFileFormat
        val mobileFormTab = aData.data!!.mobileFormTab
        val list = aData.data!!.list
        val listValue = aData.data!!.listValue
        val fieldOption = aData.data!!.fieldOption
        val fieldReaction = aData.data!!.fieldReaction
        val fieldList = aData.data!!.fieldList
        val fieldLookUpList = aData.data!!.fieldLookUpList
        val fieldLookUpFieldAssignmentList =
            aData.data!!.fieldLookUpAssignmentList
        val mobileView = aData.data!!.mobileView
        val mobileViewTab = aData.data!!.mobileViewTab
        val mobileViewListGroup = aData.data!!.mobileViewListGroup
        val mobileViewList = aData.data!!.mobileViewList
        val mobileViewListColumn = aData.data!!.mobileViewListColumn
        val mobileViewListField = aData.data!!.mobileViewListField
        val filter = aData.data!!.filter
        val filterCondition = aData.data!!.filterCondition
        val filterConditionValue = aData.data!!.filterConditionValue
        val filterFunction = aData.data!!.filterFunction
        val filterFunctionFieldTypeMapping =
            aData.data!!.filterFunctionFieldTypeMapping
        val condition = aData.data!!.condition
        val conditionFieldType = aData.data!!.conditionFieldType
        val settings = aData.data!!.settings
        val careplanSettings = aData.data!!.careplanSettings
        val securityRole = aData.data!!.securityRole
        val securityViewRole = aData.data!!.securityViewRole
        val securityFormRole = aData.data!!.securityFormRole
        val securityFieldRole = aData.data!!.securityFieldRole
        val triggerBuilder = aData.data!!.triggerBuilder
        val triggerBuilderMapping = aData.data!!.triggerBuilderMapping
        val triggerAction = aData.data!!.triggerAction
        val triggerOnType = aData.data!!.triggerOnType
        val subgrid = aData.data!!.mobileSubgrid
        val subgridColumn = aData.data!!.mobileSubgridColumn
        val subgridField = aData.data!!.mobileSubgridField
        val moduleCustomActivity = aData.data!!.moduleCustomActivity
        val taskActions = aData.data!!.taskActions
        val moduleTaskAction = aData.data!!.moduleTaskAction
        val symbol = aData.data!!.symbol
        val subgridRoleMapping = aData.data!!.securitySubgridRole
        val organisation = aData.data!!.organisation
        val globalSettingsList = aData.data!!.globalSettings
        val saveOnTypeList = aData.data!!.saveOnType
        val userRoleMappingList = aData.data!!.userRoleMapping
        val emailTaggingSettingsList = aData.data!!.emailTaggingSettings
        val emailTaggingFieldMappingList =
            aData.data!!.emailTaggingFieldMapping
        val checkListExecutionSettingsList =
            aData.data!!.checkListExecutionSettings
        val subGridCoreFieldMappingList =
            aData.data!!.subGridCoreFieldMapping
        val fieldQRCodeList = aData.data!!.fieldQRCode
        val loginsList = aData.data!!.logins
        // Logins, triggers, security roles and settings are inserted before fields, modules and
        // forms. fixedListMasterChildAssignment is read only just before its own insert.
        if (!loginsList.isNullOrEmpty()) {
            mDBHelper!!.insertLoginsData(loginsList)
        }
        if (!triggerBuilder.isNullOrEmpty()) {
            mDBHelper!!.insertTriggerBuilderData(triggerBuilder)
        }
        if (!triggerBuilderMapping.isNullOrEmpty()) {
            mDBHelper!!.insertTriggerBuilderMappingData(
                triggerBuilderMapping)
        }
        if (!triggerAction.isNullOrEmpty()) {
            mDBHelper!!.insertTriggerActionData(triggerAction)
        }
        if (!triggerOnType.isNullOrEmpty()) {
            mDBHelper!!.insertTriggerOnTypeData(triggerOnType)
        }
        if (!securityRole.isNullOrEmpty()) {
            mDBHelper!!.insertSecurityRoleData(securityRole)
        }
        if (!securityViewRole.isNullOrEmpty()) {
            mDBHelper!!.insertSecurityViewRoleData(securityViewRole)
        }
        if (!securityFormRole.isNullOrEmpty()) {
            mDBHelper!!.insertSecurityFormRoleData(securityFormRole)
        }
        if (!securityFieldRole.isNullOrEmpty()) {
            mDBHelper!!.insertSecurityFieldRoleData(securityFieldRole)
        }
        if (!settings.isNullOrEmpty()) {
            mDBHelper!!.insertSettingsData(settings)
        }
        if (!careplanSettings.isNullOrEmpty()) {
            mDBHelper!!.insertCareplanSettingData(careplanSettings)
        }
        if (!field.isNullOrEmpty()) {
            mDBHelper!!.insertFieldData(field)
        }
        if (!module.isNullOrEmpty()) {
            mDBHelper!!.insertModuleData(module)
        }
        if (!mobileForm.isNullOrEmpty()) {
            mDBHelper!!.insertMobileFormData(mobileForm)
        }
        if (!mobileFormField.isNullOrEmpty()) {
            mDBHelper!!.insertMobileFormFieldData(mobileFormField)
        }
        if (!mobileFormSection.isNullOrEmpty()) {
            mDBHelper!!.insertMobileFormSelectionData(mobileFormSection)
        }
        if (!fieldType.isNullOrEmpty()) {
            mDBHelper!!.insertFieldTypeData(fieldType)
        }
        if (!fieldSubType.isNullOrEmpty()) {
            mDBHelper!!.insertFieldSubTypeData(fieldSubType)
        }
        if (!mobileFormTab.isNullOrEmpty()) {
            mDBHelper!!.insertMobileFormTabData(mobileFormTab)
        }
        if (!list.isNullOrEmpty()) {
            mDBHelper!!.insertListData(list)
        }
        if (!listValue.isNullOrEmpty()) {
            mDBHelper!!.insertListValueData(listValue)
        }
        if (!fieldOption.isNullOrEmpty()) {
            mDBHelper!!.insertFieldOptionData(fieldOption)
        }
        if (!fieldReaction.isNullOrEmpty()) {
            mDBHelper!!.insertFieldReactionData(fieldReaction)
        }
        if (!fieldList.isNullOrEmpty()) {
            mDBHelper!!.insertFieldListData(fieldList)
        }
        if (!fieldLookUpList.isNullOrEmpty()) {
            mDBHelper!!.insertFiledLookUp(fieldLookUpList)
        }
        if (!fieldLookUpFieldAssignmentList.isNullOrEmpty()) {
            mDBHelper!!.insertFiledLookUpFieldAssignment(
                fieldLookUpFieldAssignmentList)
        }
        if (!mobileView.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewData(mobileView)
        }
        if (!mobileViewTab.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewTabData(mobileViewTab)
        }
        if (!mobileViewList.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewListData(mobileViewList)
        }
        if (!mobileViewListGroup.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewListGroupData(
                mobileViewListGroup)
        }
        if (!mobileViewListColumn.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewListColumnData(
                mobileViewListColumn)
        }
        if (!mobileViewListField.isNullOrEmpty()) {
            mDBHelper!!.insertMobileViewListFieldData(
                mobileViewListField)
        }
        if (!filter.isNullOrEmpty()) {
            mDBHelper!!.insertFilter(filter)
        }
        if (!filterCondition.isNullOrEmpty()) {
            mDBHelper!!.insertFilterCondition(filterCondition)
        }
        if (!filterConditionValue.isNullOrEmpty()) {
            mDBHelper!!.insertFilterConditionValue(
                filterConditionValue)
        }
        if (!filterFunction.isNullOrEmpty()) {
            mDBHelper!!.insertFilterFunction(filterFunction)
        }
        if (!filterFunctionFieldTypeMapping.isNullOrEmpty()) {
            mDBHelper!!.insertFilterFunctionFieldTypeMapping(
                filterFunctionFieldTypeMapping)
        }
        if (!condition.isNullOrEmpty()) {
            mDBHelper!!.insertCondition(condition)
        }
        if (!conditionFieldType.isNullOrEmpty()) {
            mDBHelper!!.insertConditionFieldType(
                conditionFieldType)
        }
        if (!fileSizeType.isNullOrEmpty()) {
            mDBHelper!!.insertFileSizeTypeData(fileSizeType)
        }
        if (!globalFileFormat.isNullOrEmpty()) {
            mDBHelper!!.insertGlobalFileFormatData(
                globalFileFormat)
        }
        if (!subgrid.isNullOrEmpty()) {
            mDBHelper!!.insertSubGrid(subgrid)
        }
        if (!subgridColumn.isNullOrEmpty()) {
            mDBHelper!!.insertSubGridColumns(subgridColumn)
        }
        if (!subgridField.isNullOrEmpty()) {
            mDBHelper!!.insertSubGridFields(subgridField)
        }
        if (!moduleCustomActivity.isNullOrEmpty()) {
            mDBHelper!!.insertModuleCustomActivityData(
                moduleCustomActivity)
        }
        if (!taskActions.isNullOrEmpty()) {
            mDBHelper!!.insertTaskActions(taskActions)
        }
        if (!moduleTaskAction.isNullOrEmpty()) {
            mDBHelper!!.insertModuleTaskAction(moduleTaskAction)
        }
        if (!symbol.isNullOrEmpty()) {
            mDBHelper!!.insertSymbolData(symbol)
        }
        if (!subgridRoleMapping.isNullOrEmpty()) {
            mDBHelper!!.insertSubgridRoleMapping(subgridRoleMapping)
        }
        if (!organisation.isNullOrEmpty()) {
            mDBHelper!!.insertOrganisationData(organisation)
        }
        if (!globalSettingsList.isNullOrEmpty()) {
            mDBHelper!!.insertGlobalSetinngData(globalSettingsList)
        }
        if (!saveOnTypeList.isNullOrEmpty()) {
            mDBHelper!!.insertSaveOnType(saveOnTypeList)
        }
        if (!userRoleMappingList.isNullOrEmpty()) {
            mDBHelper!!.insertUserRoleMapping(userRoleMappingList)
        }
        if (!emailTaggingSettingsList.isNullOrEmpty()) {
            mDBHelper!!.insertEmailTaggingSettings(
                emailTaggingSettingsList)
        }
        if (!emailTaggingFieldMappingList.isNullOrEmpty()) {
            mDBHelper!!.insertEmailTaggingFieldMapping(
                emailTaggingFieldMappingList)
        }
        if (!checkListExecutionSettingsList.isNullOrEmpty()) {
            mDBHelper!!.insertCheckListExecutionSettings(
                checkListExecutionSettingsList)
        }
        val fixedListMasterChildAssignment =
            aData.data!!.fixedListMasterChildAssignment
        if (!fixedListMasterChildAssignment.isNullOrEmpty()) {
            mDBHelper!!.insertFixedListMasterChildAssignment(
                fixedListMasterChildAssignment)
        }
        if (!subGridCoreFieldMappingList.isNullOrEmpty()) {
            mDBHelper!!.insertSubGridCoreFieldMapping(
                subGridCoreFieldMappingList)
        }
        if (!fieldQRCodeList.isNullOrEmpty()) {
            mDBHelper!!.insertFieldQRCode(fieldQRCodeList)
        }
        // Last_updated_time moves only when one of the lists named here had rows. Several lists
        // inserted above do not move it by themselves, among them trigger builder mappings,
        // security roles, settings, care plan settings, field reactions, lookup assignments,
        // subgrids, user role mappings, email tagging, checklist execution settings and QR codes.
        if (!field.isNullOrEmpty() || !module.isNullOrEmpty() || !mobileForm.isNullOrEmpty() || !mobileFormField.isNullOrEmpty() || !mobileFormSection.isNullOrEmpty() || !fieldType.isNullOrEmpty() || !fieldSubType.isNullOrEmpty() || !mobileFormTab.isNullOrEmpty() || !list.isNullOrEmpty() || !listValue.isNullOrEmpty() || !fieldOption.isNullOrEmpty() || !fieldList.isNullOrEmpty() || !fieldLookUpList.isNullOrEmpty() || !mobileView.isNullOrEmpty() || !mobileViewTab.isNullOrEmpty() || !mobileViewList.isNullOrEmpty() || !mobileViewListGroup.isNullOrEmpty() || !mobileViewListColumn.isNullOrEmpty() || !mobileViewListField.isNullOrEmpty() || !filter.isNullOrEmpty() || !filterCondition.isNullOrEmpty() || !filterConditionValue.isNullOrEmpty() || !filterFunction.isNullOrEmpty() || !filterFunctionFieldTypeMapping.isNullOrEmpty() || !condition.isNullOrEmpty() || !conditionFieldType.isNullOrEmpty() || !triggerBuilder.isNullOrEmpty() || !triggerAction.isNullOrEmpty() || !triggerOnType.isNullOrEmpty() || !condition.isNullOrEmpty() || !conditionFieldType.isNullOrEmpty() || !fileSizeType.isNullOrEmpty() || !globalFileFormat.isNullOrEmpty() || !loginsList.isNullOrEmpty() || !moduleCustomActivity.isNullOrEmpty() || !taskActions.isNullOrEmpty() || !moduleTaskAction.isNullOrEmpty() || !symbol.isNullOrEmpty() || !organisation.isNullOrEmpty() || !globalSettingsList.isNullOrEmpty() || !saveOnTypeList.isNullOrEmpty()) {
            TKPrefs.putString("Last_updated_time", TKHelper().getCurrentDate())
        }
        Log.e("setting", mSyncTime)

        // Dynamic tables are created after the structure rows are stored, whether or not any
        // arrived. mModule is then reloaded from the Module table.
        TKCreateTable(mContext).createDynamicTables()

        mModule = mDBHelper!!.getModuleInfo("Module")

        getModuleIcons()
    }

    @Throws(RuntimeException::class)
    private fun postDeviceDetail() {
        //device detail post starts here
        var mDimen: String
        // The device type is Tablet when the R.bool.isTablet resource is true, and Mobile
        // otherwise.
        mDimen = if (mContext.resources.getBoolean(R.bool.isTablet)) {
            "Tablet"
        } else {
            "Mobile"
        }

        // Describes this install to the server. UserID is the assigned-to user and LoginID is the
        // logged-in user. The auto-sync and notification flags are sent as fixed 0 values.
        // LastSyncDateTime still holds the previous successful sync, because GMT_date_time is
        // written only after this run.
        val jsonObject = JsonObject().apply {
            addProperty("UserID", TKHelper().getCurrentAssingedtoUser())
            addProperty("OSType", "1")
            addProperty("DeviceID", TKHelper().getDeviceId(mContext))
            Log.e("DeviceID", TKHelper().getDeviceId(mContext))
            addProperty("OSVersion", TKHelper().getOSVersion())
            addProperty("DeviceModel", TKHelper().getAndroidDeviceModel())
            addProperty("DeviceDimension", mDimen)
            addProperty("AppVersion", mContext.resources.getString(R.string.version_name))
            addProperty("IsEnabledAutoSync", "0")
            addProperty("AutoSyncInterval", "0")
            addProperty("DeviceTimeZone", TKHelper().deviceTimeZone)
            addProperty("IsConsecutiveSync", "0")
            addProperty("LastUpdatedDateTime", TKPrefs.getString("Last_updated_time", ""))
            addProperty("LastSyncDateTime", TKPrefs.getString("GMT_date_time", ""))
            addProperty("IsEnabledNotification", "0")
            addProperty("IsNotificationSound", "0")
            addProperty("AppStatus", "Foreground")
            addProperty("PushTokenID", TKPrefs.getString("PushTokenID", ""))
            addProperty("LoginID", TKHelper().getCurrentUser())
            addProperty("IsLoggedIn", "1")
        }
        val network = TKApiClient.getService()
            .postDeviceDetails(jsonObject, TKHelper.addAuthHeader(mContext))
        val response = network.execute()
        if (response == null) {
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
        // This step has no HTTP status or token handling. A success statusCode sets login_status,
        // which later non-first syncs need in order to run at all. It also stores UDID, blank when
        // the reply has none, and starts the attachment download. Anything else fails the sync.
        if (response.body()?.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
            TKPrefs.putBoolean("login_status", true)
            TKPrefs.putString("UDID", response.body()?.data?.UDID.orEmpty())
            downloadFilesfromURL()
        } else {
            val responseBody = response.errorBody()
            val jsonString = responseBody!!.string()
            JSONObject(jsonString)
            isSyncSuccess = false
            throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
        }
    }

    /**
     * Writes the uploaded URL into the core value only when the reply's appReferenceID equals its
     * checklistEntryCoreID.
     */
    private fun updateChecklistEntryCoreFilePath(
        checklistEntryCoreValues: ChecklistEntryCoreValues,
        bData: FileUploadResponse?
    ) {
        if (checklistEntryCoreValues.checklistEntryCoreID ==
            bData!!.data.appReferenceID
        ) {
            mTKInsertHelper!!.updatePathToChecklistCore(
                bData.data.uploadedFileURL,
                checklistEntryCoreValues.checklistEntryCoreID!!
            )
        }
    }

    /**
     * Writes a blank path for a core value whose file was not found on the device.
     */
    private fun updateChecklistEntryCoreFilePathEmpty(checklistEntryCoreValues: ChecklistEntryCoreValues) {
        mTKInsertHelper!!.updatePathToChecklistCore(
            "", checklistEntryCoreValues.checklistEntryCoreID!!
        )
    }

    /**
     * Writes the uploaded URL into the answer only when the reply's appReferenceID equals its
     * checklistEntryQuesID.
     */
    private fun updateChecklistEntryQuesAnsFilePath(
        checklistEntryQuesAns: ChecklistEntryQuesAns,
        bData: FileUploadResponse?
    ) {
        if (checklistEntryQuesAns.checklistEntryQuesID ==
            bData!!.data.appReferenceID
        ) {
            mTKInsertHelper!!.updatePathToChecklistQuesAns(
                bData.data.uploadedFileURL,
                checklistEntryQuesAns.checklistEntryQuesID!!
            )
        }
    }

    /**
     * Writes a blank photo path for an answer whose file was not found on the device.
     */
    private fun updateChecklistEntryQuesAnsFilePathSetEmpty(checklistEntryQuesAns: ChecklistEntryQuesAns) {
        mTKInsertHelper!!.updatePathToChecklistQuesAns(
            "", checklistEntryQuesAns.checklistEntryQuesID!!
        )
    }

    /**
     * Writes the uploaded URL into the signature only when the reply's appReferenceID equals its
     * checklistEntrySignID.
     */
    private fun updateChecklistEntrySignatureFilePath(
        checklistEntrySignature: ChecklistEntrySignatures,
        bData: FileUploadResponse?
    ) {
        if (checklistEntrySignature.checklistEntrySignID ==
            bData!!.data.appReferenceID
        ) {
            mTKInsertHelper!!.updatePathToChecklistEntrySignature(
                bData.data.uploadedFileURL,
                checklistEntrySignature.checklistEntrySignID!!
            )
        }
    }

    /**
     * Inserts each non-empty checklist list from the reply through mTKInsertHelper, definition
     * tables first and entry tables after. The extra string argument that each entry insert
     * receives is passed through unchanged. A reply without data throws at aData.data!! and fails
     * the sync.
     */
    private fun saveCheckListData(aData: TKChecklistData) {
        val checklistFieldType = aData.data!!.checklistFieldType
        val checklistQuestionType = aData.data!!.checklistQuestionType
        val checklistFields = aData.data!!.checklistFields
        val checklistFixedList = aData.data!!.checklistFixedList
        val checklistHeader = aData.data!!.checklistHeader
        val checklistQuestion = aData.data!!.checklistQuestion
        val checklistQuesRules = aData.data!!.checklistQuesRules
        val checklistNotes = aData.data!!.checklistNotes
        val moduleCheckLists = aData.data!!.moduleCheckLists
        val checklistEntry = aData.data!!.checklistEntry
        val checklistEntryComments = aData.data!!.checklistEntryComments
        val checklistEntryCoreMultiple = aData.data!!.checklistEntryCoreMultiple
        val checklistEntryCoreValues = aData.data!!.checklistEntryCoreValues
        val checklistEntryQuesAns = aData.data!!.checklistEntryQuesAns
        val checklistEntryQuesMultiple = aData.data!!.checklistEntryQuesMultiple
        val checklistEntryQuesSignatures = aData.data!!.checklistEntryQuesSignatures
        val checklistEntrySignatures = aData.data!!.checklistEntrySignatures
        val checklistKPIWeightage = aData.data!!.checklistKPIWeightage

        // This local copy shadows the field. Its !! uses throw if doWork has not created the
        // helper.
        val mTKInsertHelper = this.mTKInsertHelper

        if (!checklistFieldType.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistFieldTypeData(checklistFieldType)
        }
        if (!checklistQuestionType.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistQuestionTypeData(checklistQuestionType)
        }
        if (!checklistFields.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistFieldsData(checklistFields)
        }
        if (!checklistFixedList.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistFixedListData(checklistFixedList)
        }
        if (!checklistHeader.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistHeaderData(checklistHeader)
        }
        if (!checklistQuestion.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistQuestionData(checklistQuestion)
        }
        if (!checklistQuesRules.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistQuesRulesData(checklistQuesRules)
        }
        if (!checklistNotes.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistNotesData(checklistNotes)
        }
        if (!moduleCheckLists.isNullOrEmpty()) {
            mTKInsertHelper!!.insertModuleCheckListsData(moduleCheckLists)
        }
        if (!checklistEntry.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryData(checklistEntry, "0")
        }
        if (!checklistEntryComments.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryCommentsData(checklistEntryComments, "Server")
        }
        if (!checklistEntryCoreMultiple.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryCoreMultipleData(checklistEntryCoreMultiple, "0")
        }
        if (!checklistEntryCoreValues.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryCoreValuesData(checklistEntryCoreValues, "0")
        }
        if (!checklistEntryQuesAns.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryQuesAnsData(checklistEntryQuesAns, "Server", "2")
        }
        if (!checklistEntryQuesMultiple.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryQuesMultipleData(checklistEntryQuesMultiple, "0")
        }
        if (!checklistEntryQuesSignatures.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntryQuesSignatureData(checklistEntryQuesSignatures, "0")
        }
        if (!checklistEntrySignatures.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistEntrySignatureData(checklistEntrySignatures, "0")
        }
        if (!checklistKPIWeightage.isNullOrEmpty()) {
            mTKInsertHelper!!.insertChecklistKpiWeightage(checklistKPIWeightage, "Server")
        }
    }

    /**
     * Every progress bundle reports syncStatus false and isSyncActive true, which sets it apart
     * from the final result bundle. Either final message also clears COMMON_SYNC_TYPE.
     */
    private fun updateProgressStatus(progressStatus: Int, message: String) {
        if (message == "Sync successful" || message == "Sync failed") {
            TKPrefs.putString("COMMON_SYNC_TYPE", "")
        }

        val mBundle = Bundle()
        mBundle.putBoolean("syncStatus", false)
        mBundle.putString("syncType", mSyncType)
        mBundle.putBoolean("isLogOut", isLogOut)
        mBundle.putBoolean("isSyncActive", true)
        mBundle.putInt("progressStatus", progressStatus)
        mBundle.putString("progressMessage", message)
        mBundle.putBoolean("isFromNotification", isFromNotification)
        sendSyncResponseBroadCast("1", mBundle)
    }

    /**
     * Function to get Notifications from server
     */
    private fun getAllNotificationFromServer() {
        // Sends NotificationSyncTime as SyncDate; it is blanked at the start of a first sync.
        // Everything sits inside a catch that only prints, so a thrown failure leaves
        // isSyncSuccess false but ends only this step. A successful token refresh stores the new
        // token without rerunning the step list.
        try {
            val jsonObject = JsonObject().apply {
                addProperty("UserID", TKHelper().getCurrentAssingedtoUser())
                addProperty("LoginID", TKHelper().getCurrentUser())
                addProperty("SyncDate", TKPrefs.getString("NotificationSyncTime", ""))
                addProperty("SyncType", mSyncType)
            }
            val network = TKApiClient.getService()
                .getAllNotificationByUser(jsonObject, TKHelper.addAuthHeader(mContext))
            val response = network.execute()
            if (response == null) {
                isSyncSuccess = false
                throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
            }
            // The TokenFailure header is checked before the HTTP status, as in getGMTDateTime.
            if (response.headers()["TokenFailure"] == "1") {
                this.getRefreshToken()
            } else {
                if (response.isSuccessful) {
                    val status = response.body()
                    // On success, the server's GMT time becomes the next NotificationSyncTime
                    // before the list is inserted. A 2xx reply with any other statusCode is
                    // ignored without failing the sync.
                    if (status!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                        TKPrefs.putString(
                            "NotificationSyncTime",
                            response.body()?.getServerGMTTimeForApp()!!
                        )
                        val mNotificationResult =
                            response.body()!!.getDataList()
                        mInsertHelper.insertPushNotificationDetail(mNotificationResult)
                    }
                } else {
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Function to post Read Notification
     */
    private fun postReadNotificationList() {
        // Posts the locally read notifications, and only when there are any. Replies are judged as
        // in the other posts, but the catch keeps failures and token refreshes from leaving this
        // method. A failure still leaves isSyncSuccess false.
        try {
            val mReadNotificationList = mDBHelper?.getReadNotificationList()
            if (mReadNotificationList != null && mReadNotificationList.size > 0) {
                val network = TKApiClient.getService()
                    .postReadNotification(
                        mReadNotificationList, TKHelper.addAuthHeader(mContext)
                    )
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val status = response.body()
                    if (status!!.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                } else {
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Function to post archived Notifications
     */
    private fun postArchivedNotificationList() {
        // Same handling as postReadNotificationList, for archived notifications.
        try {
            val mArchivedNotificationList = mDBHelper?.getArchivedNotificationList()
            if (mArchivedNotificationList != null && mArchivedNotificationList.size > 0) {
                val network = TKApiClient.getService()
                    .postArchivedNotification(
                        mArchivedNotificationList, TKHelper.addAuthHeader(mContext)
                    )
                val response = network.execute()
                if (response == null) {
                    isSyncSuccess = false
                    throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                }
                if (response.isSuccessful) {
                    val status = response.body()
                    if (status!!.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                } else {
                    val responseBody = response.errorBody()
                    val jsonString = responseBody!!.string()
                    val resultObject = JSONObject(jsonString)
                    if (resultObject["statusCode"] == CommonValues.STATUS_CODE_406 || resultObject["statusCode"] == CommonValues.STATUS_CODE_401) {
                        this.getRefreshToken()
                    } else {
                        isSyncSuccess = false
                        throw RuntimeException("SERVER_ERROR_RESPONSE_EXCEPTION\t:\terror response received from the server $response")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun insertSubgridRoleMapping() {

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app that are registered
     * for TKV2_BROADCAST_SYNC_WORK_STATUS get it. The callers here always pass resultCode 1 and
     * put the progress or result details in the bundle.
     */
    private fun sendSyncResponseBroadCast(resultCode: String?, resultData: Bundle?) {
        val responseIntent: Intent = Intent("TKV2_BROADCAST_SYNC_WORK_STATUS")
        responseIntent.putExtra("resultCode", resultCode)
        responseIntent.putExtra("resultData", resultData)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(responseIntent)
    }

    /** Ends a run of the step list once the token is refreshed, so that doSync runs it again. */
    private class TokenRefreshedException : RuntimeException()

    companion object {
        const val SYNC_WORKER_TAG = "SYNC_WORKER_TAG"
    }
}
