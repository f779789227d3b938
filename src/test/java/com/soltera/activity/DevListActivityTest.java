/*
 * Exercises a device-list row against CloudServer after logging in as demo: a power click must
 * flip the air conditioner's power byte on the server and then its row icon, the details button
 * must open DevT14SettingActivity, and back must ask before leaving.
 */
package com.soltera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.devsactivity.DevT14SettingActivity;
import com.talmelix.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DevListActivityTest {
	/**
	 * The air conditioner's id, used both to find its row and to read its bytes from CloudServer.
	 */
	static final String AC = "14A0B1C2D3E402";

	/** A power click switches the stand-in's air conditioner and its row shows it; "more" opens its settings; back asks whether to leave, Cancel stays. */
	@Test
	public void powerClickAndMore() throws Exception {
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		int pos = StartApp.pos(lv, AC);
		// The starting state is read first, so the test passes whichever way the device starts.
		boolean wasOn = acOn();
		powerClick(lv, pos);
		StartApp.waitFor("stand-in switched", () -> acOn() != wasOn);
		// The icon must show the new state: a device that was on shows the off icon, and one that
		// was off shows the on icon.
		StartApp.waitFor("row switched", () -> powerIcon(lv, pos) == (wasOn ? R.drawable.ic_blue_power_off : R.drawable.ic_blue_power_on));

		// getView with no view to reuse builds a fresh row each time, so the click reaches the
		// adapter's own listener.
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		DevT14SettingActivity set = StartApp.next(list, DevT14SettingActivity.class);
		assertEquals("Air conditioner", ((TextView) set.findViewById(R.id.tvTitle)).getText().toString());

		list.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave the app?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.waitFor("question closed", () -> !ask.isShowing());
		assertFalse(list.isFinishing());
	}

	/** The stand-in's power byte of the air conditioner (A1 on). */
	static boolean acOn() {
		return StartApp.devByte(AC, 5) == 0xA1;
	}

	static void powerClick(ListView lv, int pos) {
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.list_item_entry_dev_24g_power).performClick();
	}

	static int powerIcon(ListView lv, int pos) {
		View v = lv.getAdapter().getView(pos, null, lv);
		// getCreatedFromResId gives the drawable resource the icon was made from, so states
		// compare as resource ids.
		return shadowOf(((ImageView) v.findViewById(R.id.list_item_entry_dev_24g_power)).getDrawable()).getCreatedFromResId();
	}
}
