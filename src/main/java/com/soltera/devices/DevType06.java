/*
 * Adds six colour and effect bytes after the DevType00 layout and carries them through copies:
 * updateStatsByDev copies them, composeRealAttr appends them, and decomposeRealAttr reads them
 * only when all 14 bytes are present.
 */
package com.soltera.devices;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.devsactivity.DevTAllSettingActivity;

import java.util.ArrayList;

/**
 * Type 6: RGB lamp. Way 0 on means RGB, off means off. After the DevType00 bytes come one byte
 * each for red, green, blue (0-255), brightness (1-15), frequency (0-15) and mode (0-15).
 */
public class DevType06 extends DevType00 {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x06;
	/**
	 * 8 + 6 = 14 bytes. An 8 to 13 byte array still updates the DevType00 part but keeps the old
	 * colours.
	 */
	public static final int protoLen = DevType00.protoLen + 6;

	protected int r, g, b;
	/**
	 * Starts at the top of its 1-15 range; r, g, b, freq and mode start at 0.
	 */
	protected int brightness2 = 15;
	protected int freq, mode;

	public DevType06() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t06);
		iconID = R.drawable.device_lamp;
		itemViewId = 2;
		ctrlClass = DevTAllSettingActivity.class;
		power = newWays(1);
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public int getBrightness2() {
		return brightness2;
	}

	public void setBrightness2(int brightness2) {
		this.brightness2 = brightness2;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		// A device of another class updates only the inherited fields and leaves the colours.
		if (!(dev instanceof DevType06)) return;
		DevType06 other = (DevType06) dev;
		r = other.r;
		g = other.g;
		b = other.b;
		brightness2 = other.brightness2;
		freq = other.freq;
		mode = other.mode;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType06());
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] b_rgb = new byte[6];
		// No range check is made here, so callers must keep each value within one byte.
		ByteUtils.putUByte(b_rgb, r, 0);
		ByteUtils.putUByte(b_rgb, g, 1);
		ByteUtils.putUByte(b_rgb, b, 2);
		ByteUtils.putUByte(b_rgb, brightness2, 3);
		ByteUtils.putUByte(b_rgb, freq, 4);
		ByteUtils.putUByte(b_rgb, mode, 5);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(super.composeRealAttr());
		l.add(b_rgb);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] attr) {
		super.decomposeRealAttr(attr);
		if (attr == null || attr.length < protoLen) return this;
		// Offsets count from DevType00.protoLen, not this class's own, so red sits at 8 and mode
		// at 13.
		int at = DevType00.protoLen;
		r = ByteUtils.getUByte(attr, at);
		g = ByteUtils.getUByte(attr, at + 1);
		b = ByteUtils.getUByte(attr, at + 2);
		brightness2 = ByteUtils.getUByte(attr, at + 3);
		freq = ByteUtils.getUByte(attr, at + 4);
		mode = ByteUtils.getUByte(attr, at + 5);
		return this;
	}
}
