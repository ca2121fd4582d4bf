package com.pelronix.forsav2.screens.checklist

import com.pelronix.forsav2.screens.TKBaseFragment

/**
 * The checklists of a record.
 */
class TKCheckListTabController : TKBaseFragment()
