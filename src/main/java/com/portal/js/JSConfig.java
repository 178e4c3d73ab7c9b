package com.portal.js;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.ErrorLog;
import com.portal.pcm.NamedLog;
import com.portal.pcm.PortalContext;
import com.portal.pcm.PortalOp;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Reads the server properties file, derives the logging settings and builds the opcode-to-handler
 * table. Rate and proration settings are stored in static fields, so the most recently constructed
 * instance sets the values every caller sees.
 */
public class JSConfig {

    /*
     * The prefix substring that appears in the properties
     * file and which a handler property always starts with.
     */
    private static final String OPCODE_HANDLER_NAME_SUBSTRING =
	"infranet.opcode.handler.";

    /*
     * The name to appear in the port_nr option that
     * appears in the properties file
     * which is used by the server.
     */
    private static final String PORT_NR_STR =
	"infranet.server.portNr";

    /*
     * The name that appears in the trace file name option in
     * the properties file.
     */
    private static final String TRACE_LOG_STR =
	"infranet.server.tracelog";

    
    /*
     * The name that appears in the error log file option in
     * the properties file which is used by the server.
     */
    private static final String ERROR_LOG_STR =
	"infranet.log.file";
    
    /*
     * The name that appears in the log level option in the properties
     * file.
     */
    private static final String LOG_LEVEL = 
      "infranet.log.level";

    /*
     * The name that appears in the price_list_changed_to option in the 
     * properties file 
     */
    private static final String PRICE_LIST_TO = 
	"infranet.server.price_list_changed_to";

    /*
     * The name that appears in the extra rate calculation flags option 
     * in the properties file 
     */
    private static final String EXTRA_RATE_FLAGS = 
	"infranet.rate.extra_rate_flags";


    /**
     * The name of the option which selects whether cycle arrear
     * proration is done using the "Cancellation" or "Purchasing" logic.
     */
    private static final String PRO_PURCHASE_CANCEL =
        "infranet.rate.cycle_arrear_proration";

    /*
     * The application name.
     */
    private static final String APP_NAME = "PCMJavaServer";

    /**
     * The default properties filename to use.
     */
    private static final String DEFAULT_PROPERTIES_FILE = 
	"./Infranet.properties";

    /*
     * Default port nr to be used by the server when the
     * configured one is not above 1024.
     */
    private static final int DEFAULT_PORT_NR = 11940;

    /*
     * Default error log file name.
     */
    private static final String ERROR_LOG_FILE =
	"./js.pinlog";

    /*
     * Default trace file name.
     */
    private static final String TRACE_FILE =
    	"./js.trace";

    /*
     * Default time-out value to check with CM for any price list change.
     */
    private static final int DEFAULT_PLC_TO = 3600000;

    /*
     * Default value for extra rate calculation flags.
     */
    private static final int DEFAULT_EXTRA_RATE_FLAGS = 0;

   /**
    * The default value used for how cycle arrear proration is done.
    */
    private static final String DEFAULT_CYCLE_ARREAR_PRORATION =
        "Cancellation";

   /**
    * A value for hour offset; defaulted to 0 (do not offset).
    */
    private static final int DEFAULT_HOURS_OFFSET = 0;

    private Properties serverProperties;

    private JSAppTable appHandlerTable = new JSAppTable();
    
    private ErrorLog errorLog;

    private int handlerPropCmpLen =
	JSConfig.OPCODE_HANDLER_NAME_SUBSTRING.length();

    /**
     * Lets store the log level.
     */
    private int logLevel;

    /**
     * The time out for re-checking with CM for cached price lists
     */
    private static int plcTo;

    /**
     * The extra rate calculation flags.
     */
    private static int extraRateFlags;

    /**
     * This is the flag for pro purchase and cancel for cycle 
     * arrears
     */
    private static String proArrear;
 
    /**
     * Set up the logger use the
     * default properties file.
     */
    public JSConfig() throws EBufException {

	this(JSConfig.DEFAULT_PROPERTIES_FILE);

    }

