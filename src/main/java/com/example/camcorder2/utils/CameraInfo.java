/*
 * Holds user, pass and did (initially null) plus stat, a string resource ID.
 */
package com.example.camcorder2.utils;

import com.talmelix.activity.R;

public class CameraInfo 
{
	public  String user = null;
	public  String pass = null;
	public String did = null;
	public int stat = R.string.device_not_on_line;
}
