package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.PCPServerOperation;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldSessionObj;

import java.util.Properties;

/** 
*  This is class provides a context for JavaServer opcodes.  It does several things:<br> 
*  1.  It contains PCPServerOperations of input and output for the class  
*  2.  It provides "helper" methods that should be used within implementations of opcodes <br> 
*  3.  It allows probable new opcode addition of some methods that can be used within implementations
*      of opcodes <br> <BR>
*/ 

public class JSServerContext  
{

	protected PCPServerOperation opIn = null; 
	protected PCPServerOperation opOut = null; 
	
	
	/** 
	*  Constructor.      
	*/ 
	
	public JSServerContext(PCPServerOperation opIn, PCPServerOperation opOut){ 
		// Both operations are held for the life of the context; opcode() sends through opOut, and
		// the user and session lookups read opIn.
		this.opIn = opIn; 
		this.opOut = opOut; 
	} 
	
	/** 
	*  You can get PCPServerOperation of input by calling this method.  
	*/   

	public PCPServerOperation getPCPOpIn(){ 
		return opIn; 
	} 
	
	/** 
	*  You can get PCPServerOperation of output by calling this method.  
	*/   

	public PCPServerOperation getPCPOpOut(){ 
		return opOut; 
	} 
	
	/** 
	*  Calls op(int, int, FList) from the output PCPServerOperation with 
	*  (opcode, flags, inListIn).   <br> 
	*  The opOut is connected to the userId of opIn in this method, if not already.  <br> 
	*  Use this method within the implementations of new opcodes to facilitate referencing the 
	*  opcode when making PCM calls to an EDM. <br> 
	*  Throws EBufException. 
	*/   
	
	public FList opcode(int opcode, int flags, FList inListIn) throws EBufException { 

		//connect to userId of opIn, if not already

		if (opOut.getUserId()==null){
			// The user id is copied only while opOut has none, so a user id already set on opOut
			// wins and later calls keep using it.
			opOut.setUserId(this.opIn.getUserId());
		}

		// Any EBufException from the call propagates to the caller unchanged.
		return opOut.op(opcode, flags, inListIn);
	}
	
	
	/** 
	*  Calls the other opcode(int, int, FList) method with 
	*  (opcode, 0, inListIn). <br>
	*  The opOut is connected to the userId of opIn in this method, if not already.  <br> 
	*  Use this method within the implementations of new opcodes to facilitate referencing the 
	*  opcode when making PCM calls to an EDM.  <br>
	*  Throws EBufException. 
	*/   
	
	public FList opcode(int opcode, FList inListIn) throws EBufException { 
		return opcode(opcode, 0, inListIn);
	}
	
	
	/** 
	*  Opens a transaction.  Note:  Does nothing.
	*/ 
	public void transactionOpen(int flags) throws EBufException {
	}	
	
	
	/** 
	*  Commits a transaction.  Note:  Does nothing.
	*/ 

	public void transactionCommit() throws EBufException {
	}	
	
		
	/** 
	*  Aborts a transaction.  Note:  Does nothing.
	*/ 

	public void transactionAbort() throws EBufException{
	}
	
	
	/** 
	*  Opens a new context.  Note:  Does nothing.
	*  
	*  @param inListIn an FList containing parameters for connecting to a new context
	*/ 
	
	public void open(FList inListIn) throws EBufException{
	}	
	
	/** 
	*  Closes a connection to the context passed in to opcode handling call.  Note:  Does nothing.
	*/   
	
	public void close(boolean flags) throws EBufException{
	}	
	
	
	
	/** 
	*  Connects a user to an EDM.  Note:  Does nothing.
	*/   
	
	public void connect() throws EBufException{
	}

	/** 
	*  Connects a user to the server specified in properties parameter.  Note:  Does nothing.
	*/   
	
	public void connect(Properties properties) throws EBufException{
	}
	
	
	
	
	
	/** 
	*  Gets the user POID that is associated with the opIn of this context.  
	*/   
	
	public Poid getUserID(){
		Poid poid = null;
		// Both POID getters read the context flist of opIn, never opOut.
		FList inMsg = opIn.getContextFlist();
		try {
			poid = inMsg.get(FldPoid.getInst());
		} catch (EBufException e) {
			// A failed lookup yields null instead of an exception, so callers must check the
			// result.
			return null;
		}
		return poid;
	}	 	
	

	/** 
	*  Gets the session POID that is associated with the opIn of this context.  
	*/   
	
	public Poid getSession(){
		Poid poid = null;
		FList inMsg = opIn.getContextFlist();
		try {
			poid = inMsg.get(FldSessionObj.getInst());
		} catch (EBufException e) {
			return null;
		}
		return poid;
	}	 	





	/** 
	*  Gets the database field in the userId associated with the opIn of this context.  
	*/   
	
	public long getCurrentDB(){
		// Needs a user POID in the context flist; when getUserID() returns null this throws
		// NullPointerException.
		return getUserID().getDb();
	}	 	
	


	/** 
	*  Returns the correlation set in this 
	*/ 
	
	private boolean correlation = false;
	
	/**
	 * Only stored here; nothing in this class reads it. It starts as false.
	 */
	public void setCorrelation(boolean correlation){
		this.correlation = correlation;
	}
	
	public boolean hasCorrelation(){
		return correlation;
	}
	
	
}
