/*
 * Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK): a circle added to the
 * stand-in GoogleMap, drawn from its options.
 */
package com.google.android.gms.maps.model

class Circle internal constructor(internal val mOptions: CircleOptions)
