/*
 * Holds one saved user name and password pair, fixed at construction and read back through
 * getters.
 */
package com.soltera.objects;

/**
 * One stored login: user name and password.
 */
public class ItemUserDropDown {

	private String user;
	private String pass;

	public ItemUserDropDown(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public String getUser() {
		return user;
	}

	public String getPass() {
		return pass;
	}
}
