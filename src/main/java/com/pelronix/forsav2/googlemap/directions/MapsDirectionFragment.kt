package com.pelronix.forsav2.googlemap.directions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.MapsFragment

/**
 * The directions screen opened from the map's directions button, with the current point under the
 * map screen's argument keys (latitude, longitude, place_name, Field, Fragment, Module, FormName,
 * FormScreen): the form's name as its title, the destination's place name and point, and an action
 * that hands the destination on to the phone's maps app through the map screen's
 * callGoogleMapNavigation. Back returns to the map screen.
 */
class MapsDirectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val aView = inflater.inflate(R.layout.fragment_maps_direction, container, false)
        val aLatitude = arguments?.getDouble("latitude") ?: 0.0
        val aLongitude = arguments?.getDouble("longitude") ?: 0.0
        aView.findViewById<TextView>(R.id.toolbar_nav_header_txt).text = arguments?.getString("FormName").orEmpty()
        aView.findViewById<TextView>(R.id.direction_place_TXT).text = arguments?.getString("place_name").orEmpty()
        aView.findViewById<TextView>(R.id.direction_point_TXT).text = "$aLatitude,$aLongitude"
        aView.findViewById<View>(R.id.toolbar_back_icon).setOnClickListener { TKFragmentManager(requireActivity()).onBackPress() }
        aView.findViewById<View>(R.id.direction_navigate_BTN).setOnClickListener {
            // The map screen stays on the back stack under its tag while this screen covers it.
            (parentFragmentManager.findFragmentByTag("MapsFragment") as? MapsFragment)
                ?.callGoogleMapNavigation("", "", aLatitude.toString(), aLongitude.toString())
        }
        return aView
    }
}
