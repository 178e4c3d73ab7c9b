package com.portal.js;

/**
 * Internal storage elements for java Server Application Table elements.
 */
class JSAppTableEntry {

    Object opCodeObj;
    Object handlerStrPair;

    /* This obj's links to the next object in the chain. */
    JSAppTableEntry next;

    //debug
    public String toString(){
	return ((Integer)opCodeObj).intValue() + ", "
	    + this.handlerStrPair.toString();
    }

}
