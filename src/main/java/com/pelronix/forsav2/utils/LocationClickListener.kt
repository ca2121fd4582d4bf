/*
 * Opens the map screen for a location field, but only while online. It fills a Bundle with the
 * field, the calling fragment, the module and the form name. It then either reads the fused
 * provider's last location, leaving LocationCompleteListener to open the map, or opens
 * MapsFragment at the FormTag's stored coordinates.
 */
package com.pelronix.forsav2.utils

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.MapsFragment
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FormTag
import com.google.android.gms.location.LocationServices
import com.google.android.material.textfield.TextInputEditText

internal class LocationClickListener(private val fields: TKUiFields, private val tkDynamicList: Any?,
                                     private val field: Field, private val viewName: String, val location:
                                     TKLocation?, val tag: FormTag, val fragmentManager:
                                     TKFragmentManager, val locationEdt: TextInputEditText) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            // If tkDynamicList is not a Fragment, this cast throws and the catch below swallows
            // it, so nothing opens.
            val fragment = tkDynamicList as Fragment
            // The fragment goes into an ArrayList so that it can be passed through
            // putSerializable.
            val fragmentList = java.util.ArrayList<Fragment?>()
            fragmentList.add(fragment)
            val bundle = Bundle()
            bundle.putSerializable("Field", field)
            bundle.putSerializable("Fragment", fragmentList)
            bundle.putSerializable("Module", fields.mObjectModule)
            bundle.putString("FormScreen", "DynamicListView")
            bundle.putSerializable("FormName", viewName)
            bundle.putSerializable("FromAdvanceFilter", true)

            val isOnline = NetworkManager().isInternetOn(fields.mContext!!)
            if (isOnline) {
                // The provider is queried only when permission is granted and location services
                // are on; otherwise the map opens at the stored coordinates.
                if (fields.mTkHelper.locationPermission(fields.mContext!!)
                        && fields.mTkHelper.isLocationEnabled(fields.mContext)) {
                    val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(fields.mContext!!)
                    mFusedLocationClient.lastLocation.addOnCompleteListener(LocationCompleteListener(this@LocationClickListener, bundle))
                } else {
                    // An empty location field resets the tag to 0.0, 0.0, so the map opens there
                    // instead of at any earlier value.
                    if (locationEdt.text!!.isEmpty()) {
                        tag.mLat = 0.0
                        tag.mLong = 0.0
                    }
                    bundle.putDouble("latitude", tag.mLat!!)
                    bundle.putDouble("longitude", tag.mLong!!)
                    fragmentManager.updateContent(MapsFragment(),
                            "MapsFragment", bundle)
                }
            } else {
                Toast.makeText(fields.mContext!!, "You're offline", Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            // failures while opening the map are ignored
        }

    }

}
