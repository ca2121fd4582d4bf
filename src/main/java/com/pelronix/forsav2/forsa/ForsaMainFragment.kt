/*
 * Provides the main menu screen, built from an inflated layout whose rows and icons get click
 * listeners. Settings, profile and support-call taps swap content through TKFragmentManager, and
 * sync and logout hand off to the hosting ForsaMainActivity via startSync. The flex-time icon
 * opens a fixed URL in another app when the network is up. callInitial must fill the lateinit
 * helpers before any listener fires, and the host must be a ForsaMainActivity or the casts in the
 * sync and logout handlers throw ClassCastException.
 */
package com.pelronix.forsav2.forsa

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TKProfileFragment
import com.pelronix.forsav2.utils.NetworkManager

/**
 * This class is for the main screen
 */

class ForsaMainFragment : Fragment() {
    /**
     * Holds the inflated layout; every findViewById lookup in this fragment goes through it.
     */
    lateinit var mView: View
    lateinit var mFragmentManager: TKFragmentManager

    lateinit var mContext: Context
    lateinit var mDbHelper: TKDbHelper
    /**
     * Lazy, so one TKHelper is created on the first alert and reused afterwards.
     */
    val mTKHelper by lazy {
        TKHelper()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView  = inflater.inflate(R.layout.fragment_forsa_main, container, false)
        // Fills the lateinit fields that the listeners read; a click before this would throw
        // UninitializedPropertyAccessException.
        callInitial()
        clickListener()

        return mView
    }

    private fun callInitial() {

        // Instantiating required libraries
        mFragmentManager = TKFragmentManager(activity!!)
        // activity!! throws if the fragment is detached, but onCreateView runs while attached.
        mContext = activity!!
        mDbHelper = TKDbHelper(mContext)

    }

    private fun clickListener() {
        // Setting Screen
        mView.findViewById<LinearLayout>(R.id.forsa_setting_lay).setOnClickListener {
            // The tag passed is the class name, and no arguments bundle is given.
            mFragmentManager.updateContent(ForsaSettingsFragment(), "ForsaSettingsFragment", null)
        }
        // Profile Screen
        mView.findViewById<LinearLayout>(R.id.forsa_profile_lay).setOnClickListener {
            mFragmentManager.updateContent(TKProfileFragment(), "TKProfileFragment", null)
        }
        // Sync Screen
        mView.findViewById<LinearLayout>(R.id.forsa_sync_lay).setOnClickListener {
            (mContext as ForsaMainActivity).startSync("M")
        }

        // Logout Screen
        mView.findViewById<LinearLayout>(R.id.forsa_logout_lay).setOnClickListener {
            // Asks for confirmation first; logout happens only when Yes is pressed.
            showActionAlertDialog(mContext, getString(R.string.label_logout))
        }

        mView.findViewById<ImageView>(R.id.log_support_call_img).setOnClickListener {

            // Looks up the "LogCalls" module in "Module"; a null or empty moduleID means the
            // feature is unavailable, and an alert is shown instead.
            val moduleItem = mDbHelper.getModuleByInternalName("Module", "LogCalls")

            if (moduleItem.moduleID.isNullOrEmpty()) {
                mTKHelper.showAlert(mContext, "“\"Log a support call\" feature is either disabled or not found. Please contact Contoso Administrator.")
            } else {

                // The module row travels as a Serializable under "pass_Module" for
                // TKDynamicTabController to read.
                val sBundle = Bundle()
                sBundle.putSerializable("pass_Module", moduleItem)
                mFragmentManager.updateContent(TKDynamicTabController(), "TKDynamicTabController", sBundle)
            }
        }

        // Log Time (Flex)
        mView.findViewById<ImageView>(R.id.flex_time_clocker_img).setOnClickListener {
            // Checks connectivity first; when offline, only the check_network alert appears and no
            // intent is sent.
            if (NetworkManager().isInternetOn(mContext)) {
                val uri = Uri.parse("https://timeclock.example:444/")
                val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                mContext.startActivity(viewIntent)
            } else {
                mTKHelper.showAlert(mContext, getString(R.string.check_network))
            }
        }
    }

    /**
     * This method is used to show alert dialog
     *
     * @param aMessage           alert message
     * @param aContext           Activity context
     */
    private fun showActionAlertDialog(aContext: Context, aMessage: String) {
        try {
            // get alert dialog builder instance
            val builder = AlertDialog.Builder(aContext)
            // Not cancelable, so back or outside taps cannot close it; the user must press Yes or
            // No.
            builder // Setting Dialog Message
                    .setMessage(aMessage)
                    .setTitle(aContext.getString(R.string.app_name))
                    // Set the cancelable flag for the alert box
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.label_yes)) {
                        dialog, which ->

                        // Logout the user
                        (mContext as ForsaMainActivity).startSync("M", true)
                        // Calls startSync with the same "M" as the sync row, plus true as a second
                        // argument.
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.label_no)) {
                        dialog, which -> dialog.dismiss()
                    }

            // Start alert dialog creation
            val alert = builder.create()

            // now show alert
            alert.show()
            // getButton returns the buttons only after show() has built them, so recoloring has to
            // follow show.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(aContext, R.color.black))
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(aContext, R.color.black))
        } catch (e: Exception) {
            // Any failure while building or showing the dialog is printed and swallowed, leaving
            // no dialog on screen.
            e.printStackTrace()
        }
    }  // End of showActionAlertDialog(String aMessage)

}
