/*
 * Pairs HistoryDataT19 readings with App5FRowBase, overriding getData to return the narrower
 * HistoryDataT19 type.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class App65JsonT19 extends App5FRowBase
{
	@Expose
	protected HistoryDataT19 data;

	@Override
	public HistoryDataT19 getData() {
		return data;
	}

	public void setData(HistoryDataT19 data) {
		this.data = data;
	}

}
