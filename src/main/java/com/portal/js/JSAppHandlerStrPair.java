/*
 * Holds an opcode name together with its handler instance so the app table can return both;
 * toString joins them with a comma for debug listings.
 */
package com.portal.js;

class JSAppHandlerStrPair {

    private String opCodeStr;
    private JSOpcodeIntf appHandler;

    public JSAppHandlerStrPair(String opCodeStr, JSOpcodeIntf appHandler) {
	this.opCodeStr = opCodeStr;
	this.appHandler = appHandler;
    }

    JSOpcodeIntf getAppHandler() {
	return this.appHandler;
    }

    String getOpCodeStr() {
	return this.opCodeStr;
    }

    // debug
    public String toString() {
	return this.opCodeStr + ", " + this.appHandler;
    }

}
