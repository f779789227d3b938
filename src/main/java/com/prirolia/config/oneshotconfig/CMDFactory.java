/*
 * Shares one key among this package's classes through a static field. setKey replaces the field,
 * and getKey returns that same array, not a copy.
 */
package com.prirolia.config.oneshotconfig;

/**
 * Holds the key that the device being set up sent in its command 00. The key stays until the next
 * one arrives; it starts as four zero bytes, since the one-shot link signs with it unchecked.
 */
public class CMDFactory {

	static byte[] key = new byte[4];

	public static void setKey(byte[] k) {
		key = k;
	}

	static byte[] getKey() {
		return key;
	}
}
