/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;
import com.portal.pcm.SparseArray;

public class FldArgs extends Field<SparseArray> {

    private static final FldArgs INST = new FldArgs();

    private FldArgs() {
	super("PIN_FLD_ARGS");
    }

    public static FldArgs getInst() {
	return INST;
    }

}
