package com.pelronix.forsav2.utils

import android.content.Context
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Module

/**
 * Placeholder (MAP helper) of the builder of form / filter field views: only the members the
 * location listeners read.
 */
class TKUiFields {
    var mContext: Context? = null
    var mTkHelper: TKHelper = TKHelper()
    lateinit var mObjectModule: Module
}
