/*
 * Makes the test Application: CloudServer and HttpStandin are started and CloudServer's host is
 * stored as the last server before App.onCreate runs, and onTerminate is emptied.
 */
package com.soltera;

import com.hqkl.trys.CrashHandler;
import com.soltera.app.App;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;

import standin.CloudServer;
import standin.HttpStandin;

/**
 * The Application for Robolectric tests (@Config(application = TestApp.class)). It starts the
 * stand-ins on loopback and saves them as the last server, the way AppCmd01.saveCurrServer does,
 * so NetServices.run dials the stand-in server and never an address the code names.
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		String host = CloudServer.start();
		HttpStandin.start();
		// Written before super.onCreate, so the preferences hold this host, ISP and debug state
		// from the app's first start.
		MyPreference.setLastIP(this, host);
		MyPreference.setLastISP(this, CloudServer.ISP);
		MyPreference.setIfLastDebug(this, Utils.getAppDebugState());
		super.onCreate();
		// App.onCreate sets the crash mail host, so loopback is set after it.
		CrashHandler.getInstance().setHost("127.0.0.1");
	}

	/**
	 * Robolectric ends every test with onTerminate, where App exits the process (that would end
	 * the test JVM), so the exit is left out here.
	 */
	@Override
	public void onTerminate() {
	}
}
