package com.pelronix.forsav2.screens

/**
 * The module screen: the records of the module passed as "pass_Module".
 */
class TKDynamicTabController : TKBaseFragment()
