/*
 * Stand-in for com.google.android.libraries.places.widget.AutocompleteActivity (Places SDK; the
 * served 6.x does not fit this build, see README): the place search screen. The Places web service
 * is not reachable here, so it answers at once with RESULT_ERROR and a status saying so.
 */
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.api.CommonStatusCodes

class AutocompleteActivity : Activity() {

    companion object {
        /** Result code of a failed search; Autocomplete.getStatusFromIntent tells why. */
        const val RESULT_ERROR = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_ERROR, Intent()
            .putExtra(Autocomplete.EXTRA_STATUS_CODE, CommonStatusCodes.API_NOT_CONNECTED)
            .putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, "The Places service is not available"))
        finish()
    }
}
