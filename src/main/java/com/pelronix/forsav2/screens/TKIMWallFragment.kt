package com.pelronix.forsav2.screens

/**
 * The comment wall of a record.
 */
class TKIMWallFragment : TKBaseFragment()
