/*
 * Robolectric tests of MyPreference, which stores values through a Context. They cover the last
 * server settings and their defaults, the saved users with a default user, and Wi-Fi passwords by
 * SSID. Those passwords live in memory and are saved or loaded only on request. Each test's first
 * asserts rely on the empty storage a new Robolectric test starts with.
 */
package com.soltera.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.soltera.objects.ItemUserDropDown;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application: MyPreference only needs a Context, and App would start its network threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPreferenceTest {

	/**
	 * The application Robolectric built for this test; MyPreference needs nothing more.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void savedServerDefaultsMeanNothingSavedAndValuesPersist() {
		// NetServices reuses the saved server only for ISP != 99, IP != "" and a matching debug state
		assertEquals(99, MyPreference.getLastISP(ctx));
		// The defaults 99, "" and 0 are the values that count as nothing saved.
		assertEquals("", MyPreference.getLastIP(ctx));
		assertEquals(0, MyPreference.getIfLastDebug(ctx));

		MyPreference.setLastISP(ctx, 2);
		MyPreference.setLastIP(ctx, "127.0.0.1");
		// The debug state is stored as Utils.getAppDebugState() gives it, and here it reads back
		// as -1.
		MyPreference.setIfLastDebug(ctx, Utils.getAppDebugState());
		assertEquals(2, MyPreference.getLastISP(ctx));
		assertEquals("127.0.0.1", MyPreference.getLastIP(ctx));
		assertEquals(-1, MyPreference.getIfLastDebug(ctx));
	}

	@Test
	public void usersAreAddedReplacedByNameAndForgotten() {
		// a fresh install has no default user (App falls back to "noname")
		assertNull(MyPreference.getDefUser(ctx));
		assertEquals(0, MyPreference.getUsers(ctx).size());

		// Saving under an existing name replaces that entry in place: ann stays first with
		// password a2, and bob stays second.
		MyPreference.saveUser(ctx, new ItemUserDropDown("ann", "a1"));
		MyPreference.saveUser(ctx, new ItemUserDropDown("bob", "b1"));
		MyPreference.saveUser(ctx, new ItemUserDropDown("ann", "a2"));
		ArrayList<ItemUserDropDown> users = MyPreference.getUsers(ctx);
		assertEquals(2, users.size());
		assertEquals("ann", users.get(0).getUser());
		assertEquals("a2", users.get(0).getPass());
		assertEquals("bob", users.get(1).getUser());

		// The default user is stored apart from the list, together with its password.
		MyPreference.setDefUser(ctx, new ItemUserDropDown("ann", "a2"));
		assertEquals("a2", MyPreference.getDefUser(ctx).getPass());

		// forgetting another user keeps the default; forgetting the default clears it
		MyPreference.delUser(ctx, "bob");
		assertEquals("ann", MyPreference.getDefUser(ctx).getUser());
		MyPreference.delUser(ctx, "ann");
		assertEquals(0, MyPreference.getUsers(ctx).size());
		assertNull(MyPreference.getDefUser(ctx));
	}

	@Test
	public void apPasswordsSurviveSaveAndLoad() {
		// setPassAndSSID changes only the in-memory table. Saving writes secret out, so the later
		// change to changed is lost when load reads the saved table back.
		MyPreference.setPassAndSSID("home", "secret");
		MyPreference.saveApPassPrefer(ctx);
		MyPreference.setPassAndSSID("home", "changed");
		MyPreference.loadApPassPrefer(ctx);
		assertEquals("secret", MyPreference.getPassBySSID("home"));
		// An unknown SSID gives an empty string, not null.
		assertEquals("", MyPreference.getPassBySSID("unknown"));
	}
}
