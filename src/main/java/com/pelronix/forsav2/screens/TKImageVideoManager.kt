package com.pelronix.forsav2.screens

/**
 * The images and videos of a record.
 */
class TKImageVideoManager : TKBaseFragment()
