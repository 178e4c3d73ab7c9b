/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Named logs: infranet.log.<name>.level holds the level bits that are on, and
 * infranet.log.<name>.flag.<level> the label of a level. They write to the default ErrorLog's file.
 */
public class NamedLog {

    public static boolean doLog(String name, int level) {
	String levels = PortalContext.getLocalProperties()
	    .getProperty("infranet.log." + name + ".level");
	return levels != null && (Integer.parseInt(levels.trim()) & level) != 0;
    }

    public static void log(String name, int level, String message) {
	log(name, null, level, message);
    }

    public static void log(String name, Object source, int level, String message) {
	String label = PortalContext.getLocalProperties()
	    .getProperty("infranet.log." + name + ".flag." + level, String.valueOf(level));
	ErrorLog.getDefaultLog().write(label, source, message);
    }

    public static void log(String name, Object source, int level, Throwable e) {
	StringWriter trace = new StringWriter();
	e.printStackTrace(new PrintWriter(trace));
	log(name, source, level, trace.toString());
    }

}
