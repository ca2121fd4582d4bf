/*
 * Titles the activity header, then fills the name, user name and email lines from the user object
 * stored in preferences; when none is stored those views keep what the layout gives them.
 */
package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.preference.TKPrefs

/**
 * The signed-in user's profile.
 */
class TKProfileFragment : TKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val aView = inflater.inflate(R.layout.fragment_profile, container, false)
        (activity as? ForsaMainActivity)?.setHeaderTitle(getString(R.string.label_profile))
        val aUserInfo = TKPrefs.getObject("User_object", LoginResponse.UserInfo::class.java)
        if (aUserInfo != null) {
            aView.findViewById<TextView>(R.id.profile_name).text =
                listOfNotNull(aUserInfo.firstName, aUserInfo.lastName).joinToString(" ")
            aView.findViewById<TextView>(R.id.profile_username).text = aUserInfo.userName
            aView.findViewById<TextView>(R.id.profile_email).text = aUserInfo.email
        }
        return aView
    }
}
