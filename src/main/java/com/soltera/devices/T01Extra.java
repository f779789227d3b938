/*
 * Serializable holder for eight @Expose name strings, each starting empty.
 */
package com.soltera.devices;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class T01Extra implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose public String name0 = "";
	@Expose public String name1 = "";
	@Expose public String name2 = "";
	@Expose public String name3 = "";
	@Expose public String name4 = "";
	@Expose public String name5 = "";
	@Expose public String name6 = "";
	@Expose public String name7 = "";
	
	@Override
	public T01Extra clone() {
		T01Extra dt = new T01Extra();
		if(this.name0!=null) dt.name0 = this.name0;
		if(this.name1!=null) dt.name1 = this.name1;
		if(this.name2!=null) dt.name2 = this.name2;
		if(this.name3!=null) dt.name3 = this.name3;
		if(this.name4!=null) dt.name4 = this.name4;
		if(this.name5!=null) dt.name5 = this.name5;
		if(this.name6!=null) dt.name6 = this.name6;
		if(this.name7!=null) dt.name7 = this.name7;

		return dt;
	}
	
	
}
