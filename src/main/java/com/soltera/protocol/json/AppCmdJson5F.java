/*
 * Holds a records query result; the setters let a deserializer build it piece by piece, and
 * getRows is its only reader.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.App5FRowBase;
import java.util.ArrayList;

/**
 * Command 0x5F (server to app): the query answered, the number of rows and the rows. Read by
 * DeserializerJson5F.
 */
public class AppCmdJson5F {

	@Expose protected AppCmdJson5E query;
	@Expose protected int total;
	/**
	 * Elements are typed as App5FRowBase, so callers see only that base type.
	 */
	@Expose protected ArrayList<App5FRowBase> rows;

	public void setQuery(AppCmdJson5E query) {
		this.query = query;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<App5FRowBase> getRows() {
		return rows;
	}

	public void setRows(ArrayList<App5FRowBase> rows) {
		this.rows = rows;
	}
}
