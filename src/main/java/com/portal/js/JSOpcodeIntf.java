package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;

/**
 * This is the interface for all the Server side
 * Application handler classes.
 *
 * If you create an application handler class you must implement
 * this interface.
 */
public interface JSOpcodeIntf {

    /**
     * Returning null makes the server send an error reply. An EBufException also gets an error
     * reply and keeps the connection open; any other exception closes the connection.
     */
    public FList opcode(JSServerContext serverContext,
			int opCode,
			int opFlags,
			FList inFList)
	throws EBufException;

    /**
     * This is a place for your handler to do
     * initializing and allocation of resources.
     */
    public void initialize();

    /**
     * This is the place your handler can do its
     * cleanup and free resoures.
     */
    public void cleanup();

}
