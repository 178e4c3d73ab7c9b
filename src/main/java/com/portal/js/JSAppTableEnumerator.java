/*
 * Walks the app table's linked entries from the head it is given, returning each entry object
 * itself rather than its handler pair.
 */
package com.portal.js;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumrates the app table elements.
 */
class JSAppTableEnumerator implements Enumeration {

    JSAppTableEntry entry;

    JSAppTableEnumerator(JSAppTableEntry entry) {
	this.entry = entry;
    }

    public boolean hasMoreElements(){
	if (this.entry != null){
	    return true;
        }
	return false;
    }

    public Object nextElement(){
	if (this.entry != null){
	    Object rvalue = entry;
	    this.entry = entry.next;
	    return rvalue;
	} else {
	    // Calling this after the tail has been returned throws, as the Enumeration contract
	    // requires.
	    throw new NoSuchElementException("AppTableEntry");
	}

    }


}
