/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;
import com.portal.pcm.Poid;

public class FldPoid extends Field<Poid> {

    private static final FldPoid INST = new FldPoid();

    private FldPoid() {
	super("PIN_FLD_POID");
    }

    public static FldPoid getInst() {
	return INST;
    }

}
