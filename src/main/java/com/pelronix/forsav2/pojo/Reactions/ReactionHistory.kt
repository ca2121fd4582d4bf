package com.pelronix.forsav2.pojo.Reactions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the ReactionHistory table: the signed-in user's reaction to one record's Like field;
 * IsDeleted "0" while the reaction stands.
 */
class ReactionHistory : Serializable {
    @SerializedName("ReactionHistoryID")
    var reactionHistoryID: String? = null
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("RecordID")
    var recordID: String? = null
    @SerializedName("FieldReactionID")
    var fieldReactionID: String? = null
    @SerializedName("ReactionID")
    var reactionID: String? = null
    @SerializedName("IsDeleted")
    var isDeleted: String? = null
    @SerializedName("CreatedBy")
    var createdBy: String? = null
    @SerializedName("CreatedOn")
    var createdOn: String? = null
    @SerializedName("ModifiedOn")
    var modifiedOn: String? = null
}
