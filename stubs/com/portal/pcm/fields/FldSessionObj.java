/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm.fields;

import com.portal.pcm.Field;
import com.portal.pcm.Poid;

public class FldSessionObj extends Field<Poid> {

    private static final FldSessionObj INST = new FldSessionObj();

    private FldSessionObj() {
	super("PIN_FLD_SESSION_OBJ");
    }

    public static FldSessionObj getInst() {
	return INST;
    }

}
