package com.pelronix.forsav2.pojo

/**
 * Reply of the server's posting calls: only the status in the body is read.
 */
class CommonResponse {
    var statusCode: Int = 0
}
