package com.soltera.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hqkl.trys.CrashHandler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.talmelix.activity.R;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A crash on a worker thread is mailed through a loopback SMTP server, shown as a toast, and then
 * handed to the previous default handler instead of ending the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

	@Test
	public void crashIsMailedShownAndHandedOn() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		mail.setUser("crash@mail.example", "crash@mail.example", "pw");
		System.setProperty("mail.smtp.port", String.valueOf(port));
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handed = new Throwable[1];
		try {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					handed[0] = e;
				}
			});
			CrashHandler ch = CrashHandler.getInstance();
			ch.setAddrTo("crash@mail.example");
			ch.setHost("127.0.0.1");
			ch.setUserName("crash@mail.example");
			ch.setUserPass("pw");
			ch.setCrashUser("ann");
			ch.setShowMsg(R.string.unexcept_handler_tips_note);
			ch.init(RuntimeEnvironment.getApplication());

			final IllegalStateException boom = new IllegalStateException("boom");
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					throw boom;
				}
			});
			worker.start();
			worker.join(60000);

			assertSame(boom, handed[0]);
			MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(1, got.length);
			assertTrue(got[0].getSubject().contains("ann"));
			assertTrue(((String) got[0].getContent()).contains("IllegalStateException: boom"));
			for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
			System.clearProperty("mail.smtp.port");
			mail.stop();
		}
	}
}
