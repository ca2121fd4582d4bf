package com.pelronix.forsav2.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * A host activity with a navigation drawer: a screen shown as the root of the back stack offers
 * the drawer icon, whose tap calls [openDrawer]. ForsaMainActivity, the host here, has no drawer.
 */
abstract class TKMainActivity : AppCompatActivity() {

    /**
     * Opens the navigation drawer.
     */
    abstract fun openDrawer()
}
