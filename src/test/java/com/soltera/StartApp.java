/*
 * Drives the app's real screens under Robolectric and offers helpers the activity tests reuse.
 * start launches the launcher activity and dumps its texts and picture through show; when the
 * login property holds a colon, it also logs in and dumps the device list. Work posted to the main
 * looper only runs when a helper idles it, so waitFor, sleepIdle and show idle it before reading
 * views. login, next and the DevicesAddTest helpers take screens from the intents an activity
 * started, in the order they were started.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.activity.DevListActivity;
import com.soltera.app.App;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CloudServer;

/**
 * Starts the program: TestApp brings up the stand-ins, Robolectric creates the real App and
 * launches the activity the launcher intent names (LoginActivity); the screen's visible texts are
 * printed and a PNG of it is written to the build folder (target/login.png). With
 * -Dlogin=USER:PASS it then logs in and shows the device list the same way (target/devlist.png).
 * Run: mvn -q test -Dtest=StartApp. The helpers serve the activity tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity login = launch();
		show(login, "login");
		String cred = System.getProperty("login");
		// The value is split at its first colon, so a password may itself hold colons:
		// "demo:12:34" gives user "demo" and password "12:34".
		if (cred != null && cred.contains(":")) {
			DevListActivity devList = login(login, cred.substring(0, cred.indexOf(':')),
					cred.substring(cred.indexOf(':') + 1));
			assertNotNull("no device list after login", devList);
			show(devList, "devlist");
		}
	}

	/** The launcher activity, started from the launch intent the manifest gives. */
	public static Activity launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent it = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// Fails early if the manifest's launcher is not the class App.initActivity holds.
		assertEquals(App.initActivity.getName(), it.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		// setup drives the activity through create, start and resume into view, so its layout and
		// click listeners exist on return.
		Activity a = Robolectric.buildActivity(cls, it).setup().get();
		// The server link is up (and its 01 handled) before anyone logs in.
		waitFor("server link", () -> Params.netServices.isServerReachable());
		sleepIdle(300);
		return a;
	}

	/**
	 * Logs in on the login screen and returns the device list it opens, or null on an error
	 * (the screen's message then tells it).
	 */
	public static DevListActivity login(Activity login, String user, String pass) {
		((EditText) login.findViewById(com.talmelix.activity.R.id.etUser)).setText(user);
		((EditText) login.findViewById(com.talmelix.activity.R.id.etPass)).setText(pass);
		TextView msg = (TextView) login.findViewById(com.talmelix.activity.R.id.tvMsg);
		// Cleared first, so a message left from an earlier try cannot end the wait below before
		// this click is answered.
		msg.setText("");
		login.findViewById(com.talmelix.activity.R.id.btnLogin).performClick();
		// Either outcome ends the wait: a successful login finishes the screen, and a failed one
		// writes a message.
		waitFor("login answer", () -> login.isFinishing() || msg.getText().length() > 0);
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) return null;
		DevListActivity list = Robolectric.buildActivity(DevListActivity.class, next).setup().get();
		// The wait ends only once the list shows at least one row, so an account with no devices
		// would time out here.
		waitFor("device list", () -> ((ViewGroup) list.findViewById(com.talmelix.activity.R.id.lvDevs)).getChildCount() > 0);
		return list;
	}

	/** The screen that from started last, set up; it must be a cls. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Robolectric takes the intent off its started-activity queue, so each call sees the next
		// one; an empty queue gives null and the next line throws.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** The row of a device in a device list, or -1. */
	public static int pos(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every adapter item is cast to Devices, so this suits only device-list adapters.
			if (((Devices) lv.getAdapter().getItem(i)).getId().equals(id)) return i;
		}
		return -1;
	}

	/** The first row whose item's text starts with start, or -1. */
	public static int rowIndex(ListView lv, String start) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().startsWith(start)) return i;
		}
		return -1;
	}

	/** Byte n of the stand-in's devdata of demo's device id. */
	public static int devByte(String id, int n) {
		// devdata is a hex string with two characters per byte: n = 5 reads characters 10 and 11,
		// and "A1" there gives 161.
		return Integer.parseInt(CloudServer.get().device("demo", id).get("devdata").getAsString().substring(2 * n, 2 * n + 2), 16);
	}

	/** Runs the main looper until cond holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is tested after each idle and before the deadline check, so it still
			// gets one last look once 15 s have passed.
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	public static void sleepIdle(long ms) {
		sleep(ms);
		// Sleeping first lets background threads post their work; the idle then runs that work on
		// the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts a user sees, in screen order; an empty field shows its hint in brackets. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view yields nothing, and neither do its children, since the recursion stops
		// here.
		if (!v.isShown()) return out;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			if (tv.getText().length() > 0) {
				// Masked fields print **** instead of their content, so passwords stay out of the
				// output.
				out.add(tv.getTransformationMethod() instanceof PasswordTransformationMethod ? "****" : tv.getText().toString());
			} else if (tv.getHint() != null) {
				out.add("[" + tv.getHint() + "]");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Prints the screen's texts and writes its picture to NAME.png in the build folder. */
	public static void show(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName());
		for (String s : texts(root)) {
			System.out.println("   " + s);
		}
		// The root must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The build folder is where the build put the resources Robolectric reads.
		Properties conf = new Properties();
		conf.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		// The picture goes in the folder of the resource APK that Robolectric's test config names.
		File dir = new File(conf.getProperty("android_resource_apk")).getParentFile();
		File png = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getPath());
	}
}
