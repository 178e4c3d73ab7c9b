/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;
import com.portal.pcm.SparseArray;

public class FldResults extends Field<SparseArray> {

    private static final FldResults INST = new FldResults();

    private FldResults() {
	super("PIN_FLD_RESULTS");
    }

    public static FldResults getInst() {
	return INST;
    }

}
