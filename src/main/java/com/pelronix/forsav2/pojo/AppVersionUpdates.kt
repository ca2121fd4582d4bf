package com.pelronix.forsav2.pojo

import java.io.Serializable

/**
 * The server's newest app version for this platform, shown by the update dialog.
 */
class AppVersionUpdates : Serializable {
    var appID: String? = null
    var appName: String? = null
    var osType: String? = null
    var appVersion: String? = null
    var appVersionCode: String? = null
    var comments: String? = null
    var isAlertRequired: String? = null
    var isForceUpdate: String? = null
    var isLatest: String? = null
    var isPublished: String? = null
    var publishedDate: String? = null
    var appDownloadURL: String? = null
    var appLocalVersion: String? = null
    var createdOn: String? = null
}
