/*
 * Starts the server and blocks in its accept loop. If construction or processing fails, the error
 * goes to the named log once the framework exists, and otherwise to standard output with a stack
 * trace.
 */
package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.NamedLog;

/**
 * JavaServer Main entry program.
 */
public class JSMain {

    public static void main(String[] args){
	JSFrameWork server;
	boolean errorLogOpened = false;
	try {	    
	    server = new JSFrameWork();
	    errorLogOpened = true;
	    server.process();
	} catch (EBufException e){
	    if (errorLogOpened){
		if (NamedLog.doLog("js", 2)){
		    NamedLog.log("js", 2,
				 "JSMain.main: EBufException: "
				 + e.getMessage());
		}
	 	if (NamedLog.doLog("js", 2)){
		    NamedLog.log("js", "JSMain",
				 2, e);
		}
	    } else {
		System.out.println("JSMain.main: EBufException: "
				   + e.getMessage());
		e.printStackTrace();
	    }
	}
    }

}
