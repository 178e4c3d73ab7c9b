/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

/**
 * The field of an error reply; its value is the EBufException, or null.
 */
public class ErrField extends Field<EBufException> {

    public ErrField(int number, int type) {
	super("PIN_FLD_ERR_BUF");
    }

}
