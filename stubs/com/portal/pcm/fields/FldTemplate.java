/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;

public class FldTemplate extends Field<String> {

    private static final FldTemplate INST = new FldTemplate();

    private FldTemplate() {
	super("PIN_FLD_TEMPLATE");
    }

    public static FldTemplate getInst() {
	return INST;
    }

}
