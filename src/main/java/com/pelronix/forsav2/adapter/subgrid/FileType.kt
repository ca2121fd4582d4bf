package com.pelronix.forsav2.adapter.subgrid

/**
 * A media field of a subgrid (its internal name, sub type and field ID), whose files go with the row.
 */
data class FileType(val internalName: String, val subTypeInternalName: String, val fieldID: String)
