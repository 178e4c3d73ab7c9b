/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;

public class FldFlags extends Field<Integer> {

    private static final FldFlags INST = new FldFlags();

    private FldFlags() {
	super("PIN_FLD_FLAGS");
    }

    public static FldFlags getInst() {
	return INST;
    }

}
