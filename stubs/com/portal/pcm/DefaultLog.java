/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

/**
 * Writes to the default ErrorLog when its flags hold the level.
 */
public class DefaultLog {

    public static void log(Object source, int level, String message) {
	ErrorLog.getDefaultLog().log(source, level, message);
    }

}
