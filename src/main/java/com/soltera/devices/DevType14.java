/*
 * Models a device of type 0x14 that holds ambient temperature, an on/off state, a mode code, a fan
 * code and a set temperature, each one byte. decomposeRealAttr reads these from a status frame and
 * composeRealAttr writes them back in the same order, while clone and updateStatsByDev copy them
 * between instances. The constructor builds two lookup tables that map each mode and fan code to a
 * view id, the code that follows it, and a label. The show methods toggle those views in an
 * Activity, and the next methods step through each cycle; setupItemIcons renders a list row with
 * one power button.
 */
package com.soltera.devices;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.ds.remote.AcImgs;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT14SettingActivity;
import com.soltera.devschedule.Dev14ScheduleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DevType14 extends Devices4Bytes {
	private static final long serialVersionUID = 1L;
	
	public static final byte devType = (byte)0x14;
	
	/**
	 * Fields begin at offset 4, so 4 + 5 bytes gives the minimum frame length of 9.
	 */
	public static int protoLen = 9;  //中央空调：当前环境温度（1Byte）+ 开关状态（1Byte）+ 工作模式（1Byte）+ 风类型（1Byte）+ 设置温度（1Byte）
	
	protected int envtemp = 0;
	protected boolean on = false;
	protected int mode = 0;
	protected int fan = 0;
	protected int settemp = 0;
	/**
	 * Upper and lower set-temperature bounds, exposed only through getters and never changed here.
	 */
	protected int Htemp = 30;
	protected int Ltemp = 16;
	/**
	 * Fallback that getNextMode returns for a code missing from the mode table; 0xb4 is the key
	 * whose label is R.string.t14_mode_wind.
	 */
	public int windMode = 0xb4;
	
	public DevType14() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t14);
		iconID = R.drawable.device_central_aircnd;
		itemViewId = 1;
		ctrlClass = DevT14SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev14ScheduleActivity.class;
		
		initModes();
		initFans();
	}
	
	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getFan() {
		return fan;
	}

	public void setFan(int fan) {
		this.fan = fan;
	}

	public int getSettemp() {
		return settemp;
	}

	public void setSettemp(int settemp) {
		this.settemp = settemp;
	}

	public int getEnvtemp() {
		return envtemp;
	}

	public void setEnvtemp(int envtemp) {
		this.envtemp = envtemp;
	}
	
	public int getHtemp() {
		return Htemp;
	}

	public int getLtemp() {
		return Ltemp;
	}

	@Override
	public boolean getPowerByWay(int way) {
		// Single-switch device with no per-way state, so every way reads as off.
		return false;
	}

	@Override
	public void reset() {
		online = false;
		envtemp  = 0;
		// Reset uses the table keys 0xb4 for mode and 0xa0 for fan, and 0x1b, which is 27, for the
		// set temperature.
		mode     = 0xb4;
		settemp  = 0x1b;
		fan      = 0xa0;
		on       = false;
	}
	
	@Override
	public void updateStatsByDev(Devices dev) {
		// A wrong device type throws a ClassCastException, which is swallowed before any field
		// changes.
		try {
			DevType14 other = (DevType14)dev;
			envtemp = other.getEnvtemp();
			
			settemp = other.getSettemp();
			mode     = other.getMode();
			on   = other.isOn();
			fan      = other.getFan();
		} catch (Exception e) {
		}
	}

	@Override
	public Devices clone() {
		DevType14 dt = new DevType14();
		cloneBasicInfo(this, dt);
		
		dt.setEnvtemp(envtemp);
		
		dt.setSettemp(settemp);
		dt.setMode(mode);
		dt.setOn(on);
		dt.setFan(fan);
		return dt;
	}

	@Override
	public String toStatusString() {
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		String result;
		if(this.on){
			result = on;
		}else{
			result = off;
		}
		return result;
	}
	
	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm = super.composeRealAttr();
		byte[] b_envtemp = new byte[1];
		byte[] b_power = new byte[1];
		byte[] b_mode = new byte[1];
		byte[] b_fan = new byte[1];                //风类型,1byte
		byte[] b_settemp = new byte[1];
		
		ByteUtils.putUByte(b_envtemp, envtemp, 0);
		// On is encoded as 0xa1 and off as 0xa0; decomposeRealAttr treats any byte other than 0xa1
		// as off.
		if (on) {
			ByteUtils.putUByte(b_power, 0xa1, 0);
		} else {
			ByteUtils.putUByte(b_power, 0xa0, 0);
		}
		ByteUtils.putUByte(b_mode, mode, 0);
		ByteUtils.putUByte(b_fan, fan, 0);
		ByteUtils.putUByte(b_settemp, settemp, 0);
		
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_envtemp);
		l.add(b_power);
		l.add(b_mode);
		l.add(b_fan);
		l.add(b_settemp);
		
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		super.decomposeRealAttr(typepower);
		
		byte[] b_envtemp = new byte[1];
		byte[] b_power = new byte[1];
		byte[] b_mode = new byte[1];
		byte[] b_fan = new byte[1];                //风类型,1byte
		byte[] b_settemp = new byte[1];
		
		// Shorter frames leave these fields at their previous values.
		if (typepower.length >= protoLen) {
			ByteUtils.copyArray(typepower, 4, b_envtemp, 0, 1);
			ByteUtils.copyArray(typepower, 5, b_power, 0, 1);
			ByteUtils.copyArray(typepower, 6, b_mode, 0, 1);
			ByteUtils.copyArray(typepower, 7, b_fan, 0, 1);
			ByteUtils.copyArray(typepower, 8, b_settemp, 0, 1);
			
			envtemp = ByteUtils.getUByte(b_envtemp, 0);
			if (ByteUtils.getUByte(b_power, 0) == 0xa1) {
				on = true;
			} else {
				on = false;
			}
			mode = ByteUtils.getUByte(b_mode, 0);
			fan = ByteUtils.getUByte(b_fan, 0);
			settemp = ByteUtils.getUByte(b_settemp, 0);
		}
		
		return this;
	}

	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener, final int pos, CallBackSet.OnViewVisibility listAdapter) {
		TextView tvOtherMsg = (TextView)v.findViewById(R.id.tvOtherMsg);
		if (envtemp != 127) {
			tvOtherMsg.setVisibility(View.VISIBLE);
			tvOtherMsg.setText(envtemp + "℃");
		} else {
			tvOtherMsg.setVisibility(View.INVISIBLE);
		}
		
		ImageView online  = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		// Going offline calls reset, which clears on, so the power icon below shows off.
		if (isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
		
		ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		ivpower.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onPowerClicked(v, pos);
			}
		});
		if (isOn() && isOnline()) {
			ivpower.setImageResource(R.drawable.ic_blue_power_on);
		} else {
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
	}

	@Override
	public void updateByWayNo(int way) {
	}
	
	@Override
	public void updateByPowerClick() {
		// Flips only the local on flag.
		if (isOn()) {
			setOn(false);
		} else {
			setOn(true);
		}
	}
	
	@Override
	public void setExtraFromInfo(Object extInfo) {
		
	}

	@Override
	public void getExtraInfo() {
		
	}

	/**
	 * Built by the field initializer, which runs before the constructor body calls initModes.
	 */
	protected HashMap<Integer, AcImgs> modes = new HashMap<Integer, AcImgs>();
	
	protected void initModes() {
		// Keys are mode codes and the second argument is the next code, so stepping cycles 0xb0,
		// 0xb1, 0xb2, 0xb3, 0xb4 and back to 0xb0.
		modes.put(0xb0, new AcImgs(R.id.s1, 0xb1, R.string.t14_mode_auto));
		modes.put(0xb1, new AcImgs(R.id.s3, 0xb2, R.string.t14_mode_cool));
		modes.put(0xb2, new AcImgs(R.id.s4, 0xb3, R.string.t14_mode_dry));
		modes.put(0xb3, new AcImgs(R.id.s2, 0xb4, R.string.t14_mode_heat));
		modes.put(0xb4, new AcImgs(R.id.s5, 0xb0, R.string.t14_mode_wind));
	}
	
	/**
	 * Hides each view of the map that the Activity's layout contains; ids that findViewById cannot
	 * find are skipped.
	 */
	protected void hideAll(Activity v, HashMap<Integer, AcImgs> map) {
		Iterator<Integer> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			AcImgs val = map.get(key);
			View iv = v.findViewById(val.viewId);
			if (iv != null) {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void showMode(Activity v, int m) {
		// Hiding first leaves exactly one mode view visible, or none when m is not a key.
		hideAll(v, modes);
		
		AcImgs val = modes.get(m);
		if (val != null) {
			View iv = v.findViewById(val.viewId);
			if (iv != null) {
				iv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public int getNextMode(int m) {
		AcImgs val = modes.get(m);
		if (val == null) return windMode;
		else             return val.next;
	}
	
	public int getModeStrId(int m) {
		AcImgs val = modes.get(m);
		// Unknown codes get the R.string.t14_mode_wind label, matching getNextMode's windMode
		// fallback.
		if (val == null) return R.string.t14_mode_wind;
		else             return val.strId;
	}
	
	protected HashMap<Integer, AcImgs> fans = new HashMap<Integer, AcImgs>();
	
	protected void initFans() {
		// Fan stepping cycles 0xa0, 0xa3, 0xa2, 0xa1 and back to 0xa0.
		fans.put(0xa0, new AcImgs(R.id.s7,  0xa3, R.string.t14_fan_a));
		fans.put(0xa3, new AcImgs(R.id.s8,  0xa2, R.string.t14_fan_l));
		fans.put(0xa2, new AcImgs(R.id.s9,  0xa1, R.string.t14_fan_m));
		fans.put(0xa1, new AcImgs(R.id.s10, 0xa0, R.string.t14_fan_h));
	}
	
	public void showFan(Activity v, int f) {
		AcImgs val = fans.get(f);	
		if (val != null) {
			View iv = v.findViewById(val.viewId);
			// Only 0xa0 and 0xa3 hide the other fan views first, while 0xa1 and 0xa2 add to what
			// is already shown. Stepping 0xa3, 0xa2, 0xa1 therefore leaves s8, s9 and s10 all
			// visible, and an unknown code changes nothing.
			switch (f) {
			case 0xa0:
				hideAll(v, fans);
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
				}
				break;
			case 0xa1:
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
				}
				break;
			case 0xa2:
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
				}
				break;
			case 0xa3:
				hideAll(v, fans);
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
				}
				break;
			}
			
		}
	}
	
	public int getNextFan(int f) {
		AcImgs val = fans.get(f);
		// Unknown codes restart at 0xa0, and getFanStrId likewise falls back to the label stored
		// for 0xa0.
		if (val == null) return 0xa0;
		else             return val.next;
	}
	
	public int getFanStrId(int f) {
		AcImgs val = fans.get(f);
		if (val == null) return R.string.t14_fan_a;
		else             return val.strId;
	}
}
