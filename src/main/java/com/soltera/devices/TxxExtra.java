/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.soltera.devices;

import java.io.Serializable;

public class TxxExtra implements Serializable {
	private static final long serialVersionUID = 1L;
}
