package com.pelronix.forsav2.screens

/**
 * The form that adds a record to a module.
 */
class TkAddFormTabController : TKBaseFragment()
