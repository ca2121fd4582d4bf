package com.pelronix.forsav2.pojo.Reactions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the FieldReaction table: the like label and icon of a field.
 */
class FieldReaction : Serializable {
    @SerializedName("ReactionID")
    var reactionID: String? = null
    @SerializedName("LabelName1")
    var labelName1: String? = null
    @SerializedName("IconURL1")
    var iconURL1: String? = null
    @SerializedName("Alignment")
    var alignment: String? = null
}
