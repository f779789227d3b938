/*
 * Static store of favourites shared by the whole app. Single calls lock through the synchronized
 * wrapper, and loops lock the list explicitly so no thread changes it mid-iteration.
 * getOrderedDevs takes a sorted copy under the lock, then resolves ids to device clones outside
 * it, so SynListDevs is never called while favList is held.
 */
package com.soltera.appvars;

import com.google.gson.annotations.Expose;
import com.soltera.devices.Devices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The favourites: device ids with their order numbers. Iteration holds the list's monitor, as in
 * SynListDevs; ids match ignoring case.
 */
public class SynListFavor {

	/**
	 * One favourite as the server keeps it.
	 */
	public static class Favor {
		@Expose private String id;
		@Expose private int order;

		public Favor(String id, int order) {
			this.id = id;
			this.order = order;
		}
	}

	private static List<Favor> favList = Collections.synchronizedList(new ArrayList<Favor>());

	public static int getListSize() {
		return favList.size();
	}

	/**
	 * 0 for an empty list, so a new favourite gets order 1.
	 */
	public static int getMaxOrderInFavors() {
		synchronized (favList) {
			int max = 0;
			for (Favor f : favList) {
				if (f.order > max) max = f.order;
			}
			return max;
		}
	}

	/**
	 * Replaces the whole list, e.g. with the server's; null empties it.
	 */
	public static void setFavors(List<Favor> favors) {
		synchronized (favList) {
			favList.clear();
			if (favors != null) {
				for (Favor f : favors) {
					// Each entry is copied, so later changes to the caller's objects do not reach
					// the store; null entries and null ids are dropped.
					if (f != null && f.id != null) favList.add(new Favor(f.id, f.order));
				}
			}
		}
	}

	public static void removeDevById(String id) {
		if (id == null) return;
		synchronized (favList) {
			Iterator<Favor> it = favList.iterator();
			while (it.hasNext()) {
				// Every entry whose id matches is removed, so duplicates go too; e.g. "ab12" also
				// removes "AB12".
				if (it.next().id.equalsIgnoreCase(id)) it.remove();
			}
		}
	}

	/**
	 * Clones of the favourite devices from SynListDevs, by order; favourites not in the device
	 * list are left out.
	 */
	public static ArrayList<Devices> getOrderedDevs() {
		ArrayList<Devices> result = new ArrayList<Devices>();
		for (Favor f : sorted()) {
			Devices dev = SynListDevs.getDevCloneById(f.id);
			if (dev != null) result.add(dev);
		}
		return result;
	}

	private static List<Favor> sorted() {
		synchronized (favList) {
			// Sorting a copy leaves the stored order untouched and lets the caller iterate without
			// holding the lock.
			List<Favor> list = new ArrayList<Favor>(favList);
			Collections.sort(list, new Comparator<Favor>() {
				@Override
				public int compare(Favor a, Favor b) {
					// Ascending by order. Collections.sort is stable, so entries with equal orders
					// keep their list order.
					return a.order - b.order;
				}
			});
			return list;
		}
	}
}
