package com.pelronix.forsav2.pojo

import java.io.Serializable

/**
 * One action-builder rule of a field: when it fires, what it does and the values it uses.
 */
class ActionBuilderSaveValue : Serializable {
    @JvmField
    var triggerOnTypeInternalName: String? = null
    @JvmField
    var triggerActionInternalName: String? = null
    @JvmField
    var saveOnFieldInternalName: String? = null
    var saveOnFieldSubTypeInternalName: String? = null
    @JvmField
    var actionValue1: String? = null
    @JvmField
    var actionValue2: String? = null

    fun getTriggerOnTypeInternalName(): String? = triggerOnTypeInternalName

    fun getTriggerActionInternalName(): String? = triggerActionInternalName

    fun getSaveOnFieldInternalName(): String? = saveOnFieldInternalName

    fun getActionValue1(): String? = actionValue1

    fun getActionValue2(): String? = actionValue2
}
