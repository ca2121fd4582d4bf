package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A file URL of a module (or the URLs of one record, [fileURLlist]) to download or to show full screen.
 */
class ImagesVideos : Serializable {
    @SerializedName("FileURL")
    var fileURL: String? = null
    @SerializedName("FileName")
    var fileName: String? = null
    @SerializedName("ModuleName")
    var moduleName: String? = null
    @SerializedName("ModuleInternalName")
    var moduleInternalName: String? = null
    var fileURLlist: List<String> = emptyList()
}
