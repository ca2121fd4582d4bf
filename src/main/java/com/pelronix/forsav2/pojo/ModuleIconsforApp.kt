package com.pelronix.forsav2.pojo

/**
 * Reply of getModuleIcons: one icon URL per module.
 */
class ModuleIconsforApp {
    var statusCode: Int? = null
    var data: IconData? = null

    class IconData {
        var moduleIcons: List<ModuleIcon>? = null
    }

    class ModuleIcon {
        var iconID: String? = null
        var moduleIconURL: String? = null
    }
}
