package com.pelronix.forsav2.forsa

import com.pelronix.forsav2.screens.TKSettingsFragment

/**
 * The Settings tile's screen: the same screen as TKSettingsFragment.
 */
typealias ForsaSettingsFragment = TKSettingsFragment
