/*
 * A single instance is configured through the setters and installed by init. init remembers the
 * previous default handler unless that handler is this one, so a second init cannot make it chain
 * to itself. The setters' values are read only when a crash is handled, so they may be set before
 * or after init. On a crash it starts a toast thread, builds and logs the report, and mails it on
 * another thread, waiting up to 30 s. It then always hands the exception to the remembered
 * handler, whatever failed before that.
 */
package com.hqkl.trys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.soltera.business.Lol;
import com.soltera.business.ToastRunnable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Default handler for uncaught exceptions: shows a message, mails a report (stack trace, user,
 * app version, Build fields) over SMTP to the configured address, then hands the exception on to
 * the handler that was the default before. The SMTP port is 25 unless the system property
 * mail.smtp.port says otherwise.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * One value serves the SMTP connect, read and write timeouts; the join waits three times as
	 * long, 30 s, to cover all three.
	 */
	private static final int TIMEOUT_MS = 10000;
	private static final String TOAST_THREAD = "CrashHandler toast";

	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String addrTo;
	private String host;
	private String userName;
	private String userPass;
	private String crashUser;
	private int showMsg;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void setAddrTo(String addrTo) {
		this.addrTo = addrTo;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public void setCrashUser(String crashUser) {
		this.crashUser = crashUser;
	}

	public void setShowMsg(int showMsg) {
		this.showMsg = showMsg;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		if (old != this) {
			mDefaultHandler = old;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A failure of the handler's own toast is only handed on, so it cannot start another round.
		if (TOAST_THREAD.equals(thread.getName())) {
			if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, ex);
			return;
		}
		try {
			// The toast runs on its own named thread so the name check above can recognise a crash
			// inside it.
			new Thread(new ToastRunnable(mContext, showMsg), TOAST_THREAD).start();
			final String report = buildReport(thread, ex);
			Lol.e(TAG, report);
			// Mailed off the calling thread, which may be the main one; waited for so the report
			// is out before the process may end.
			Thread mailer = new Thread(new Runnable() {
				@Override
				public void run() {
					sendMail(report);
				}
			}, "CrashHandler mail");
			mailer.start();
			// If mailing is still running after 30 s, handling goes on without it.
			mailer.join(3 * TIMEOUT_MS);
		} catch (Throwable t) {
			// Throwable is caught, including failures while building the report and an interrupted
			// join, so delegation below still happens.
			Lol.e(TAG, "崩溃处理失败: " + t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();
		// A crashUser that was never set is appended as "null".
		sb.append("User: ").append(crashUser).append('\n');
		sb.append("Time: ").append(new Date()).append('\n');
		// A failed package lookup does not stop the report; it writes "unknown" instead.
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("Version: ").append(pi.versionName).append(" (").append(pi.versionCode).append(")\n");
		} catch (Exception e) {
			sb.append("Version: unknown\n");
		}
		// Every declared field of Build is listed through reflection, including non-public ones; a
		// field that cannot be read is skipped silently.
		for (Field f : Build.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				sb.append(f.getName()).append(": ").append(String.valueOf(f.get(null))).append('\n');
			} catch (Exception e) {
			}
		}
		sb.append("Thread: ").append(thread.getName()).append("\n\n");
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		sb.append(sw);
		return sb.toString();
	}

	private void sendMail(String report) {
		try {
			String timeout = String.valueOf(TIMEOUT_MS);
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
			// With authentication on, Transport.send logs in with userName and userPass; userName
			// is also the From address.
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.connectiontimeout", timeout);
			props.put("mail.smtp.timeout", timeout);
			props.put("mail.smtp.writetimeout", timeout);
			// getInstance creates a new Session with these properties on every send, rather than
			// sharing a default one.
			Session session = Session.getInstance(props);
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(userName));
			msg.setRecipient(Message.RecipientType.TO, new InternetAddress(addrTo));
			msg.setSubject("Crash report: " + crashUser, "UTF-8");
			msg.setText(report, "UTF-8");
			msg.setSentDate(new Date());
			Transport.send(msg, userName, userPass);
			Lol.i(TAG, "崩溃报告已发送");
		} catch (Exception e) {
			// Mail failures are only logged, so the crash still reaches the previous handler.
			Lol.e(TAG, "崩溃报告发送失败: " + e);
		}
	}
}
