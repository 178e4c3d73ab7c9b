/*
 * Serves one client socket on its own thread. Each request flist is read, the handler registered
 * for its opcode in the config is run, and the response is sent back. This repeats until the
 * client drops or an unexpected exception ends the loop. Both PCPServerOperation objects wrap the
 * same socket: requests are received and responses sent through opIn, while opOut is passed only
 * to the server context given to handlers. The request counter is synchronized so other threads
 * can read it while run updates it, and the socket is closed once the loop ends.
 */
package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.ErrorLog;
import com.portal.pcm.FList;
import com.portal.pcm.NamedLog;
import com.portal.pcm.PCPOperation;
import com.portal.pcm.PCPServerOperation;
import com.portal.pcm.PortalContext;
import com.portal.pcm.PortalOp;

import java.io.IOException;
import java.net.Socket;

public class JSClientManagerThread extends Thread {

    private Socket s;
    /**
     * Counts responses actually sent; requests whose handler returned null or threw are never
     * counted because those paths skip the increment.
     */
    private int reqsProcessed = 0;
    private ThreadGroup threadGroup;
    private JSConfig serverConfig;
    private ErrorLog errorLog;

    /**
     * Constructor.
     *
     * @param serverConfig the JavaServer config.
     * @param threadGroup the threadGroup to start this thread into.
     * @param threadName the thread name.
     * @param s the socket.
     */
    public JSClientManagerThread(JSConfig serverConfig, 
				 ThreadGroup threadGroup, 
				 String threadName,
				 Socket s){

	super(threadGroup, threadName);
	this.serverConfig = serverConfig;
	this.threadGroup = threadGroup;
	this.s = s;
	this.errorLog = serverConfig.getErrorLog();

	if (NamedLog.doLog("js", 8)){
	    NamedLog.log("js", this, 8,
			 "JSClientManagerThread.JSClientManagerThread() done");
	}

    }

    /**
     * @return the number of requests processed by this thread.
     */
    public synchronized int getNrReqsProcessed(){
	return this.reqsProcessed;
    }

    /**
     * Increments the nr of reqs processed by this thread.
     */
    public synchronized void incrementNrReqsProcessed(){
	this.reqsProcessed++;
    }


    /**
     * Create the PCPServerOp for Input and Output. Start a loop
     * which continues until the client drops the connection.
     */
    public void run(){
	long iTime = 0;
	boolean runServer = true;
	FList respFList = null;
	PCPServerOperation opOut = null;
	PCPServerOperation opIn = null;	
	if (NamedLog.doLog("js", 8)){
	    NamedLog.log("js", this, 8,
			 "JSClientManagerThread.run(): entry");
	}
	//create the input and output ops.
	FList reqFlist = null;
	try {
	    opIn = new PCPServerOperation(this.s);
	    opOut = new PCPServerOperation(this.s);
	} catch (EBufException e){
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSClientManagerThread.run(): EBufException: in creating PCPServerOperation()");
	    }
	    // If the PCP operations cannot be built, the loop is skipped and execution falls straight
	    // through to closing the socket.
	    runServer = false;
	}

	JSServerContext serverContext =
	    new JSServerContext(opIn, opOut);
	while (runServer){
	    try {
		//receive a request.
		try {
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSClientManagerThread.run(): before opIn.receive()");
		    }
		    reqFlist = opIn.receive();
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSClientManagerThread.run(): after opIn.receive()");
		    }
		} catch(EBufException e){
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSClientManagerThread.run(): quit opIn.receive(), client has dropped connection");
		    }
		    // A receive failure is treated as the client closing the connection, so the loop ends
		    // without trying to send any error reply.
		    break;
		}
		if (NamedLog.doLog("js", 8)){
		    // The start time is taken only when level-8 logging is on; the elapsed time at the end
		    // is computed under the same check.
		    iTime = System.currentTimeMillis();
		    NamedLog.log("js", this, 8,
				 "JSClientManagerThread.run(): reqFlist = " + reqFlist);
		}
		int opCode = opIn.getOpCode();
		int opFlags = opIn.getOpFlags();
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSClientManagerThread.run():  opCode = " + opCode
				 + " PortalOp.opToString(opCode) = "
				 + PortalOp.opToString(opCode));

		}
		
		//If Correlation ID present then set the correlation flag to true
		if(PortalContext.recvCorrelation(reqFlist)){
		    serverContext.setCorrelation(true);
		}
		else{
		    serverContext.setCorrelation(false);
		}
		// getAppHandler throws EBufException when no handler is registered for this opcode, which
		// lands in the EBufException catch below and keeps the connection open for further
		// requests.
		JSOpcodeIntf handler = serverConfig.getAppHandler(opCode);
		respFList = handler.opcode(serverContext,
				           opCode,
				           opFlags,
				           reqFlist);
		
		if (respFList == null) {
		    if (NamedLog.doLog("js", 2)){
			NamedLog.log("js", this,
				     2,
				     "JSClientManagerThread.run(): "
				     + "resp Flist from opcode handler is null");
		    }
		    // A null response is passed to setErrorReturnFList with no exception, and the loop
		    // moves to the next request without counting this one.
		    JSUtils.setErrorReturnFList(reqFlist,
						opIn,
						null);
		    continue;
		}
		// set correlation id
		PortalContext.sendCorrelation(respFList);
		//send it.
		opIn.send(respFList,
			  PCPOperation.getPCPFlagResponse());
		incrementNrReqsProcessed();
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSClientManagerThread.run():req completed");
		}
		if (NamedLog.doLog("js", 8)){
		    iTime = System.currentTimeMillis()-iTime;
		    NamedLog.log("js", this, 8,
				 "JSClientManagerThread.run(): time for processing the request(ms) = " + iTime);
		}
	    } catch (EBufException e){
		if (NamedLog.doLog("js", 4)){
		    NamedLog.log("js", this, 4,
				 "JSClientManagerThread.run(): EBufException: " + e.getMessage());
		}
		if (NamedLog.doLog("js", 4)){
		    NamedLog.log("js", this, 4,
				 e);
		}		
		// EBufExceptions from the handler lookup, the handler or the send are handed to
		// setErrorReturnFList with the last received request; the loop then continues with the
		// same client.
		JSUtils.setErrorReturnFList(reqFlist,
					    opIn, e);
	    } catch (Exception e){
		if (NamedLog.doLog("js", 2)){
		    NamedLog.log("js", this, 2,
				 "JSClientManagerThread.run(): Exception: " 
				 + e.getMessage());
		}
		if (NamedLog.doLog("js", 2)){
		    NamedLog.log("js", this, 2,
				 e);
		}
		// Any other exception, such as a runtime error inside a handler, ends service for this
		// client instead of producing a reply.
		runServer = false;
	    }
	} //end while
	if (NamedLog.doLog("js", 8)){
	    NamedLog.log("js", this, 8, 
			 "JSClientManagerThread.run(): after while loop");
	}
	try {
	    // Reached on every way out of the loop: client drop, fatal exception or failed setup of
	    // the PCP operations.
	    this.s.close();
	} catch (IOException e){
	    if (NamedLog.doLog("js", 2)){
		NamedLog.log("js", this, 2,
			 "JSClientManagerThread.run(): IOException: "
		+ e.getMessage());
	    }
	    if (NamedLog.doLog("js", 4)){
		NamedLog.log("js", this, 4,e);
	    }
	}
    }

}
