package com.pelronix.forsav2.screens

import android.annotation.SuppressLint
import android.location.Location
import android.view.View
import android.widget.ImageView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.utils.NetworkManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Click listener for the "Save" button in TkEditFormTab.
 * Handles location validation before proceeding to form detail insertion.
 */
internal class TkEditFormTabClickListener(
    private val controller: TkEditFormTabController
): View.OnClickListener {

    /**
     * Hides the keyboard and disables save, then starts a last-location lookup for update-save geo
     * actions only when online, permitted and location is enabled, and goes on to insert form
     * detail once that lookup has completed (at once when none is started).
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onClick(v: View?) {
        // Hide keyboard and redraw the save button
        controller.mTKHelper.hideKeyboard(controller.mContext!!)
        controller.mView.findViewById<ImageView>(R.id.common_nav_save_img).invalidate()

        controller.mView.findViewById<ImageView>(R.id.common_nav_save_img).apply {
            // Turning both flags off stops a second tap from starting another save.
            isEnabled = false
            isClickable = false
        }

        val networkManager = NetworkManager()

        // Only look up the location when online, permitted and enabled
        if (networkManager.isInternetOn(controller.mContext!!) &&
            TKLocation(controller.mContext!!).locationPermission() &&
            controller.mTKHelper.isLocationEnabled(controller.mContext!!)
        ) {

            // Throws if checkActionBuilder returns null for this form.
            val actionBuilderSave = TKActionBuilder(controller.mContext!!)
                .checkActionBuilder(controller.mFormID)!!

            // Trigger and action names must match case-sensitively; only the field subtype ignores
            // case.
            controller.aSaveGeoCurrentLocation = actionBuilderSave.filter {
                it.triggerOnTypeInternalName.equals("FormOnSaveUpdate", false) &&
                        it.triggerActionInternalName.equals("GetCurrentLocationAction", false) &&
                        it.saveOnFieldSubTypeInternalName.equals("GeoLocation", true)
            }

            if (!controller.aSaveGeoCurrentLocation.isNullOrEmpty()) {
                // The lookup completes asynchronously, so insertFormDetail runs from its listener,
                // with aLocation set.
                controller.mFusedLocationClient.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location?> {
                    override fun onComplete(task: Task<Location?>) {
                        try {
                            // task.result throws if the lookup failed; that exception is caught
                            // and only printed.
                            controller.aLocation = task.result
                            if (controller.aLocation == null) {
                                // No cached fix is available, so a fresh one is requested.
                                controller.mLocation.requestNewLocationData()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        controller.insertFormDetail()
                    }
                })
                return
            }
        }

        // Proceed to insert form detail
        controller.insertFormDetail()
    }
}
