package com.pelronix.forsav2.screens

import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Module

/**
 * One tab of the add form: the empty fields of the tab [TKFormFragment.MOBILE_FORM_TAB_ID] for a
 * new record of "pass_Module", built by TKUiFields with their defaults. The fields, lookup picks,
 * map point and subgrid members are TKFormFragment's.
 */
class TKAddFormFragment : TKFormFragment() {

    /** No start value: the fields take their defaults. */
    override fun getStartValues(aDbHelper: TKDbHelper, aModule: Module): (String?) -> String? = { null }
}
