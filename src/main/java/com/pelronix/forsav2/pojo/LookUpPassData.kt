package com.pelronix.forsav2.pojo

import java.io.Serializable

/**
 * The record(s) picked in a lookup list: their ids and display values, the module they belong to,
 * and the field (or subgrid) that asked for them.
 */
class LookUpPassData : Serializable {
    var internalName: String? = null
    var selectedId: ArrayList<String>? = null
    var selectedValue: ArrayList<String>? = null
    var moduleName: String? = null
    var module: Module? = null
    var fieldID: String? = null
    var multiSelect: String? = null
    var moduleViewID: String? = null
    var aSubgridName: String = ""
}
