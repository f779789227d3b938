/*
 * Holds an id, datatype and time string plus optional data and info payloads, and clone produces
 * an independent copy. Only the three strings carry @Expose, so a Gson instance that requires the
 * annotation writes and reads just those, never data or info.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

public class App65JsonBase
{
	@Expose protected String id;
	@Expose protected String datatype;
	@Expose protected String time;
	protected HistoryDataBase data;
	protected HistoryInfoBase info;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public HistoryDataBase getData() {
		return data;
	}
	public void setData(HistoryDataBase data) {
		this.data = data;
	}
	public HistoryInfoBase getInfo() {
		return info;
	}
	public void setInfo(HistoryInfoBase info) {
		this.info = info;
	}

	/**
	 * Strings are shared because they are immutable, while data and info are copied through their
	 * own clone methods; fields that are null stay null in the copy.
	 */
	@Override
	public App65JsonBase clone() {
		App65JsonBase theClone = new App65JsonBase();

        if(id != null)
        	theClone.setId(id);
        if(time != null)
        	theClone.setTime(time);
        if(datatype != null)
        	theClone.setDatatype(datatype);
		if(data != null)
			theClone.setData(data.clone());
		if(info != null)
			theClone.setInfo(info.clone());

		return theClone;
	}
}
