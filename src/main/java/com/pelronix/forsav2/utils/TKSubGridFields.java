package com.pelronix.forsav2.utils;

import com.pelronix.forsav2.pojo.LookUpPassData;

/**
 * The field editors of a subgrid row (placeholder: only the members the lookup lists call).
 */
public class TKSubGridFields {

    /**
     * Writes the record(s) picked in a lookup into the subgrid cell [aLocal] opened it from.
     */
    public void onLookDateUpdateReceived(SubGridLookUpLocal aLocal, LookUpPassData aData) {
    }

    /**
     * The subgrid cell a lookup list was opened from.
     */
    public static class SubGridLookUpLocal {
        public TKSubGridFields tKSubGridFields;

        public TKSubGridFields getTKSubGridFields() {
            return tKSubGridFields;
        }
    }
}
