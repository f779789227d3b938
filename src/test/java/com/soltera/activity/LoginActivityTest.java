/*
 * Robolectric test of the login screen against the server of TestApp. It covers a failed login,
 * then a successful one whose device rows are read back as name|place|icon strings, then the
 * saved-user dropdown on a second login screen. The row helper renders a row through the adapter
 * and reads its icon through Robolectric's drawable shadow. The steps depend on their order: the
 * dropdown has an entry only because the earlier successful login saved the user.
 */
package com.soltera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.business.CvMapping;
import com.soltera.business.MyPreference;
import com.talmelix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class LoginActivityTest {

	/**
	 * A wrong password shows its error text; the right one opens the user's devices with names,
	 * places and icons, and the user is offered on the next login screen, where picking fills the
	 * fields and the delete icon forgets it.
	 */
	@Test
	public void loginListsDevicesAndKeepsTheUser() throws Exception {
		Activity login = StartApp.launch();
		// A null result means no device list opened; the error text must be the string CvMapping
		// maps code 502 to.
		assertNull(StartApp.login(login, "demo", "wrong"));
		// The stand-in answers a wrong password with FF 502.
		assertEquals(login.getString(CvMapping.getResIdByIdx(502)),
				((TextView) login.findViewById(R.id.tvMsg)).getText().toString());

		DevListActivity list = StartApp.login(login, "demo", "123456");
		assertNotNull(list);
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// Rows are collected first and checked with contains, so the list's order does not matter;
		// the whole list is the message on failure.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(row(lv, i));
		}
		assertTrue(rows.toString(), rows.contains("Relay|Hall|" + R.drawable.device_socket));
		assertTrue(rows.toString(), rows.contains("Camera|Garden|" + R.drawable.device_camera));
		assertTrue(rows.toString(), rows.contains("Smoke sensor|Kitchen|" + R.drawable.device_gas_sensor));
		// The successful login made demo the default user in the preferences.
		assertEquals("demo", MyPreference.getDefUser(list).getUser());

		// A fresh LoginActivity, built outside StartApp, must read the user saved by the earlier
		// login.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText etUser = (EditText) login.findViewById(R.id.etUser);
		// The user field is emptied first, so picking a row is seen to fill it.
		etUser.setText("");
		login.findViewById(R.id.ivDrop).performClick();
		ListView users = (ListView) login.findViewById(R.id.lvUsers);
		assertEquals(1, users.getAdapter().getCount());
		users.getAdapter().getView(0, null, users).performClick();
		assertEquals("demo", etUser.getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.etPass)).getText().toString());

		// The delete icon must both empty the dropdown's adapter and remove the user from the
		// preferences.
		users.getAdapter().getView(0, null, users).findViewById(R.id.delete).performClick();
		assertEquals(0, users.getAdapter().getCount());
		assertEquals(0, MyPreference.getUsers(login).size());
	}

	/** Name, place and icon resource of a device row, as the list shows it. */
	static String row(ListView lv, int pos) {
		// Icons are compared by the resource id Robolectric records for the drawable, which is the
		// number the expected strings join in.
		View v = lv.getAdapter().getView(pos, null, lv);
		return ((TextView) v.findViewById(R.id.list_item_entry_dev_24g_name)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.list_item_entry_dev_24g_location)).getText() + "|"
				+ shadowOf(((ImageView) v.findViewById(R.id.list_item_entry_dev_24g_devimg)).getDrawable()).getCreatedFromResId();
	}
}
