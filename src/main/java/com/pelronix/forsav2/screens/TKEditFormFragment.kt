package com.pelronix.forsav2.screens

import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Module

/**
 * One tab of the edit form: the fields of the tab [TKFormFragment.MOBILE_FORM_TAB_ID], built by
 * TKUiFields and filled from the record "pass_id" of "pass_Module". The fields, lookup picks, map
 * point and subgrid members are TKFormFragment's.
 */
class TKEditFormFragment : TKFormFragment() {

    /** The record's values, by column. */
    override fun getStartValues(aDbHelper: TKDbHelper, aModule: Module): (String?) -> String? {
        val record = aDbHelper.getModuleRecord(aModule.internalName.orEmpty(), requireArguments().getString("pass_id").orEmpty())
        // A column the record leaves empty stays empty: defaults are for new records only.
        return { aName -> record?.get(aName).orEmpty() }
    }
}
