package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the IMWall table: a message on a record's wall, whose attached file may still be local.
 */
class ItemMessage : Serializable {
    @SerializedName("IMWallID")
    var imWallID: String? = null
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("ModuleInternalName")
    var moduleInternalName: String? = null
    @SerializedName("RecordID")
    var recordID: String? = null
    @SerializedName("FileURL")
    var fileURL: String? = null
}
