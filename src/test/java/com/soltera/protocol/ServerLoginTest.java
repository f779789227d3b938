package com.soltera.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.soltera.TestApp;
import com.soltera.app.App;
import com.soltera.business.ObserverAppCmd;
import com.soltera.devices.DevType17;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd02;
import com.soltera.protocol.app.AppCmd05;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudServer;

/**
 * The real App, pointed at the stand-in server by TestApp, logs in through its own classes: a
 * wrong password comes back as FF with its code, the right one as the device list (05).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ServerLoginTest {

	private final LinkedBlockingQueue<AppProtocal> got = new LinkedBlockingQueue<>();

	private AppProtocal next(int code) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		AppProtocal p;
		while ((p = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (p.getCmdCodeInt() == code) return p;
		}
		return null;
	}

	@Test
	public void logsInAndGetsTheDeviceListOrTheErrorCode() throws Exception {
		new ObserverAppCmd(Params.observableAppCmd, got::add).addToObservable();
		CloudServer server = CloudServer.get();
		// command 1 arrives unprompted and hands out the server's key
		for (int i = 0; i < 200 && !(server.key.equals(Params.initKey) && Params.netServices.isServerReachable()); i++) {
			Thread.sleep(100);
		}
		assertEquals(server.key, Params.initKey);
		assertEquals(server.host, App.srvIP);

		new AppCmd02().send("demo" + App.oemNo, "wrong");
		AppCmdFF ff = (AppCmdFF) next(0xFF);
		assertNotNull(ff);
		assertEquals(502, ff.getAppCmdJsonFF().getCode());

		new AppCmd02().send("demo" + App.oemNo, "123456");
		AppCmd05 list = (AppCmd05) next(0x05);
		assertNotNull(list);
		assertEquals(server.user("demo").getAsJsonArray("devices").size(), list.getDevList().size());
		int cams = 0, irs = 0;
		for (Devices d : list.getDevList()) {
			if (d instanceof DevTypeFF) cams++;
			if (d instanceof DevType17) irs++;
		}
		assertEquals(1, cams);
		assertEquals(1, irs);
		assertTrue(list.getDevList().get(0).isOnline());
	}
}
