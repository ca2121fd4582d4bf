package com.pelronix.forsav2.adapter

/**
 * Callback of a form that shows an embedded record list (TKDynamicSimpleListAdapter's add/edit
 * constructor keeps it).
 */
interface ListenerEmbEdit
