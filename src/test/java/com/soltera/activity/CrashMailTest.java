/*
 * Checks crash reporting end to end: a local GreenMail SMTP server receives the mail, a thread
 * dies with an uncaught exception, and the test checks the mail's recipient and text and that one
 * toast was shown.
 */
package com.soltera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.soltera.TestApp;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CrashMailTest {

	/** An uncaught exception reaches the handler App installs, which shows its message and mails it to the SMTP host set. */
	@Test
	public void crashIsMailed() throws Exception {
		// Binding port 0 on loopback picks a free port; the probe is closed so GreenMail can take
		// that port.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = probe.getLocalPort();
		probe.close();
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("crash-report@mail.example", "crash-report@mail.example", "YOUR_MAIL_PASSWORD");
		mail.start();
		// Cleared in finally, so the port setting does not leak into later tests.
		System.setProperty("mail.smtp.port", String.valueOf(port));
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("crash for the mail test");
				}
			});
			t.start();
			// An uncaught exception is handled on the thread that threw it, so join gives that
			// handler up to 40 s.
			t.join(40000);
			assertTrue(mail.waitForIncomingEmail(20000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("crash-report@mail.example", m.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(m).contains("crash for the mail test"));
			// the message resource is shown to the user too
			for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
				Thread.sleep(100);
			}
			// The loop above polls at most 300 times at 100 ms, about 30 s, and exactly one toast
			// must have come.
			assertEquals(1, ShadowToast.shownToastCount());
		} finally {
			System.clearProperty("mail.smtp.port");
			mail.stop();
		}
	}
}
