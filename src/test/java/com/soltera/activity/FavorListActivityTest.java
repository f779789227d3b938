/*
 * Robolectric test of the favourites screen, reached from the device list after logging in as
 * demo. The server's favourites are seeded out of order and one more is added by a long press. The
 * screen's order, removal, move and power click are then checked against both the list view and
 * the server's JSON. The helpers open the screen through its button and read row names back as one
 * comma-joined string.
 */
package com.soltera.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.appvars.SynListFavor;
import com.talmelix.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FavorListActivityTest {

	/**
	 * The stand-in's favourites are listed in order; one added from the device list comes last;
	 * one removed and one moved keep their places after reopening; a power click on a favourite
	 * switches the device.
	 */
	@Test
	public void favouritesKeepTheirPlaces() throws Exception {
		// The order fields decide the list, not the array order: orders 2, 1, 3 put the relay
		// (order 1) first, then the air conditioner, then the four-way switch.
		CloudServer.get().user("demo").add("favors", JsonParser.parseString("[{id:'14A0B1C2D3E402',order:2},"
				+ "{id:'13A0B1C2D3E401',order:1},{id:'10A0B1C2D3E407',order:3}]"));
		DevListActivity list = StartApp.login(StartApp.launch(), "demo", "123456");
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// a long press on the IR remote
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, StartApp.pos(lv, "17A0B1C2D3E405"), 0);
		// The long press must reach the server first: the three seeded entries become four before
		// the screen opens, so the screen can load the added one.
		StartApp.waitFor("added", () -> CloudServer.get().user("demo").getAsJsonArray("favors").size() == 4);

		FavorListActivity fav = open(list);
		ListView lf = (ListView) fav.findViewById(R.id.lvFavors);
		StartApp.waitFor("list", () -> names(lf).equals("Relay,Air conditioner,Four-way switch,IR remote"));
		// Selecting the third row, the four-way switch, shows one power button per way, four here.
		lf.performItemClick(null, 2, 0);
		assertEquals(4, ((GridView) fav.findViewById(R.id.gvPowers)).getAdapter().getCount());
		// Removing the first row (Relay) leaves three, so the IR remote is now at index 2; it is
		// then moved up one place.
		lf.performItemClick(null, 0, 0);
		fav.findViewById(R.id.btnRemove).performClick();
		lf.performItemClick(null, 2, 0);
		fav.findViewById(R.id.btnUp).performClick();
		assertEquals("Air conditioner,IR remote,Four-way switch", names(lf));
		// The regex checks only relative order in the server's JSON: air conditioner, then IR
		// remote, then four-way switch.
		StartApp.waitFor("stand-in", () -> CloudServer.get().user("demo").getAsJsonArray("favors").toString()
				.matches(".*14A0B1C2D3E402.*17A0B1C2D3E405.*10A0B1C2D3E407.*"));
		fav.finish();

		// reopened, the screen shows what the server sends
		SynListFavor.setFavors(null);
		// With the cached favourites set to null just above, the list here can only come from what
		// the server returns.
		fav = open(list);
		ListView lf2 = (ListView) fav.findViewById(R.id.lvFavors);
		StartApp.waitFor("reopened", () -> names(lf2).equals("Air conditioner,IR remote,Four-way switch"));
		// The power state is read before the click and compared after it, so the check holds
		// whichever state the server started with.
		boolean wasOn = DevListActivityTest.acOn();
		DevListActivityTest.powerClick(lf2, 0);
		StartApp.waitFor("stand-in switched", () -> DevListActivityTest.acOn() != wasOn);
	}

	/**
	 * Needs a live DevListActivity; returns the FavorListActivity started by the favourites
	 * button's click.
	 */
	static FavorListActivity open(DevListActivity list) {
		list.findViewById(R.id.btnFavor).performClick();
		return StartApp.next(list, FavorListActivity.class);
	}

	/**
	 * Builds each row's view afresh from the adapter, so the result follows the adapter's data
	 * even when nothing is laid out; an empty adapter gives "".
	 */
	static String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(((TextView) lv.getAdapter().getView(i, null, lv)
					.findViewById(R.id.list_item_entry_dev_24g_name)).getText());
		}
		return sb.toString();
	}
}
