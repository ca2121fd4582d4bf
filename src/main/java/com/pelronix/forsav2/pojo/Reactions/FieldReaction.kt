package com.pelronix.forsav2.pojo.Reactions

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the FieldReaction table: the reaction of a Like field, with its label and icon when not
 * reacted (1) and when reacted (2).
 */
class FieldReaction : Serializable {
    @SerializedName("FieldReactionID")
    var fieldReactionID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("ReactionID")
    var reactionID: String? = null
    @SerializedName("LabelName1")
    var labelName1: String? = null
    @SerializedName("LabelName2")
    var labelName2: String? = null
    @SerializedName("IconURL1")
    var iconURL1: String? = null
    @SerializedName("IconURL2")
    var iconURL2: String? = null
    @SerializedName("Alignment")
    var alignment: String? = null
}
