/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

/**
 * The flags of a message between the server and the connection manager.
 */
public class PCPOperation {

    /*
     * The flag bit that marks a reply.
     */
    private static final int PCP_FLAG_RESPONSE = 0x10000;

    public static int getPCPFlagResponse() {
	return PCP_FLAG_RESPONSE;
    }

}
