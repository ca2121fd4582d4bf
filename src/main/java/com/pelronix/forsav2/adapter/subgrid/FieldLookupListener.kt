package com.pelronix.forsav2.adapter.subgrid

import com.pelronix.forsav2.utils.TKSubGridFields

/**
 * Told when a lookup opened from a subgrid cell returns its value.
 */
interface FieldLookupListener {
    /**
     * Writes [lookup] into the field [field] of the row whose record ID is [uniQueID], at
     * [adapterPosition] of the subgrid [tKSubGridFields] belongs to.
     */
    fun onFiledLookupUpdate(field: String?, lookup: String, uniQueID: String?, adapterPosition: Int?, tKSubGridFields: TKSubGridFields)
}
