package com.pelronix.forsav2.screens

/**
 * The documents of a record.
 */
class TKDocumentManager : TKBaseFragment()
