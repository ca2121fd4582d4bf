package com.pelronix.forsav2.utils

import android.content.Context

/**
 * Security-role checks of the signed-in user.
 */
class TKSecurityRole(private val mContext: Context)
