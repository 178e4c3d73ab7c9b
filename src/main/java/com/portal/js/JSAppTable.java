package com.portal.js;

import java.util.Enumeration;

/**
 * A simple linked list which maps opCode Integer objects
 * to their handler string pairs.
 */
public class JSAppTable {

    private JSAppTableEntry head = null;
    private JSAppTableEntry tail = null;

    /**
     * Put elements at the end of the table.
     */
    public void put(Object opCodeObj, Object handlerStrPair){
	JSAppTableEntry entry = new JSAppTableEntry();
	entry.opCodeObj = opCodeObj;
	entry.handlerStrPair = handlerStrPair;
	entry.next = null;

	if (head == null){
	    head = entry;
	    tail = entry;
	    return;
	}
	tail.next = entry;
	tail = entry;
    }

    /**
     * Get a handler string pair from the List of JSpairs.
     */
    public Object get(Object key){

	JSAppTableEntry entry = head;
	int keyVal = ((Integer)key).intValue();
	Integer entryIntObj;
	
	while (entry != null){
	    entryIntObj = (Integer)entry.opCodeObj;
	    if (entryIntObj.intValue() == keyVal){
		return entry.handlerStrPair;
	    }
	    entry = entry.next;
	}

	return null;
    }

    /**
     * List the elements in the app table.
     */
    public Enumeration elements(){

	return new JSAppTableEnumerator(this.head);

    }

}
