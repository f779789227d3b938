/*
 * Process-wide static settings and shared objects: timing values, login and loading flags, key
 * material, network and camera service handles, ISP state and two observables. The fields are
 * plain public statics with no synchronization, so only xID, an AtomicInteger starting at 10,
 * gives atomic updates across threads.
 */
package com.soltera.params;

import com.soltera.business.ObservableAppCmd;
import com.soltera.business.ObservableEvents;
import com.soltera.network.CameraServices;
import com.soltera.network.NetServices;

import java.util.concurrent.atomic.AtomicInteger;

public class Params {
	/**
	 * The l suffix makes 20*60 a long, giving 1200.
	 */
	static public long timeStamp = 20*60l;
	static public long timeReConn = 1000l;
	static public long timeRefresh = 50000l;
	static public long RefreshCnt = 50l;

	static public boolean isLogin = false;
	static public boolean isBackDeny = false;
	static public boolean isNeedLoadLists = true;

	/**
	 * A 16-byte array allocated at class load; netServices and camServices stay null until
	 * something assigns them.
	 */
	static public byte[] innerKey = new byte[16];
	static public String initKey = "";

	static public boolean hasFeatAutoFocus = false;

	static public NetServices netServices;
	static public CameraServices camServices;
	static public boolean isSameIsp = true;
	static public boolean isIspReady = false;

	static public int svrListIdx = 0;

	static public String userIp = "";
	static public String apMAC = "";

	static public ObservableAppCmd observableAppCmd = new ObservableAppCmd();
	static public ObservableEvents observableEvents = new ObservableEvents();

	static public AtomicInteger xID = new AtomicInteger(10);
}