    /**
     * Constructor.
     * Allocate resources.
     * @throws EBufException a configuration exception.
     */
    public JSConfig(String propertiesFile) throws EBufException {
	// A missing or unreadable file becomes an EBufException. Parse errors from the setters below
	// are unchecked and escape unchanged.
	try {
	    this.serverProperties = new Properties();

	    FileInputStream f =
	    	new FileInputStream(propertiesFile);

	    try {
		this.serverProperties.load(f);
	    } finally {
		f.close();
	    }
	    // Runs before setLocalProperties so that PortalContext receives the rewritten log keys.
	    setNamedLogConfig();
	    PortalContext.setLocalProperties(serverProperties); 
	    setPriceListCheckTimeOut();
	    setExtraRateFlags();
	    setPurCan();
	} catch (IOException e){
	    System.out.println("JSConfig.JSConfig(): "
			       + "IOException: " + e.getMessage());
	    throw new EBufException(15, 30, this);
	}
	// The control state is raised to 8 only to force the startup message into the log, then
	// restored to the application level.
	this.errorLog = ErrorLog.getDefaultLog();
	int appLevel = this.errorLog.getControlState();
	this.errorLog.setControlState(8);
	DefaultLog.log(this, 8,
		       "JSConfig.JSConfig(): Java Server log file opened.");
	this.errorLog.setControlState(appLevel);

    }

    /*
     * Set named log config Properties 
     */
    private void setNamedLogConfig() throws EBufException {
	String logLevel;
	// current handled segments
	String[] segs = {"js" , "rating"};
	
	for (int i = 0; i < segs.length; i++ ) {
	    String levelTmp = null;
	    logLevel = this.serverProperties.getProperty("infranet.log." + segs[i] + ".level");
            
	   // support for js.pinlog
	   if (logLevel != null && logLevel.length() > 0) {
		levelTmp = logLevel.trim();
	    }

	   if ( levelTmp == null || levelTmp.length() == 0 ) {
	     logLevel = "1";
	  } else if ( levelTmp.equals ( "1" ) ) {
	     logLevel = "3";
	  } else  if ( levelTmp.equals ( "2" ) ) {
	     logLevel = "7";
	  } else if ( levelTmp.equals ( "3" ) ) {
	    logLevel = "15";
	  } else {
	    logLevel = "1";
	  }

	    this.serverProperties.setProperty("infranet.log." + segs[i] + ".style", "f");
            this.serverProperties.setProperty("infranet.log." + segs[i] + ".level", logLevel);	    
            this.serverProperties.setProperty("infranet.log." + segs[i] + ".flag.2", "Error");
            this.serverProperties.setProperty("infranet.log." + segs[i] + ".flag.4", "Warning");
            this.serverProperties.setProperty("infranet.log." + segs[i] + ".flag.8", "Debug");
	 }

	// set with newly calculated log level for backward support
	String paramVal = this.serverProperties.getProperty(LOG_LEVEL);

	if (paramVal != null && paramVal.length() > 0) {
	    paramVal = paramVal.trim();
	} else {
	    paramVal = "1";
	}

	if ( paramVal.length() == 0 ) {
	    paramVal = "1";
	}

	this.serverProperties.setProperty(LOG_LEVEL, paramVal);	

    }


    /**
     * Returns a application handler for this operation.
     * Throws an EBufException if there is not one.
     */
    public JSOpcodeIntf getAppHandler(int opCode)
	throws EBufException {

	JSOpcodeIntf rvalue = null;
	JSAppHandlerStrPair pair =
	    (JSAppHandlerStrPair)
	    this.appHandlerTable.get(opCode);

	if (pair != null){
	    rvalue = pair.getAppHandler();
	}

	if (rvalue == null){
	    throw new EBufException(15, 36, this);
	}

	return rvalue;

    }

