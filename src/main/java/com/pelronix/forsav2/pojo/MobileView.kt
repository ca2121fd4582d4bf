package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileView table: a list view of a module and the forms it opens on phone and tablet.
 */
class MobileView : Serializable {
    @SerializedName("MobileViewID")
    var mobileViewID: String? = null
    @SerializedName("AssociatedMobileFormID")
    var associatedMobileFormID: String? = null
    @SerializedName("AssociatedTabletFormID")
    var associatedTabletFormID: String? = null

    // --- subgrid: members used by adapter/subgrid/ViewHolder.kt ---
    fun getViewID(): String? = mobileViewID

    /** The form the view opens its records in (phone). */
    fun getFormID(): String? = associatedMobileFormID
    // --- list: members used by screens/TKDynamicTabController.kt ---
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("ViewName")
    var viewName: String? = null
}
