/*
 * Models a device of type 0x13 with up to eight switchable ways. It keeps a one-byte way mask, a
 * one-byte on/off bitmap, the ambient temperature and four electrical readings. decomposeRealAttr
 * fills these from a raw status frame, and composeRealAttr writes them back in the same order.
 * updateStatsByDev and clone copy them between instances. powerways, the number of ways shown,
 * comes from the mask and drives toStatusString and setupItemIcons, which builds a list row with
 * one aggregate power button plus per-way buttons; reset clears the readings, the way bits and
 * powerways when the row finds the device offline.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.business.Lol;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT13SettingActivity;
import com.soltera.devschedule.Dev13ScheduleActivity;

import java.util.ArrayList;

public class DevType13 extends Devices4Bytes {
	private static final long serialVersionUID = 1L;
	
	public static final byte devType = (byte)0x13;
	
	/**
	 * The listed fields start at offset 4 of the frame, so 4 + 13 payload bytes gives the 17 bytes
	 * needed before decomposeRealAttr parses anything.
	 */
	public static int protoLen = 17;  //路掩码（1Byte）+路状态（1Byte）+环境温度（1Byte）+总电能（4Byte）+功率/电压/电流（各2Byte）
	/**
	 * Scratch way index shared by toStatusString and setupItemIcons; its value after either call
	 * carries no meaning.
	 */
	private int wayNo;
		
	private String TAG = "DevType13";
	
	/**
	 * Mask byte: each set bit marks a way the device has; only element 0 is ever read or written.
	 */
	protected byte[] masks  = new byte[1];
	protected byte[] powers = new byte[1];               //Byte，bit0~bit7,bit位为1时该路为开，bit值为0时该路为关
	
	protected int envtemp = 0;                         //环境温度
	
	protected float ttpower = 0;                         //总电能
	protected float kw = 0;
	protected float voltage = 0;
	protected float current = 0;
	
	public DevType13() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t13);
		iconID = R.drawable.device_socket;
		itemViewId = 7;
		ctrlClass = DevT13SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev13ScheduleActivity.class;
		powerways = 0;
	}
	
	public byte[] getMasks() {
		return masks;
	}

	public void setMasks(byte[] masks) {
		this.masks = masks;
	}

	public byte[] getPowers() {
		return powers;
	}

	public void setPowers(byte[] powers) {
		this.powers = powers;
	}
	
	public int getEnvtemp() {
		return envtemp;
	}

	public void setEnvtemp(int envtemp) {
		this.envtemp = envtemp;
	}

	public float getTtpower() {
		return ttpower;
	}

	public void setTtpower(float ttpower) {
		this.ttpower = ttpower;
	}

	public float getKw() {
		return kw;
	}

	public void setKw(float kw) {
		this.kw = kw;
	}

	public float getVoltage() {
		return voltage;
	}

	public void setVoltage(float voltage) {
		this.voltage = voltage;
	}

	public float getCurrent() {
		return current;
	}

	public void setCurrent(float current) {
		this.current = current;
	}
	
	/**
	 * Restores one-byte arrays if a setter stored null, so the index-0 accesses elsewhere do not
	 * fail.
	 */
	public void checkPowers() {
		if (masks == null) {
			masks = new byte[1];
		}
		if (powers == null) {
			powers = new byte[1];
		}
	}

	@Override
	public boolean getPowerByWay(int way) {
		return getBitInByte(way, powers) == 1;
	}

	@Override
	public void reset() {
		online = false;
		
		envtemp = 0;
		ttpower = 0;
		kw = 0;
		voltage = 0;
		current = 0;
		checkPowers();
		// Clears only the first powerways bits before powerways itself is zeroed; mask bits are
		// left unchanged.
		for (int i = 0; i < powerways; i++) {
			disBitInByte(i, powers);
		}
		powerways = 0;
	}
	
	@Override
	public void updateStatsByDev(Devices dev) {
		// Any exception, such as a ClassCastException when dev is another device type, is
		// swallowed, which can leave this object partly updated.
		try {
			DevType13 other = (DevType13)dev;
			envtemp = other.getEnvtemp();
			ttpower = other.getTtpower();
			kw = other.getKw();
			voltage = other.getVoltage();
			current = other.getCurrent();
			checkPowers();
			other.checkPowers();
			// powerways only grows here: a mask with fewer bits than before keeps the earlier
			// count.
			int nways = countBitsInByte(other.masks[0]);
			if (nways > powerways) {
				powerways = nways;
			}
			byte[] mbytes = other.getMasks();
			byte[] pbytes = other.getPowers();
			// Mask bits are OR-ed in and never cleared, whereas all eight power bits are
			// overwritten from the other device. For example, masks 0x03 then 0x04 leave 0x07,
			// while powers becomes exactly the other device's byte.
			for (int i = 0; i < 8; i++) {
				if (getBitInByte(i, mbytes) == 1) {
					enBitInByte(i, masks);
				}
				if (getBitInByte(i, pbytes) == 1) {
					enBitInByte(i, powers);
				} else {
					disBitInByte(i, powers);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Devices clone() {
		DevType13 dt = new DevType13(); 
		cloneBasicInfo(this, dt);
		dt.checkPowers();
		// Only the first byte of each array is copied into the new instance, which matches the
		// one-byte frame fields.
		ByteUtils.copyArray(masks,  0, dt.masks,  0, 1);
		ByteUtils.copyArray(powers, 0, dt.powers, 0, 1);
		
		dt.setEnvtemp(envtemp);
		dt.setTtpower(ttpower);
		dt.setKw(kw);
		dt.setVoltage(voltage);
		dt.setCurrent(current);
		
		return dt;
	}

	@Override
	public String toStatusString() {
		String result = "";
		String unit   = App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		// The unit text prefixes only the first way. With two ways and only bit 0 set, the result
		// reads "[unit 1:on] [2:off] " using the localized strings.
		for (int i = 0; i < powerways; i++) {
			wayNo = (i+1);
			if (getBitInByte(i, powers) == 1) {
				result += "[" + (i == 0 ? unit + " " : "") + wayNo + ":" + on + "] ";
			} else {
				result += "[" + (i == 0 ? unit + " " : "") + wayNo + ":" + off + "] ";
			}
		}
		return result;
	}
	
	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm  = super.composeRealAttr();
		
		byte[] b_mask      = new byte[1];                //回路掩码
		byte[] b_power     = new byte[1];                //回路状态,1byte,最多8路
		byte[] b_evntemp   = new byte[1];                //环境温度
		byte[] b_ttpower   = new byte[4];                //总电能
		byte[] b_kw        = new byte[2];
		byte[] b_voltage   = new byte[2];
		byte[] b_current   = new byte[2];
		
		ByteUtils.copyArray(masks,  0, b_mask,  0, 1);
		ByteUtils.copyArray(powers, 0, b_power, 0, 1);
		ByteUtils.putUByte(b_evntemp,  envtemp,             0);
		// Readings are stored as scaled integers: 12.34 total energy becomes 1234, 230.5 volts
		// becomes 2305 and 1.5 amps becomes 1500. The casts truncate, and kw above 6.5535 or
		// voltage above 6553.5 exceed an unsigned short.
		ByteUtils.putUInt(b_ttpower,   (long)(ttpower*100), 0);
		ByteUtils.putUShort(b_kw,      (int)(kw*10000),     0);
		ByteUtils.putUShort(b_voltage, (int)(voltage*10),   0);
		ByteUtils.putUShort(b_current, (int)(current*1000),  0);
		
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_mask);
		l.add(b_power);
		l.add(b_evntemp);
		l.add(b_ttpower);
		l.add(b_kw);
		l.add(b_voltage);
		l.add(b_current);
		
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		super.decomposeRealAttr(typepower);
		
		byte[] b_evntemp   = new byte[1];                //环境温度
		byte[] b_ttpower   = new byte[4];                //总电能
		byte[] b_kw        = new byte[2];
		byte[] b_voltage   = new byte[2];
		byte[] b_current   = new byte[2];
		
		// Shorter frames leave every field here unchanged, apart from what super.decomposeRealAttr
		// sets.
		if (typepower.length >= protoLen) {
			ByteUtils.copyArray(typepower, 4, masks,    0, 1);
			int nways = countBitsInByte(masks[0]);
			Lol.e(TAG, "DevType13 电源路数：" + nways);
			// As in updateStatsByDev, a smaller way count never lowers powerways.
			if (nways > powerways)
				powerways = nways;
			ByteUtils.copyArray(typepower, 5, powers,   0, 1);
			ByteUtils.copyArray(typepower, 6, b_evntemp,   0, 1);
			ByteUtils.copyArray(typepower, 7, b_ttpower,   0, 4);
			ByteUtils.copyArray(typepower, 11, b_kw,       0, 2);
			ByteUtils.copyArray(typepower, 13, b_voltage,  0, 2);
			ByteUtils.copyArray(typepower, 15, b_current,  0, 2);
	
			envtemp = ByteUtils.getUByte(b_evntemp, 0);
			// Reverses the scaling in composeRealAttr; for example, raw 2305 in the voltage field
			// yields 230.5.
			ttpower = (float)(ByteUtils.getUInt(b_ttpower, 0)*0.01);
			kw      = (float)(ByteUtils.getUShort(b_kw, 0)*0.0001);
			voltage = (float)(ByteUtils.getUShort(b_voltage, 0)*0.1);
			current = (float)(ByteUtils.getUShort(b_current, 0)*0.001);
		}
		
		return this;
	}

	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener, final int pos, final CallBackSet.OnViewVisibility listAdapter) {
		TextView tvOtherMsg = (TextView)v.findViewById(R.id.tvOtherMsg);
		// 127 is treated as "no temperature" and hides the text.
		if (envtemp != 127) { 
			tvOtherMsg.setVisibility(View.VISIBLE);
			tvOtherMsg.setText(envtemp + "℃");
		} else {
			tvOtherMsg.setVisibility(View.INVISIBLE);
		}
		
		ImageView online  = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		// A device reporting no ways is shown as offline. The offline branch then calls reset, so
		// every way row below is hidden and the button shows off.
		if(powerways<1){
			setOnline(false);
		}
		if (isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
		
		ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		
		final LinearLayout rlMulPower = (LinearLayout)v.findViewById(R.id.rlMulPower);
		final LinearLayout[] llArray = new LinearLayout[8];
		llArray[0] = (LinearLayout)v.findViewById(R.id.llPower0);
		llArray[1] = (LinearLayout)v.findViewById(R.id.llPower1);
		llArray[2] = (LinearLayout)v.findViewById(R.id.llPower2);
		llArray[3] = (LinearLayout)v.findViewById(R.id.llPower3);
		llArray[4] = (LinearLayout)v.findViewById(R.id.llPower4);
		llArray[5] = (LinearLayout)v.findViewById(R.id.llPower5);
		llArray[6] = (LinearLayout)v.findViewById(R.id.llPower6);
		llArray[7] = (LinearLayout)v.findViewById(R.id.llPower7);
		
		final ImageView[] ivArray = new ImageView[8];
		ivArray[0] = (ImageView)v.findViewById(R.id.dev_unit_mul_power0);
		ivArray[1] = (ImageView)v.findViewById(R.id.dev_unit_mul_power1);
		ivArray[2] = (ImageView)v.findViewById(R.id.dev_unit_mul_power2);
		ivArray[3] = (ImageView)v.findViewById(R.id.dev_unit_mul_power3);
		ivArray[4] = (ImageView)v.findViewById(R.id.dev_unit_mul_power4);
		ivArray[5] = (ImageView)v.findViewById(R.id.dev_unit_mul_power5);
		ivArray[6] = (ImageView)v.findViewById(R.id.dev_unit_mul_power6);
		ivArray[7] = (ImageView)v.findViewById(R.id.dev_unit_mul_power7);
		
		for (int i = 0; i < 8; i++) {
			if (i < powerways) {
				llArray[i].setVisibility(View.VISIBLE);
			} else {
				llArray[i].setVisibility(View.GONE);
			}
		}
		
		boolean isLeastOneOn = false;// 是否有一路是开着的
		ivpower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// powerways is read when the button is tapped, not when the row is built. With
				// several ways, the tap toggles the per-way panel and reports its new visibility
				// to listAdapter under id; with one way, it reports the tap straight to the
				// listener.
				if(powerways>1){
					int state = rlMulPower.getVisibility();
					if(state == View.GONE){
						rlMulPower.setVisibility(View.VISIBLE);
						listAdapter.onMulPowerVisibility(id, View.VISIBLE);
						listener.scrollListView(pos);
					}else{
						rlMulPower.setVisibility(View.GONE);
						listAdapter.onMulPowerVisibility(id, View.GONE);
					}
				}else{// 如果只有一路，一打开就运行回调方法。而不像多路时要通过下面每一视图来运行回调方法
					if (listener != null)
						listener.onPowerClicked(v, pos);
				}
			}
		});
		// The branches below set no image when powerways is 0, so the off image is set here.
		if(powerways<1){
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
		if (powerways > 1) {
			for (wayNo = 0; wayNo < powerways; wayNo++) {
				ivArray[wayNo].setOnClickListener(new View.OnClickListener() {
					// wayNo is a field that keeps changing, so each listener copies its current
					// value when created. Reading wayNo inside onClick would give powerways for
					// every button.
					int tmp = wayNo;
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onMulPowerClicked(v, pos, tmp);
					}
				});
				if (getBitInByte(wayNo, powers) == 1) {
					isLeastOneOn = true;
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_on);
				} else {
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_off);
				}
			}
			// The aggregate icon shows on only when at least one way is on and the device is
			// online.
			if (isLeastOneOn&&isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
			}
		}

		if (powerways == 1) {
			if (getBitInByte(0, powers) == 1&&isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}

	@Override
	public void updateByWayNo(int way) {
		// Flips the way's bit in the local bitmap.
		if (getBitInByte(way, powers) == 1) {
			disBitInByte(way, powers);
		} else {
			enBitInByte(way, powers);
		}
	}
	
	@Override
	public void updateByPowerClick() {
		// Power clicks act on way 0, which matches the single-way case in setupItemIcons.
		updateByWayNo(0);
	}
	
	@Override
	public void setExtraFromInfo(Object extInfo) {
		
	}

	@Override
	public void getExtraInfo() {
	
	}

}
