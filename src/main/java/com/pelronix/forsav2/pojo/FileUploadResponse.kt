package com.pelronix.forsav2.pojo

/**
 * Reply of uploadFiles: the stored file's URL and the AppRefID the upload carried.
 */
class FileUploadResponse {
    var statusCode: Int = 0
    var data: UploadedFile = UploadedFile()

    class UploadedFile {
        var appReferenceID: String? = null
        var uploadedFileURL: String = ""
    }
}
