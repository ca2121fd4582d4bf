package com.pelronix.forsav2.screens

/**
 * The form that edits a module's record.
 */
class TkEditFormTabController : TKBaseFragment()
