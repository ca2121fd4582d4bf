package com.pelronix.forsav2.pojo

/**
 * Reply of postDeviceDetails: the id the server keeps this device under.
 */
class DeviceDetailsResponse {
    var statusCode: Int = 0
    var data: DeviceData? = null

    class DeviceData {
        var UDID: String? = null
    }
}
