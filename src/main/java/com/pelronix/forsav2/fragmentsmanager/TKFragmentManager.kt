package com.pelronix.forsav2.fragmentsmanager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.pelronix.forsav2.R

/**
 * Shows the app's screens in the main layout's content container, each on the activity's back stack.
 */
class TKFragmentManager(aActivity: FragmentActivity) {
    private val mFragmentManager: FragmentManager = aActivity.supportFragmentManager

    /**
     * Replaces the current screen with [aFragment] (given [aBundle] as its arguments) and puts it on
     * the back stack under [aTag].
     */
    fun updateContent(aFragment: Fragment, aTag: String, aBundle: Bundle?) {
        if (aBundle != null) {
            aFragment.arguments = aBundle
        }
        mFragmentManager.beginTransaction()
            .replace(R.id.content_frame, aFragment, aTag)
            .addToBackStack(aTag)
            .commit()
        mFragmentManager.executePendingTransactions()
    }

    /**
     * Removes every screen from the back stack.
     */
    fun clearAllFragments() {
        mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Number of screens on the back stack.
     */
    fun getMBackStackCount(): Int = mFragmentManager.backStackEntryCount

    /**
     * Goes back to the previous screen.
     */
    fun onBackPress() {
        mFragmentManager.popBackStackImmediate()
    }
}
