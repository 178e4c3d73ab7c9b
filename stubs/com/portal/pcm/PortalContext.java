/*
 * Stand-in of the com.portal.pcm client library, which no registry serves: a small working
 * replacement written for this project from the calls that its code makes, not the real library.
 */
package com.portal.pcm;

import java.util.Properties;

/**
 * The process's properties and each thread's correlation id. A thread starts with the id of the
 * thread that created it.
 */
public class PortalContext {

    private static Properties localProperties = new Properties();

    private static final InheritableThreadLocal<String> correlationId =
	new InheritableThreadLocal<>();

    /**
     * Takes the properties for the logs; the default log writes the levels of infranet.log.level.
     */
    public static void setLocalProperties(Properties properties) {
	localProperties = properties;
	try {
	    ErrorLog.getDefaultLog().setFlags(
		Integer.decode(properties.getProperty("infranet.log.level", "1").trim()));
	} catch (NumberFormatException e) {
	    // a level that is not a number leaves the levels as they are
	}
    }

    static Properties getLocalProperties() {
	return localProperties;
    }

    public static String genCorrelationId(String name, int first, int second) {
	return name + ":" + first + ":" + second;
    }

    public static void setCorrelationId(String id) {
	correlationId.set(id);
    }

    public static String getCorrelationId() {
	return correlationId.get();
    }

    /**
     * Makes the id that the flist carries the current one.
     * @return whether it carried one.
     */
    public static boolean recvCorrelation(FList flist) {
	correlationId.set(flist.correlationId);
	return flist.correlationId != null;
    }

    /**
     * Writes the current id into the flist.
     */
    public static void sendCorrelation(FList flist) {
	flist.correlationId = correlationId.get();
    }

}
