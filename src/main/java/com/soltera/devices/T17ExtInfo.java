/*
 * AppCmdJson67 message carrying a T17Extra payload; clone copies the base fields through
 * copyThisTo and then deep-copies info.
 */
package com.soltera.devices;

import com.google.gson.annotations.Expose;
import com.soltera.protocol.json.AppCmdJson67;

public class T17ExtInfo extends AppCmdJson67 {
	
	@Expose protected T17Extra info = new T17Extra();

	public T17Extra getInfo() {
		return info;
	}
	
	public void setInfo(T17Extra info) {
		this.info = info;
	}
	
	@Override
	public T17ExtInfo clone() {
		T17ExtInfo dt = new T17ExtInfo();
		super.copyThisTo(dt);
		
		if(this.info!=null) dt.info = this.info.clone();
		return dt;
	}

}
