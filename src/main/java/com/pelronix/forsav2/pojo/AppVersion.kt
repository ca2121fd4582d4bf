/*
 * Pairs the reply's status code, zero until set, with nullable update details.
 */
package com.pelronix.forsav2.pojo

/**
 * Reply of getAppVersionUpdates.
 */
class AppVersion {
    var statusCode: Int = 0
    var appVersionUpdates: AppVersionUpdates? = null
}
