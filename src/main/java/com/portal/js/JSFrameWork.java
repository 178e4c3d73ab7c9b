/*
 * Builds the server in a fixed order. It sets a correlation id, loads the configuration,
 * instantiates and lists the opcode handlers, gives the config to the shared thread manager, and
 * only then opens the listening socket. process accepts connections in a loop and passes each
 * socket to the thread manager. Three accept failures in a row close the socket and abort with an
 * EBufException, and any successful accept resets that count.
 */
package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.ErrorLog;
import com.portal.pcm.NamedLog;
import com.portal.pcm.PortalContext;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The JavaServer gets Opcode related requests.
 */
public class JSFrameWork {

    /**
     * Queue length given to ServerSocket for connections waiting to be accepted.
     */
    private static final int CLIENT_BACKLOG = 50;

    /*
     * The application name.
     */
    private static final String APP_NAME = "ServerFrameWork";

    /*
     * The number of accept errors before we quit.
     */
    private static final int MAX_ACCEPT_ERRORS = 3;

    private JSConfig serverConfig;
    private JSThreadManager threadManager;
    private ServerSocket serverSocket;
    private ErrorLog errorLog;
    /**
     * Nothing in this class sets this to false, so process leaves its loop only by throwing.
     */
    private boolean keepRunning = true;

    /**
     * Constructor
     */
    public JSFrameWork() throws EBufException {

	/*
	 * Allocate our base context.
	 */
	try {
	    PortalContext.setCorrelationId(
					   PortalContext.genCorrelationId(
									  "js", 0,  0));
	    this.serverConfig = new JSConfig();
	} catch (EBufException e){
	    // Config failures go to standard output because no log is set up yet; the exception is
	    // rethrown for JSMain to report.
	    System.out.println("JSFrameWork.JSFrameWork(): "
			       + "EBufException " +
			       e.getMessage());
	    throw e;
	}
	this.errorLog = this.serverConfig.getErrorLog();
	this.serverConfig.setupAppHandlers();
	this.serverConfig.listAppHandlers();

	this.threadManager = JSThreadManager.getThreadManager();
	this.threadManager.setServerConfig(this.serverConfig);

	// getServerPortNr returns 11940 when the property is missing or is 1024 or lower.
	int portNr = this.serverConfig.getServerPortNr();

	//create the server port/socket.
	try {
	    this.serverSocket =
		new ServerSocket(portNr, CLIENT_BACKLOG);
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSFrameWork.JSFrameWork: server socket created");
	    }
	} catch (IOException e){
	    if (NamedLog.doLog("js", 2)){
		NamedLog.log("js", this, 2,
			     "JSFrameWork.JSFrameWork(): IOException " + e.getMessage());
	    }
	    // A bind failure is turned into an EBufException so the caller sees one exception type for
	    // every startup error.
	    throw new EBufException(15, 8, this);
	}
    }

    /**
     * Process requests, spawning new threads to handle the client connections.
     */
    public void process() throws EBufException {

	Socket s = null;
	int errorCount = 0;
	long iTime;

	while (this.keepRunning){
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSFrameWork.process: call accept");
	    }
	    try {
		s = this.serverSocket.accept();
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSFrameWork.process: accept done");
		    NamedLog.log("js", this, 8,
				 "JSFrameWork.process: local port = " + s.getLocalPort() +
				 ", remote port = " + s.getPort());
		}
	    } catch (IOException e){
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSFrameWork.process(): IOException " + e.getMessage());
		}
		// Example: fail, fail, succeed, fail leaves the count at 1 after the reset, so only three
		// consecutive failures reach the limit.
		errorCount++;
		if (errorCount >= MAX_ACCEPT_ERRORS){
		    this.closeServerSocket();
		    throw new EBufException(15, 8, this);
		}
		continue;
	    }

	    //reset error count if we are able to get here.
	    errorCount = 0;

	    iTime = System.currentTimeMillis();
	    this.threadManager.createClientManagerThread(s);
	    // This measures only the hand-off to the thread manager, not any request handling.
	    iTime = System.currentTimeMillis() - iTime;
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSFrameWork.process():"
			     + "thread creation time(ms)= " + iTime);
	    }
	} //end while
	this.closeServerSocket();
    }

    /**
     * Close down the server.
     */
    public void closeServerSocket(){
	try {
	    // Also called on the accept-error path in process, so the socket is released before that
	    // exception propagates.
	    this.serverSocket.close();
	} catch (IOException e){
	    if (NamedLog.doLog("js", 2)){
		NamedLog.log("js", this, 2,
			     "JSFrameWork.process(): IOException "
			     + e.getMessage());
	    }
	}
    }

}
