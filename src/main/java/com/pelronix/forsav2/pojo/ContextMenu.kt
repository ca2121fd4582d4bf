package com.pelronix.forsav2.pojo

import java.io.Serializable

/**
 * An entry of a form's context (related form) menu.
 */
class ContextMenu : Serializable {
    var formName: String? = null
}
