/*
 * Stand-in for com.google.android.libraries.places.widget.model.AutocompleteActivityMode (Places
 * SDK; the served 6.x does not fit this build, see README).
 */
package com.google.android.libraries.places.widget.model

enum class AutocompleteActivityMode { FULLSCREEN, OVERLAY }
