package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileLibraries table: a file picked on the device for a record's field, still to upload.
 */
class MobileLibraries : Serializable {
    @SerializedName("MobileLibrariesID")
    var mobileLibrariesID: String = ""
    @SerializedName("LocalFilePath")
    var localFilePath: String = ""
    @SerializedName("ModuleID")
    var moduleID: String = ""
    @SerializedName("ModuleInternalName")
    var moduleInternalName: String? = null
    @SerializedName("RecordID")
    var recordID: String = ""
    @SerializedName("MobileFormFieldID")
    var mobileFormFieldID: String? = null
}
