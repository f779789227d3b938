/*
 * Plain JUnit tests of the observer classes. An observer wraps a callback, joins an observable
 * through addToObservable and leaves it through delFromObservable. The first test publishes from
 * its own thread and records what the callback saw and on which thread. The second goes through
 * Params.observableAppCmd, to which AppCmd43.handleCmd must publish.
 */
package com.soltera.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Observers are called on the publisher's thread before the publish call returns, and only while
 * added.
 */
public class ObserversTest {

	@Test
	public void eventsAreDeliveredSynchronouslyOnThePublishersThread() throws Exception {
		ObservableEvents observable = new ObservableEvents();
		final List<Object> got = new ArrayList<Object>();
		ObserverEvents observer = new ObserverEvents(observable, new ObserverEvents.OnEventRecieved() {
			@Override
			public void handleEvents(int evntNo, Object arg) {
				got.add(evntNo);
				got.add(arg);
				got.add(Thread.currentThread());
			}
		});
		// Added twice on purpose: one delivery per event is required, so a second add must not
		// register again.
		observer.addToObservable();
		observer.addToObservable();

		final ObservableEvents pub = observable;
		final List<Integer> sizeAfterPublish = new ArrayList<Integer>();
		// Publishing from a separate thread shows that the callback runs on the publisher's
		// thread; join makes its writes visible before the asserts.
		Thread netty = new Thread(new Runnable() {
			@Override
			public void run() {
				pub.setEventNo(102, null);
				// The size is read right after setEventNo returns, so 3 entries mean the callback
				// had already run.
				sizeAfterPublish.add(got.size());
			}
		});
		netty.start();
		netty.join();

		// one delivery although added twice, complete before setEventNo returned
		assertEquals(Integer.valueOf(3), sizeAfterPublish.get(0));
		assertEquals(102, got.get(0));
		assertNull(got.get(1));
		assertSame(netty, got.get(2));

		observer.delFromObservable();
		// After removal, a publish adds nothing: got keeps its 3 entries.
		observable.setEventNo(12, "0A0000000001");
		assertEquals(3, got.size());
	}

	@Test
	public void handledAppCommandsReachTheAddedObservers() {
		final List<Integer> codes = new ArrayList<Integer>();
		ObserverAppCmd observer = new ObserverAppCmd(Params.observableAppCmd, new ObserverAppCmd.OnAppCmdRecieved() {
			@Override
			public void handleAppCmd(AppProtocal appProtocal) {
				codes.add(appProtocal.getCmdCodeInt());
			}
		});
		observer.addToObservable();
		// handleCmd must publish an AppProtocal whose command code is 0x43 to
		// Params.observableAppCmd.
		new AppCmd43().handleCmd();
		assertEquals(1, codes.size());
		assertEquals(Integer.valueOf(0x43), codes.get(0));

		observer.delFromObservable();
		new AppCmd43().handleCmd();
		assertEquals(1, codes.size());
	}
}
