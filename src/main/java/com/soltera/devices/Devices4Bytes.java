/*
 * Device base whose attributes travel as a 4-byte block: subtype, then firmware version, each as
 * an unsigned 16-bit value. The block is kept as the hex string devdata, and convertAttrToData and
 * convertDataToAttr move between devdata and the fields through composeRealAttr and
 * decomposeRealAttr.
 */
package com.soltera.devices;

import com.google.gson.annotations.Expose;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;

public abstract class Devices4Bytes extends Devices {
	private static final String TAG = "Devices4Bytes";
	private static final long serialVersionUID = 1L;
	
	@Expose protected String devdata = "";
	
	public String getDevdata() {
		return devdata;
	}

	public void setDevdata(String devdata) {
		this.devdata = devdata;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] b_subtype = new byte[2];
		byte[] b_firmver = new byte[2];
		
		ByteUtils.putUShort(b_subtype, subtype, 0);
		ByteUtils.putUShort(b_firmver, firmver, 0);
		
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_subtype);
		l.add(b_firmver);
		
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typefirm) {
		byte[] b_firmver = new byte[2];
		b_firmver[1] = 1;
		
		if(typefirm!=null && typefirm.length>=4) {
			ByteUtils.copyArray(typefirm, 2, b_firmver, 0, 2);
			this.firmver = ByteUtils.getUShort(b_firmver, 0);
		}
		return this;
	}

	@Override
	public void convertAttrToData() {
		byte[] b_data = this.composeRealAttr();
		this.devdata = ByteUtils.getHexString(b_data);
	}

	@Override
	public void convertDataToAttr() {
		byte[] b_data = ByteUtils.putHexString(devdata);
		Lol.w(TAG, "从服务器收到的devdata内容：" + devdata + " ,长度(16进制)："+Integer.toHexString(b_data.length));
		this.decomposeRealAttr(b_data);
	}
}
