package com.pelronix.forsav2.googlemap.directions

import androidx.fragment.app.Fragment

/**
 * The directions screen opened from the map's directions button, with the current point under the
 * map screen's argument keys (latitude, longitude, place_name, Field, Fragment, Module, FormName,
 * FormScreen). Routes are not part of this app's jobs, so it shows nothing yet.
 */
class MapsDirectionFragment : Fragment()
