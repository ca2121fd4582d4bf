/*
 * Lists notifications from the local database in a ListView that is also the fragment's root view.
 * Each load builds a fresh adapter and refreshes the count the activity shows. Row taps hand the
 * item to NotificationNavigation, and archive buttons set a flag and then reload.
 */
package com.pelronix.forsav2.screens.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.notification.NotificationNavigation
import com.pelronix.forsav2.pojo.notification.PushNotification

/**
 * The stored notifications, newest first: a tap opens the one picked (and marks it read), Archive
 * hides it. Read and archived states reach the server with the next first sync.
 */
class TKNotificationListFragment : Fragment() {
    private lateinit var mListView: ListView
    private lateinit var mDbHelper: TKDbHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must itself be a ListView, or this cast throws.
        mListView = inflater.inflate(R.layout.fragment_notification_list, container, false) as ListView
        // The helper lives from here until onDestroyView closes it. loadNotifications needs both
        // this and mListView, so a call before onCreateView fails on the uninitialized lateinit
        // fields.
        mDbHelper = TKDbHelper(requireContext())
        (activity as? ForsaMainActivity)?.setHeaderTitle(getString(R.string.label_notifications))
        mListView.setOnItemClickListener { _, _, position, _ ->
            val aPushNotification = mListView.adapter.getItem(position) as PushNotification
            NotificationNavigation(aPushNotification, true, requireActivity(), null)
        }
        loadNotifications()
        return mListView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDbHelper.close()
    }

    /**
     * Called after a notification sync: shows the stored list again and the new unread count.
     */
    fun setSyncNotificationCount(aList: ArrayList<PushNotification>) {
        loadNotifications()
    }

    private fun loadNotifications() {
        val aNotifications = mDbHelper.getNotificationList(false)
        mListView.adapter = object : ArrayAdapter<PushNotification>(requireContext(), R.layout.item_notification, aNotifications) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled rows keep their old views, but the archive listener is set again on
                // every call, so it acts on the item now at this position.
                val aView = convertView ?: layoutInflater.inflate(R.layout.item_notification, parent, false)
                val aItem = getItem(position)!!
                aView.findViewById<TextView>(R.id.notification_title).text = aItem.title
                aView.findViewById<TextView>(R.id.notification_message).text = aItem.message
                aView.findViewById<Button>(R.id.notification_archive).setOnClickListener {
                    mDbHelper.setNotificationFlag(aItem.notificationID, "IsArchived")
                    // A new adapter is built from a fresh query instead of removing the item from
                    // the current one.
                    loadNotifications()
                }
                return aView
            }
        }
        TKHelper().showNotificationCount(activity)
    }
}
