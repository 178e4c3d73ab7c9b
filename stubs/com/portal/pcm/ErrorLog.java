/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The log file named by infranet.log.file, appended to; the flags are the levels that it writes.
 */
public class ErrorLog {

    private static final ErrorLog DEFAULT_LOG = new ErrorLog();

    private int flags = 1;

    public static ErrorLog getDefaultLog() {
	return DEFAULT_LOG;
    }

    public int getControlState() {
	return this.flags;
    }

    public void setControlState(int state) {
	this.flags = state;
    }

    public void setFlags(int flags) {
	this.flags = flags;
    }

    void log(Object source, int level, String message) {
	if ((this.flags & level) != 0) {
	    write(String.valueOf(level), source, message);
	}
    }

    synchronized void write(String label, Object source, String message) {
	String line = new Date() + " " + label + " "
	    + ((source instanceof String || source == null) ? source : source.getClass().getSimpleName())
	    + ": " + message + System.lineSeparator();
	String fileName = PortalContext.getLocalProperties()
	    .getProperty("infranet.log.file", "js.pinlog");
	try (FileWriter file = new FileWriter(fileName, true)) {
	    file.write(line);
	} catch (IOException e) {
	    System.err.print(line);
	}
    }

}
