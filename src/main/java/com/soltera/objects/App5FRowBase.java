/*
 * Gives a 5F history row whose key alone is read from JSON; getData returns null unless a subclass
 * overrides it.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * One row of a history reply (command 5F): its key and its data. Subclasses declare their own
 * data field and narrow getData; a base row has no data.
 */
public class App5FRowBase {

	@Expose protected String key = "";

	public String getKey() {
		return key;
	}

	public HistoryDataBase getData() {
		return null;
	}
}
