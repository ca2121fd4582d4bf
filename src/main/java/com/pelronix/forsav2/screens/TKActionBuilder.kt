package com.pelronix.forsav2.screens

import android.content.Context

/**
 * The form's action-builder rules (placeholder: only the constructor the list adapter calls).
 */
class TKActionBuilder(val mContext: Context)
