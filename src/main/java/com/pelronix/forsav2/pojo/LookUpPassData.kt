package com.pelronix.forsav2.pojo

import java.io.Serializable

/**
 * The record picked in a lookup screen, handed back to the form or subgrid row that opened it.
 */
class LookUpPassData : Serializable
