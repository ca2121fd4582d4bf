package com.pelronix.forsav2.screens

/**
 * Linked subgrid list (in progress).
 */
class TKLinkedSubgridList : TKBaseFragment()
