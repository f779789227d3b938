/*
 * Static store over one private SharedPreferences file. Users are kept as a Gson JSON array under
 * one key and rewritten whole on each change; the default user's name and password sit in two
 * separate keys. Wi-Fi passwords live in an in-memory map: loadApPassPrefer fills it from storage
 * and saveApPassPrefer writes it back, so setPassAndSSID changes nothing on disk until a save.
 * Every write uses commit, which writes synchronously.
 */
package com.soltera.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemUserDropDown;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's saved settings: the users of the login list and the default one, the last server,
 * the Wi-Fi passwords and the device and favourites lists.
 */
public class MyPreference {
	private static final String TAG = "MyPreference";
	/**
	 * Every key below lives in this one file; renaming it would leave all saved values behind in
	 * the old file.
	 */
	private static final String PREF_NAME = "soltera_prefs";

	private static final String KEY_USERS = "users";
	private static final String KEY_DEF_USER = "defUser";
	private static final String KEY_DEF_PASS = "defPass";
	private static final String KEY_LAST_ISP = "lastISP";
	private static final String KEY_LAST_IP = "lastIP";
	private static final String KEY_LAST_DEBUG = "lastDebug";
	private static final String KEY_AP_PASS = "apPass";
	private static final String KEY_DEVS = "devList";
	private static final String KEY_FAVORS = "favorList";

	/**
	 * SSID to password, filled by loadApPassPrefer.
	 */
	private static HashMap<String, String> apPassMap = new HashMap<String, String>();

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// ---------------- users ----------------

	/**
	 * The remembered login user, or null when none is stored.
	 */
	public static ItemUserDropDown getDefUser(Context ctx) {
		SharedPreferences p = sp(ctx);
		String user = p.getString(KEY_DEF_USER, null);
		if (user == null) return null;
		// A missing password reads as "".
		return new ItemUserDropDown(user, p.getString(KEY_DEF_PASS, ""));
	}

	/**
	 * null forgets the default user.
	 */
	public static void setDefUser(Context ctx, ItemUserDropDown udd) {
		SharedPreferences.Editor e = sp(ctx).edit();
		if (udd == null) {
			// Both keys are removed together, so getDefUser then reports no user.
			e.remove(KEY_DEF_USER).remove(KEY_DEF_PASS);
		} else {
			e.putString(KEY_DEF_USER, udd.getUser()).putString(KEY_DEF_PASS, udd.getPass());
		}
		e.commit();
	}

	/**
	 * The stored users in the order they were first saved; never null.
	 */
	public static ArrayList<ItemUserDropDown> getUsers(Context ctx) {
		String json = sp(ctx).getString(KEY_USERS, "");
		ArrayList<ItemUserDropDown> users = null;
		if (json.length() > 0) {
			// An empty string skips parsing; Gson may still return null, e.g. for the text "null",
			// which is handled below.
			users = new Gson().fromJson(json, new TypeToken<ArrayList<ItemUserDropDown>>() {}.getType());
		}
		return users == null ? new ArrayList<ItemUserDropDown>() : users;
	}

	/**
	 * Adds the user, or replaces the stored one with the same name in its place.
	 */
	public static void saveUser(Context ctx, ItemUserDropDown udd) {
		ArrayList<ItemUserDropDown> users = getUsers(ctx);
		// Names match exactly and case-sensitively, so "user1" and "USER1" are stored as two
		// users.
		int i = indexOfUser(users, udd.getUser());
		if (i < 0) {
			users.add(udd);
		} else {
			// Replacing in place keeps the user's position in the login list.
			users.set(i, udd);
		}
		putUsers(ctx, users);
	}

	/**
	 * Forgets the user; when it is the default user, that is forgotten too.
	 */
	public static void delUser(Context ctx, String user) {
		ArrayList<ItemUserDropDown> users = getUsers(ctx);
		// Even when the name is not in the list, the default user is still checked and forgotten
		// if it matches.
		int i = indexOfUser(users, user);
		if (i >= 0) {
			users.remove(i);
			putUsers(ctx, users);
		}
		ItemUserDropDown def = getDefUser(ctx);
		if (def != null && def.getUser().equals(user)) {
			setDefUser(ctx, null);
		}
	}