    /**
     * Sets up the application handlers reading their
     * names out of the properties file.
     */
    public void setupAppHandlers(){

	JSOpcodeIntf handler = null;
	Enumeration propNames =
	    this.serverProperties.propertyNames();
	String propName;

	/*
	 * Go through each property name and find the ones which
	 * relate to the handler options.
	 */
	while (propNames.hasMoreElements()){
	    propName = (String) propNames.nextElement();
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSConfig.setupAppHandlers(): property name = "
			     + propName);
	    }
	    if (definesAppHandler(propName)){

		// For example "infranet.opcode.handler.FOO" gives "FOO".
		String opCodeStr =
		    propName.substring(this.handlerPropCmpLen);
		int opCode = PortalOp.stringToOp(opCodeStr);
		if (opCode == -1){
		    if (NamedLog.doLog("js", 2)){
			NamedLog.log("js", this, 2,
				     "JSConfig.setupAppHandlers(): "
				     + "invalid opCodeStr, "
				     + opCodeStr);
		    }
		    continue;
		}
		String className = getHandlerClassName(propName);
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSConfig.setupAppHandlers(): handler info: "
				 + opCode
				 + ","
				 + opCodeStr
				 + " = "
				 + className);
		}
		try {
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSConfig.setupAppHandlers(): class to be created = "
				     + className);
		    }
		    // Needs a public no-argument constructor. A class that does not implement JSOpcodeIntf
		    // throws ClassCastException out of this method.
		    handler =
			(JSOpcodeIntf)
			Class.forName(className).newInstance();
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSConfig.setupAppHandlers(): class created = "
				     + className);
		    }
		} catch (java.lang.ClassNotFoundException e){
		    if (NamedLog.doLog("js", 2)){
			NamedLog.log("js", this, 2,
				     "JSConfig.setupAppHandlers(): "
				     + "ClassNotFound: "
				     + e.getMessage());
		    }
		    continue;
		} catch (java.lang.InstantiationException e){
		    if (NamedLog.doLog("js", 8)){
			NamedLog.log("js", this, 8,
				     "JSConfig.setupAppHandlers():"
				     + "InstantiationException: "
				     + e.getMessage());
		    }
		    continue;
		} catch (java.lang.IllegalAccessException e){
		    if (NamedLog.doLog("js", 2)){
			NamedLog.log("js", this, 2,
				     "JSConfig.setupAppHandlers():"
				     + "IllegalAccessException: "
				     + e.getMessage());
		    }
		    continue;
		}
		//do any initializing required by the handler
		handler.initialize();
		
		/*
		 * Add opCode op string pair to the app table.
		 */
		JSAppHandlerStrPair pair =
		    new
		    JSAppHandlerStrPair(opCodeStr, handler);
		this.appHandlerTable.put(opCode, pair);
	    }
	}	
    }

    /**
     * @return port number that the server should use.
     */
    public int getServerPortNr(){
	int portNr =
	    Integer.parseInt(
			     this.serverProperties.getProperty(PORT_NR_STR, "0").trim());
	if (portNr <= 1024){
	    portNr = DEFAULT_PORT_NR;
	}
	if (NamedLog.doLog("js", 8)){
	    NamedLog.log("js", this, 8,
			 "JSConfig.getServerPortNr(): portNr = " + portNr);
	}
	return portNr;
    }

    /**
     * @return a String with the name of the server error log
     * file name.
     */
    public String getErrorLogFileName(){
	String rstr = this.serverProperties.getProperty(ERROR_LOG_STR);
	if (rstr == null){
	    rstr = JSConfig.ERROR_LOG_FILE;
	}
	return rstr;
    }

    /**
     * @return ErrorLog object used in JavaServer.
     */
    public ErrorLog getErrorLog(){
	return this.errorLog;
    }

    /**
     * Returns the trace file name.
     */
    public String getTraceLogFileName(){
	return this.serverProperties.getProperty(TRACE_LOG_STR, JSConfig.TRACE_FILE);
    }

    /**
     * Sets the loging levels.
     * We support normal pcm levels
     * e.g. 1, or 2, as well as hex numbers like
     * 0xffffff
     */
    public void setLogLevel(){

	String logLevel =
	    this.serverProperties.getProperty(LOG_LEVEL);

	try {
	    // A hex value needs a 0x or 0X prefix; for example "0x1F" parses to 31.
	    if ((logLevel.startsWith("0x")) ||
		 (logLevel.startsWith("0X"))) {
		this.logLevel = Integer.parseInt(logLevel.substring(2), 
						 16);
	    } else {
		this.logLevel = Integer.parseInt(logLevel);
	    }

	    if (this.logLevel < 0) {
		this.logLevel = 0;
	    }

	    if (this.logLevel > 0xffffff) {
		// above 0xffffff: all flags
		this.logLevel = -1;
	    }
			    
	} catch (NumberFormatException e){
	    // A value that is not a number falls back to the fixed flags 131.
	    if (NamedLog.doLog("js", 4)){
		NamedLog.log("js", this, 4,
			     "JSConfig.setLogLevel(): NumberFormatException "
			     + e.getMessage());
	    }
	    this.logLevel = 131;
	}
	if (NamedLog.doLog("js", 8)){
	    NamedLog.log("js", this, 8,
			 "JSConfig.setLogLevel(): logLevel = "
			 + this.logLevel);
	}

	this.errorLog.setFlags(this.logLevel);
	
    }

    /**
     * debug, list the app handlers.
     */
    public void listAppHandlers(){

	    Object obj;
	    Enumeration e = this.appHandlerTable.elements();
	    while (e.hasMoreElements()){
		obj = e.nextElement();
		if (NamedLog.doLog("js", 8)){
		    NamedLog.log("js", this, 8,
				 "JSConfig.listAppHandlers(): "
				 + obj.toString());
		}
	    }


    }

    /**
     * Reads the time-out for re-checking the CM for any updated priceList
     */
    private void setPriceListCheckTimeOut(){

        String plcToPropertyValue =
            this.serverProperties.getProperty(PRICE_LIST_TO);

        /**
         * Setting the time out to default if not in properties file 
         */
        if (plcToPropertyValue == null)
           JSConfig.plcTo = DEFAULT_PLC_TO;
        else {
            JSConfig.plcTo = Integer.parseInt(plcToPropertyValue.trim()); 
        if (JSConfig.plcTo <= 0 )
           JSConfig.plcTo=DEFAULT_PLC_TO;
        else
           JSConfig.plcTo = JSConfig.plcTo * 1000;
        }
    }

    /**
     * Returns the price list Check time-out in mill seconds
     */
    public static int getPriceListCheckTimeOut() {

        return JSConfig.plcTo;

    }

    /**
     * Reads the rate calculation flags, used to control certain roundings
     */
    private void setExtraRateFlags(){
 
        String extraRateFlagsPropertyValue =
            this.serverProperties.getProperty(EXTRA_RATE_FLAGS);
 
        /**
         * Setting the flags to default if not specified in properties file 
         */
        if (extraRateFlagsPropertyValue == null)
           JSConfig.extraRateFlags = DEFAULT_EXTRA_RATE_FLAGS;
        else {
	    try {
		if ((extraRateFlagsPropertyValue.trim().startsWith("0x")) ||
		    (extraRateFlagsPropertyValue.trim().startsWith("0X"))) {
		    JSConfig.extraRateFlags =
			Integer.parseInt(extraRateFlagsPropertyValue.trim().substring(2), 16);
		} else {
		    JSConfig.extraRateFlags =
			Integer.parseInt(extraRateFlagsPropertyValue.trim()); 
		}

	    } catch (NumberFormatException e){
		if (NamedLog.doLog("js", 4)){
		    NamedLog.log("js", this, 4,
				 "JSConfig.setExtraRateFlags(): NumberFormatException "
				 + e.getMessage());
		}
		JSConfig.extraRateFlags = 0;
	    }
        }
    }

    /**
     * Returns the rate calculation flags
     */
    public static int getExtraRateFlags() {
 
        return JSConfig.extraRateFlags;
 
    }

    /**
     * Reads the mode used to calculate cycle arrears proration.
     * If it is not provided in the properties file, then it 
     * defaults to doing Cancellations calculations.
     */
    private void setPurCan() {
 
        String proPropertyValue =
            this.serverProperties.getProperty(PRO_PURCHASE_CANCEL);
 
        /**
         * Only "Purchasing" or "Cancellation" are accepted;
         * anything else falls back to the default.
         */
	if (proPropertyValue == null) {
	    proArrear = DEFAULT_CYCLE_ARREAR_PRORATION ; 
	} else {
	    proPropertyValue = proPropertyValue.trim();
	    // The comparison is exact and case-sensitive after trimming, so "purchasing" falls back to
	    // "Cancellation".
	    if ( (proPropertyValue.equals("Purchasing")) ||
		 (proPropertyValue.equals("Cancellation")) ) {
		proArrear = proPropertyValue; 
	    } else {
		proArrear = DEFAULT_CYCLE_ARREAR_PRORATION ; 
	    }
      }
    } 

    /**
     * Returns whether the server is configured to use "Purchasing" 
     * or "Cancellation" 
     */
    public static String getPurCan() {
 
        return proArrear;
 
    }

    /*
     * Checks to see if the given propertyName
     * has the substring OPCODE_HANDLER_NAME_SUBSTRING
     * as a prefix.
     */
    private boolean definesAppHandler(String propertyName){
	return
	(OPCODE_HANDLER_NAME_SUBSTRING.regionMatches(true, 0, propertyName, 0,
						     this.handlerPropCmpLen));
    }

    /**
     * Gets the class name given the property name.
     */
    private String getHandlerClassName(String propertyName){

	String rstr =
	    this.serverProperties.getProperty(propertyName);
	if (rstr.indexOf(".") == -1){
	    if (NamedLog.doLog("js", 8)){
		NamedLog.log("js", this, 8,
			     "JSConfig.getHandlerClassName():"
			     + " prepend class name to app handler name");
	    }
	    rstr = "com.portal.js." + rstr;
	}
	return rstr;
    }

}
