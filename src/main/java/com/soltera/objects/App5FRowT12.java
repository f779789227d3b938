/*
 * Row type carrying HistoryDataT12 readings, returned through a getData override that narrows the
 * return type.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class App5FRowT12 extends App5FRowBase
{
	@Expose protected HistoryDataT12 data;

	@Override
	public HistoryDataT12 getData() {
		return data;
	}

	public void setData(HistoryDataT12 data) {
		this.data = data;
	}

}
