package com.portal.js;

import com.portal.pcm.NamedLog;

import java.net.Socket;

/**
 * The JSThreadManager functions to provide a threading environment for the server to
 * provide the client sessions.  It is a singleton, and "cares" only about server
 * configuration.
 */

public class JSThreadManager {

	private static String threadGroupName = "ServerThreadGroup";
	private static String DEFAULT_THREAD_NAME = "thread";
	private JSConfig serverConfig; 		
	/**
	 * Every client manager thread is created in this one shared group, which list() prints.
	 */
	private ThreadGroup threadGroup = new ThreadGroup(threadGroupName);

	private int threadIntLabel = 0;
	/**
	 * Eagerly built at class load; the private constructor keeps this the only instance.
	 */
	private static JSThreadManager threadManager = new JSThreadManager();
	

	private JSThreadManager() {
	}

	public void setServerConfig(JSConfig serverConfig){
		this.serverConfig = serverConfig;
	}

	

	public static JSThreadManager getThreadManager() {
		return threadManager;
	}

	private String getThreadName() {
		// Wraps before +1 can overflow into negatives. Names run thread1, thread2, …
		// thread2147483647, then thread0 and thread1 again, so they repeat after a wrap.
		if (threadIntLabel >= Integer.MAX_VALUE) {
			// absorb the max value and go to 0
			if(NamedLog.doLog("js", 4))
				NamedLog.log(
					"js",
					this,
					4,
					"JSThreadManager.getThreadName(): max value exceeded");
			threadIntLabel = 0;
		} else {
			threadIntLabel = threadIntLabel + 1;
		}
		return DEFAULT_THREAD_NAME + threadIntLabel;
	}

	public void createClientManagerThread(Socket connection) {
		String threadName = getThreadName();
		// setServerConfig must be called first, or each thread receives a null config.
		new JSClientManagerThread(serverConfig, threadGroup, threadName, connection).start();
		if(NamedLog.doLog("js", 8))
			NamedLog.log("js", this, 8, "JSThreadManager:new thread created");

	}

	public void list() {
		threadGroup.list();
	}

}
