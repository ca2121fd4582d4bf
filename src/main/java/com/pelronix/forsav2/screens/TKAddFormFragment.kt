package com.pelronix.forsav2.screens

import androidx.fragment.app.Fragment

/**
 * The fields of the add form (placeholder: only the type the list adapter names).
 */
class TKAddFormFragment : Fragment()
