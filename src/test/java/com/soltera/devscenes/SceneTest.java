/*
 * Drives the scene screens under Robolectric as the guest user, checking both the views and the
 * scenes the CloudServer stores. Control runs from login to the scene grid, where scenes are added
 * and reordered, then into one scene's action list and its editor. The helpers keep the order each
 * screen needs: addScene waits for the grid to grow by one, addAction pauses the list before
 * building the editor and fires the spinner's listener by hand, and backTo finishes the editor and
 * resumes the list. The guest's device array is shared server state, so the three devices are
 * added to it only once.
 */
package com.soltera.devscenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.activity.DevListActivity;
import com.soltera.activity.SceneDevListActivity;
import com.soltera.activity.SceneListActivity;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.SceneMode;
import com.talmelix.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CloudServer;

/**
 * The scenes of the stand-in's "guest" user, who gets a relay, an AC and a type-5 device here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SceneTest {

	/**
	 * Scenes made with a name and a picture show in the grid; two swapped keep their places after
	 * the screen is reopened; in a scene a relay's, an AC's and a type-5 device's actions are
	 * added and listed, the AC's is edited and the relay's removed.
	 */
	@Test
	public void scenesAndTheirActions() throws Exception {
		// Gson returns the array held inside the user object, so adding to devs changes what the
		// guest's login will list.
		JsonArray devs = CloudServer.get().user("guest").getAsJsonArray("devices");
		// If the guest already has the relay, the three devices were added before; skipping keeps
		// them from being listed twice.
		if (CloudServer.get().device("guest", "13A0B1C2D3E401") == null) {
			// deepCopy gives the guest its own entries, so nothing done through the guest alters
			// the demo user's devices.
			devs.add(CloudServer.get().device("demo", "13A0B1C2D3E401").deepCopy());
			devs.add(CloudServer.get().device("demo", "14A0B1C2D3E402").deepCopy());
			// Written by hand: an online type-5 device with two power ways, both off, which the
			// heater action later sets to Off and On.
			devs.add(JsonParser.parseString("{id:'05A0B1C2D3E411',pid:'',name:'Heater',place:'Hall',type:5,online:true,"
					+ "power:[{way:0,on:false},{way:1,on:false}],devdata:'000001000000C000'}"));
		}
		DevListActivity devList = StartApp.login(StartApp.launch(), "guest", "guest");
		// Robolectric records the started activity instead of starting it, so the intent is taken
		// and the grid is built from it; setup runs it through to resumed.
		devList.findViewById(R.id.btnScenes).performClick();
		Intent toScenes = shadowOf(devList).getNextStartedActivity();
		ActivityController<SceneListActivity> scenes = Robolectric.buildActivity(SceneListActivity.class, toScenes).setup();
		// Evening is added first and sits at position 0, so the picture check below reads
		// Evening's picture number 5.
		addScene(scenes.get(), "Evening", 5);
		addScene(scenes.get(), "Morning", 2);
		GridView grid = (GridView) scenes.get().findViewById(R.id.gvScenes);
		// getView builds the row afresh; the assertion shows picture number 5 is drawn with
		// scene05.
		ImageView img = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
		assertEquals(R.drawable.scene05, shadowOf(img.getDrawable()).getCreatedFromResId());

		// In reorder mode, clicking position 0 and then position 1 swaps the two scenes.
		scenes.get().findViewById(R.id.tbReorder).performClick();
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		// The swap is checked in the server's copy: Evening's entry now has order 2 and Morning's
		// order 1, each keeping its picture number, and Evening's entry still comes first in the
		// array.
		StartApp.waitFor("stand-in orders", () -> CloudServer.get().user("guest").getAsJsonArray("scenes").toString()
				.matches(".*Evening\",\"imageno\":5,\"order\":2.*Morning\",\"imageno\":2,\"order\":1.*"));
		// The first screen is destroyed and a new one is built from the same intent, so the order
		// seen next comes from a fresh load.
		scenes.pause().stop().destroy();
		scenes = Robolectric.buildActivity(SceneListActivity.class, toScenes).setup();
		GridView grid2 = (GridView) scenes.get().findViewById(R.id.gvScenes);
		// Morning is listed first, matching its order 1 on the server.
		StartApp.waitFor("reopened", () -> names(grid2).equals("Morning,Evening"));

		// Position 0 is now Morning, so the action list opened is Morning's.
		grid2.performItemClick(null, 0, 0);
		ActivityController<SceneDevListActivity> detail = Robolectric.buildActivity(SceneDevListActivity.class,
				shadowOf(scenes.get()).getNextStartedActivity()).setup();
		ListView lv = (ListView) detail.get().findViewById(R.id.lvSceneDevs);

		// addAction leaves the editor with the relay picked and one row per way built in the
		// command list.
		Activity ed = addAction(detail, "Relay");
		// way 1 on, way 2 (on now) off
		LinearLayout wayRows = (LinearLayout) ed.findViewById(R.id.linearLayoutSceneEditAddDevRealCmdList);
		((RadioGroup) ((RelativeLayout) wayRows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		((RadioGroup) ((RelativeLayout) wayRows.getChildAt(1)).getChildAt(1)).getChildAt(1).performClick();
		// In each way row, child 1 is a RadioGroup whose button 0 is On and button 1 Off; with
		// both ways set, OK saves the action.
		ed.findViewById(R.id.buttonSceneEditAddOk).performClick();
		// backTo waits until a row with exactly this text is found, so the spacing and trailing
		// space of the list's format are part of the check.
		backTo(ed, detail, lv, "Relay  [Way 1:On] [2:Off] ");

		ed = addAction(detail, "Air conditioner");
		// The AC's action is saved as the editor first shows it, so the row reads On.
		ed.findViewById(R.id.buttonSceneEditAddOk).performClick();
		backTo(ed, detail, lv, "Air conditioner  On");

		ed = addAction(detail, "Heater");
		// The type-5 device's state is chosen in a separate picker, started for a result.
		ed.findViewById(R.id.rlStatusPicker).performClick();
		Intent toPicker = shadowOf(ed).getNextStartedActivityForResult().intent;
		// The picker is built from the intent the editor recorded; child 1 of llWays is the second
		// way's box, so clicking it gives Way 1 Off and 2 On.
		Activity picker = Robolectric.buildActivity(DevT05StatusPicker.class, toPicker).setup().get();
		((CheckBox) ((LinearLayout) picker.findViewById(R.id.llWays)).getChildAt(1)).performClick();
		picker.findViewById(R.id.btnPickerOk).performClick();
		// The result is not passed between activities built this way, so the picker's result
		// intent is handed to the editor by hand.
		shadowOf(ed).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The tip text changing shows the editor took the picker's result.
		assertEquals(ed.getString(R.string.devices_t5_tips_updated), ((TextView) ed.findViewById(R.id.tvSettingTips)).getText());
		ed.findViewById(R.id.buttonSceneEditAddOk).performClick();
		// OK finishes the editor by itself.
		assertTrue(ed.isFinishing());
		backTo(ed, detail, lv, "Heater  [Way 1:Off] [2:On] ");
		// Relay, AC and heater: three actions.
		assertEquals(3, lv.getAdapter().getCount());

		// the AC's action edited: off
		detail.pause();
		// The AC's row is looked up by its text; clicking it records the intent that editor then
		// uses.
		lv.performItemClick(null, StartApp.rowIndex(lv, "Air conditioner"), 0);
		ed = editor(detail.get());
		// Choosing off and saving must change the existing row to Off rather than add a row.
		ed.findViewById(R.id.off).performClick();
		ed.findViewById(R.id.buttonSceneEditAddOk).performClick();
		backTo(ed, detail, lv, "Air conditioner  Off");

		// the relay's removed
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, StartApp.rowIndex(lv, "Relay"), 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog removes the relay's action: two rows are left and rowIndex finds
		// no Relay row.
		StartApp.waitFor("removed", () -> lv.getAdapter().getCount() == 2 && StartApp.rowIndex(lv, "Relay") < 0);
	}

	/**
	 * Adds one scene and checks it. n, the count before the click, is the index the new scene must
	 * take: with one scene listed, n is 1, the test waits for a count of 2 and reads item 1.
	 */
	static void addScene(SceneListActivity a, String name, int picture) {
		GridView grid = (GridView) a.findViewById(R.id.gvScenes);
		int n = grid.getAdapter().getCount();
		a.findViewById(R.id.btnAddScene).performClick();
		((EditText) a.findViewById(R.id.etSceneName)).setText(name);
		((Gallery) a.findViewById(R.id.gallerySceneImg)).setSelection(picture);
		a.findViewById(R.id.btnSceneOk).performClick();
		// The count is waited for instead of read at once, since the grid grows after the click
		// returns.
		StartApp.waitFor(name, () -> grid.getAdapter().getCount() == n + 1);
		SceneMode sm = (SceneMode) grid.getAdapter().getItem(n);
		assertEquals(name, sm.getName());
		assertEquals(picture, sm.getImageno());
	}

	/**
	 * Joins the title of each row, built afresh in grid order, with commas; an empty grid gives an
	 * empty string.
	 */
	static String names(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText());
		}
		return sb.toString();
	}

	/** "Add action", then the device picked in the editor's spinner. */
	static Activity addAction(ActivityController<SceneDevListActivity> detail, String device) {
		// The list is paused while the editor is in front; backTo resumes it.
		detail.pause();
		detail.get().findViewById(R.id.btnAddSceneDev).performClick();
		Activity ed = editor(detail.get());
		Spinner sp = (Spinner) ed.findViewById(R.id.spinnerSceneEditAddDev);
		// Every item whose text starts with device is selected in turn, so with several matches
		// the last one wins.
		for (int i = 0; i < sp.getAdapter().getCount(); i++) {
			if (sp.getAdapter().getItem(i).toString().startsWith(device)) sp.setSelection(i);
		}
		// The selection listener is called directly with the chosen position, so the editor shows
		// that device's controls before the test goes on.
		sp.getOnItemSelectedListener().onItemSelected(sp, null, sp.getSelectedItemPosition(), 0);
		return ed;
	}

	/**
	 * Builds the scene editor from the intent the given activity last recorded and fires its
	 * spinner listener once for the item already selected; addAction fires it again after its own
	 * pick.
	 */
	static Activity editor(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		Activity ed = Robolectric.buildActivity(DevScenarioActivity.class, it).setup().get();
		Spinner sp = (Spinner) ed.findViewById(R.id.spinnerSceneEditAddDev);
		sp.getOnItemSelectedListener().onItemSelected(sp, null, sp.getSelectedItemPosition(), 0);
		return ed;
	}

	/** The editor is left and the list, back in front, shows the row. */
	static void backTo(Activity ed, ActivityController<SceneDevListActivity> detail, ListView lv, String row) {
		// Finishing the editor and resuming the list mirror the pause in addAction; the row is
		// then polled for, as the list may fill after resume returns.
		ed.finish();
		detail.resume();
		StartApp.waitFor(row, () -> StartApp.rowIndex(lv, row) >= 0);
	}
}