	private static int indexOfUser(ArrayList<ItemUserDropDown> users, String user) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getUser().equals(user)) return i;
		}
		return -1;
	}

	private static void putUsers(Context ctx, ArrayList<ItemUserDropDown> users) {
		sp(ctx).edit().putString(KEY_USERS, new Gson().toJson(users)).commit();
	}

	// ---------------- last server ----------------

	/**
	 * 99 (IspMapping's unknown ISP) when nothing is saved.
	 */
	public static int getLastISP(Context ctx) {
		return sp(ctx).getInt(KEY_LAST_ISP, 99);
	}

	public static void setLastISP(Context ctx, int isp) {
		sp(ctx).edit().putInt(KEY_LAST_ISP, isp).commit();
	}

	/**
	 * "" when nothing is saved.
	 */
	public static String getLastIP(Context ctx) {
		return sp(ctx).getString(KEY_LAST_IP, "");
	}

	public static void setLastIP(Context ctx, String ip) {
		sp(ctx).edit().putString(KEY_LAST_IP, ip).commit();
	}

	/**
	 * Utils.getAppDebugState() when the server was saved (1 or -1); 0 when nothing is saved.
	 */
	public static int getIfLastDebug(Context ctx) {
		return sp(ctx).getInt(KEY_LAST_DEBUG, 0);
	}

	public static void setIfLastDebug(Context ctx, int dbg) {
		sp(ctx).edit().putInt(KEY_LAST_DEBUG, dbg).commit();
	}

	// ---------------- Wi-Fi passwords ----------------

	public static void loadApPassPrefer(Context ctx) {
		String json = sp(ctx).getString(KEY_AP_PASS, "");
		HashMap<String, String> map = null;
		if (json.length() > 0) {
			map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
		}
		// Clear and putAll happen under one lock, so a reader never sees a half-filled map.
		synchronized (apPassMap) {
			apPassMap.clear();
			if (map != null) apPassMap.putAll(map);
		}
	}

	public static void saveApPassPrefer(Context ctx) {
		String json;
		synchronized (apPassMap) {
			// Serialized under the lock; the slower disk write happens outside it.
			json = new Gson().toJson(apPassMap);
		}
		sp(ctx).edit().putString(KEY_AP_PASS, json).commit();
	}

	public static void setPassAndSSID(String ssid, String pass) {
		synchronized (apPassMap) {
			apPassMap.put(ssid, pass);
		}
	}

	/**
	 * "" for an SSID not seen before.
	 */
	public static String getPassBySSID(String ssid) {
		synchronized (apPassMap) {
			String pass = apPassMap.get(ssid);
			return pass == null ? "" : pass;
		}
	}

	// ---------------- lists ----------------

	/**
	 * Saves the device and favourites lists, so they persist across a shutdown.
	 */
	public static void saveListsToPreference(Context ctx) {
		// Only @Expose fields are written, e.g. a Favor's id and order.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		ArrayList<Devices> devs = SynListDevs.getClone();
		ArrayList<SynListFavor.Favor> favors = new ArrayList<SynListFavor.Favor>();
		for (Devices dev : SynListFavor.getOrderedDevs()) {
			// Orders are renumbered 1..n from the ordered devices, so gaps close and favourites
			// with no device are dropped; e.g. orders 2, 5, 9 are saved as 1, 2, 3.
			favors.add(new SynListFavor.Favor(dev.getId(), favors.size() + 1));
		}
		// Both lists go in one commit, so they are saved together.
		sp(ctx).edit().putString(KEY_DEVS, gson.toJson(devs))
				.putString(KEY_FAVORS, gson.toJson(favors)).commit();
		Lol.i(TAG, "保存列表: " + devs.size() + " 设备, " + favors.size() + " 收藏");
	}
}
