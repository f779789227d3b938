/*
 * Robolectric test of Delay2Run's timeout, using a main-looper Handler that records message 527.
 * The paused main looper is advanced by hand with idleFor, so each check happens at an exact
 * virtual time. The click helper does what a user click does: a message, then posting the task.
 * With constructor arguments 2 and 3000, the timeout must come exactly 6000 ms after each post.
 */
package com.soltera.business;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talmelix.activity.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives Delay2Run the way DevSettingDelDevActivity does: a message then post(task) on each click,
 * removeCallbacks(task) then a message on each reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Delay2RunTest {

	private final List<Message> timeouts = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// after handleMessage returns.
			if (msg.what == 527) timeouts.add(Message.obtain(msg));
		}
	};

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(Delay2Run task) {
		task.sendHandleMsg(handler, 1, R.string.opt_empty);
		handler.post(task);
	}

	@Test
	public void timeoutFiresOnlyAfterTheDelaysAndEachClickCountsAfresh() {
		Delay2Run task = new Delay2Run(2, 3000, handler);

		click(task);
		// At 5999 ms nothing has fired; one more millisecond brings the timeout, whose obj is
		// R.string.opt_timeout.
		idle(5999);
		assertEquals(0, timeouts.size());
		idle(1);
		assertEquals(1, timeouts.size());
		assertEquals(R.string.opt_timeout, timeouts.get(0).obj);

		// a reply cancels half-way; the next click must wait the full time again
		click(task);
		idle(4000);
		// This is what a reply does: removeCallbacks, then a message with 2. The 4000 ms already
		// passed must not count toward the next click.
		handler.removeCallbacks(task);
		task.sendHandleMsg(handler, 2, R.string.opt_empty);
		click(task);
		idle(5999);
		assertEquals(1, timeouts.size());
		idle(1);
		assertEquals(2, timeouts.size());

		// and after a timeout the count starts over too
		handler.post(task);
		idle(5999);
		assertEquals(2, timeouts.size());
		idle(1);
		assertEquals(3, timeouts.size());
	}
}
