package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the Module table: one module of the app, whose records live in the table named [internalName].
 */
class Module : Serializable {
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("ModuleName")
    var moduleName: String? = null
    @SerializedName("InternalName")
    @JvmField
    var internalName: String? = null
    @SerializedName("IsSubgrid")
    var isSubgrid: String? = null
    @SerializedName("IsActive")
    var isActive: String? = null
    @SerializedName("IsDeleted")
    var isDeleted: String? = null
    @SerializedName("ModifiedOn")
    var modifiedOn: String? = null

    fun getInternalName(): String? = internalName
}
