package com.portal.js;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldPoid;

/**
 * An example handler: answers with the object that a search through the client finds for the
 * type of the request's POID, or null, which gets an error reply, when there is none.
 */
public class FindObjectHandler implements JSOpcodeIntf {

    public FList opcode(JSServerContext serverContext,
			int opCode,
			int opFlags,
			FList inFList)
	throws EBufException {
	Poid poid = inFList.get(FldPoid.getInst());
	return JSUtils.searchForSingletonObject(serverContext, poid.getType());
    }

    public void initialize(){
    }

    public void cleanup(){
    }

}
