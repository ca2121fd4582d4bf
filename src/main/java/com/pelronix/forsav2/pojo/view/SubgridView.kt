package com.pelronix.forsav2.pojo.view

/**
 * A field of a list view that is a subgrid, with the internal name of the subgrid's module (the
 * folder its files are downloaded to).
 */
class SubgridView {
    var fieldID: String? = null
    var moduleInternalname: String = ""
}
