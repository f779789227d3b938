/*
 * Carries one message string, set at construction and replaceable through the setter.
 */
package com.example.camcorder2.event;

public class NetWordSpeedEvent {
	
	String str_msg;
	
	public NetWordSpeedEvent(String msg) {
		this.str_msg = msg;
	}
	
	public String getStr_msg() {
		return str_msg;
	}
	
	public void setStr_msg(String str_msg) {
		this.str_msg = str_msg;
	}

}
