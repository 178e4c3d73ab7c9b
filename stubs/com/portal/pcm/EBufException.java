/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

/**
 * An error of the server or of the library. It is serializable, so it travels inside an error
 * reply; the source stays behind, only its class name goes into the message.
 */
public class EBufException extends Exception {

    public EBufException(int location, int errno, Object source) {
	super("location " + location + ", errno " + errno
	      + (source == null ? "" : ", in " + source.getClass().getName()));
    }

}
