/*
 * Models a powered device (type 23) that can be switched either directly or through IR keys, and
 * that reports a temperature, total energy, power, voltage and current. envtemp does double duty:
 * setOn and updateByPowerClick write either ctrl or the on flag, and the value 0x67 or 0x68 in
 * envtemp picks which of them composeRealAttr and decomposeRealAttr use for the on state. The
 * extra record decides whether the list row gets a power button, and getItemViewId, setupItemIcons
 * and updateByPowerClick all branch on its ir value.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.google.gson.annotations.Expose;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT17SettingActivity;
import com.soltera.devschedule.Dev17ScheduleActivity;
import com.soltera.protocol.app.AppCmd66;

import java.util.ArrayList;

public class DevType17 extends Devices4Bytes {

	private static final long serialVersionUID = 1L;
	public static final byte devType = 23;
	private String TAG = DevType17.class.getSimpleName();
	/**
	 * Minimum record length decomposeRealAttr accepts; the last field, current, ends at offset 19.
	 */
	public static int protoLen = 20;

	protected int envtemp = 0;
	protected boolean on = false;
	/**
	 * ctrl, learn and stat are one-byte bit sets written into the record as they stand, at offsets
	 * 7, 8 and 9.
	 */
	protected byte[] ctrl = new byte[1];
	protected byte[] learn = new byte[1];
	protected byte[] stat = new byte[1];
	protected float ttpower = 0.0f;
	protected float kw = 0.0f;
	protected float voltage = 0.0f;
	protected float current = 0.0f;
	@Expose
	protected T17Extra extra = null;

	public DevType17() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t17);
		iconID = R.drawable.device_heater;
		itemViewId = 0;
		ctrlClass = DevT17SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev17ScheduleActivity.class;
		extInfoClass = T17ExtInfo.class;
		powerways = 0;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
		// For operation 0x68 on and off go out as IR keys 0 and 1 of ctrl.
		if (this.on) {
			this.ctrl[0] = (byte) 0x80;
		} else {
			this.ctrl[0] = (byte) 0x40;
		}
	}

	public byte[] getCtrl() {
		return ctrl;
	}

	public void setCtrl(byte[] ctrl) {
		this.ctrl = ctrl;
	}

	public byte[] getLearn() {
		return learn;
	}

	public void setLearn(byte[] learn) {
		this.learn = learn;
	}

	public byte[] getStat() {
		return stat;
	}

	public void setStat(byte[] stat) {
		this.stat = stat;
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
	
	public void setExtra(T17Extra extra) {
		this.extra = extra;
	}

	public T17Extra getExtra() {
		return extra;
	}

	@Override
	public boolean getPowerByWay(int wayNo) {
		return this.on;
	}

	@Override
	public void reset() {
		online = false;
		on = false;
		envtemp = 0;
		ctrl = new byte[1];
		learn = new byte[1];
		stat = new byte[1];
		ttpower = 0.0f;
		kw = 0.0f;
		voltage = 0.0f;
		current = 0.0f;
		powerways = 1;
	}

	@Override
	public void updateStatsByDev(Devices curDev) {
		// Any exception, including a curDev of another class, is swallowed; fields copied before
		// the failure keep their new values.
		try {
			DevType17 newinfo = (DevType17) curDev;
			this.envtemp = newinfo.getEnvtemp();
			this.on = newinfo.isOn();
			this.ttpower = newinfo.getTtpower();
			this.kw = newinfo.getKw();
			this.voltage = newinfo.getVoltage();
			this.current = newinfo.getCurrent();

			byte[] cbytes = newinfo.getCtrl();
			byte[] lbytes = newinfo.getLearn();
			byte[] sbytes = newinfo.getStat();
			// Bits are copied one by one into this device's own arrays, so it keeps its own ctrl,
			// learn and stat instead of sharing the source's.
			for (int i = 0; i < 8; i++) {
				if (getBitInByte(i, cbytes) == 1) {
					enBitInByte(i, this.ctrl);
				} else {
					disBitInByte(i, this.ctrl);
				}
				if (getBitInByte(i, lbytes) == 1) {
					enBitInByte(i, this.learn);
				} else {
					disBitInByte(i, this.learn);
				}
				if (getBitInByte(i, sbytes) == 1) {
					enBitInByte(i, this.stat);
				} else {
					disBitInByte(i, this.stat);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Devices clone() {
		DevType17 dev = new DevType17();
		cloneBasicInfo(this, dev);
		// setOn also writes ctrl, but the copy below overwrites it, so the clone keeps the
		// source's ctrl bits rather than the ones derived from on.
		dev.setOn(this.on);
		dev.setEnvtemp(this.envtemp);

		ByteUtils.copyArray(this.ctrl, 0, dev.ctrl, 0, 1);
		ByteUtils.copyArray(this.learn, 0, dev.learn, 0, 1);
		ByteUtils.copyArray(this.stat, 0, dev.stat, 0, 1);
		dev.setTtpower(this.ttpower);
		dev.setKw(this.kw);
		dev.setVoltage(this.voltage);
		dev.setCurrent(this.current);
		// A null extra stays null in the copy; otherwise it is copied through T17Extra.clone.
		if(extra!=null){
			dev.setExtra(extra.clone());
		}
		return dev;
	}

	@Override
	public String toStatusString() {
		String str = "";
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String strOn = App.mContext.getString(R.string.devices_cls_t_on);
		String strOff = App.mContext.getString(R.string.devices_cls_t_off);
		if (this.on) {
			str += "[" + strOn + "] ";
		} else {
			str += "[" + strOff + "] ";
		}
		return str;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm = super.composeRealAttr();
		byte[] b_evntemp = new byte[1];
		byte[] b_mask = new byte[1];
		byte[] b_on = new byte[1];
		byte[] b_ttpower = new byte[4];
		byte[] b_kw = new byte[2];
		byte[] b_voltage = new byte[2];
		byte[] b_current = new byte[2];

		// envtemp also selects how on is encoded: 0x67 uses the mask and on bytes, 0x68 uses ctrl
		// (set by setOn, a key press or updateByPowerClick).
		ByteUtils.putUByte(b_evntemp, this.envtemp, 0);

		// For any envtemp other than 0x67, mask and on both go out as zero, and the on state
		// travels only in ctrl.
		if (this.envtemp == 0x67) {
			b_mask[0] = (byte) 0x80;
			if (this.on) {
				b_on[0] = (byte) 0x80;
			} else {
				b_on[0] = 0;
			}
		}

		// Fixed-point scaling with truncation toward zero: ttpower 12.34 becomes 1234, kw 0.5
		// becomes 5000, voltage 230.5 becomes 2305 and current 1.25 becomes 1250.
		ByteUtils.putUInt(b_ttpower, (long) (this.ttpower * 100), 0);
		ByteUtils.putUShort(b_kw, (int) (this.kw * 10000), 0);
		ByteUtils.putUShort(b_voltage, (int) (this.voltage * 10), 0);
		ByteUtils.putUShort(b_current, (int) (this.current * 1000), 0);

		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_evntemp);
		l.add(b_mask);
		l.add(b_on);
		l.add(ctrl);
		l.add(learn);
		l.add(stat);
		l.add(b_ttpower);
		l.add(b_kw);
		l.add(b_voltage);
		l.add(b_current);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		super.decomposeRealAttr(typepower);
		byte[] b_evntemp = new byte[1];
		byte[] b_mask = new byte[1];
		byte[] b_on = new byte[1];
		byte[] b_ttpower = new byte[4];
		byte[] b_kw = new byte[2];
		byte[] b_voltage = new byte[2];
		byte[] b_current = new byte[2];

		// Input shorter than protoLen leaves every field set here unchanged.
		if (typepower.length >= protoLen) {
			ByteUtils.copyArray(typepower, 4, b_evntemp, 0, 1);
			ByteUtils.copyArray(typepower, 5, b_mask, 0, 1);
			ByteUtils.copyArray(typepower, 6, b_on, 0, 1);
			ByteUtils.copyArray(typepower, 7, ctrl, 0, 1);
			ByteUtils.copyArray(typepower, 8, learn, 0, 1);
			ByteUtils.copyArray(typepower, 9, stat, 0, 1);
			ByteUtils.copyArray(typepower, 10, b_ttpower, 0, 4);
			ByteUtils.copyArray(typepower, 14, b_kw, 0, 2);
			ByteUtils.copyArray(typepower, 16, b_voltage, 0, 2);
			ByteUtils.copyArray(typepower, 18, b_current, 0, 2);

			this.envtemp = ByteUtils.getUByte(b_evntemp, 0);
			
			// Default rule: on only when the on byte is exactly 0x80, whatever the mask byte
			// holds.
			if (b_on[0] == (byte) 0x80) {
				this.on = true;
			} else {
				this.on = false;
			}

			// Under 0x68 a set ctrl bit 0 turns on and a set bit 1 turns off; bit 1 is checked
			// last, so it wins when both are set, and with neither set the on-byte result stands.
			if (this.envtemp == 0x68) {
				if (ByteUtils.getBitInByte(0, ctrl) == 1) {
					this.on = true;
				}
				if (ByteUtils.getBitInByte(1, ctrl) == 1) {
					this.on = false;
				}
			}

			if (this.envtemp == 0x67) {
				if (b_on[0] == (byte) 0x80) {
					this.on = true;
				} else {
					this.on = false;
				}
			}

			// Reverses the scaling in composeRealAttr; for example, a raw voltage of 2305 reads
			// back as 230.5.
			this.ttpower = (float) (ByteUtils.getUInt(b_ttpower, 0) * 0.01);
			this.kw = (float) (ByteUtils.getUShort(b_kw, 0) * 0.0001);
			this.voltage = (float) (ByteUtils.getUShort(b_voltage, 0) * 0.1);
			this.current = (float) (ByteUtils.getUShort(b_current, 0) * 0.001);
		}

		return this;
	}
	
	@Override
	public void setupItemIcons(View view,	final CallBackSet.OnWidgetItemClicked listener,final int pos, CallBackSet.OnViewVisibility visibility) {
		TextView tvOtherMsg = (TextView) view.findViewById(R.id.tvOtherMsg);
		// 127 hides the temperature text; any other value is shown with a degree sign.
		if (envtemp != 127) {
			tvOtherMsg.setVisibility(View.VISIBLE);
			tvOtherMsg.setText(envtemp + "℃");
		} else {
			tvOtherMsg.setVisibility(View.INVISIBLE);
		}
		
		ImageView online = (ImageView) view.findViewById(R.id.list_item_entry_dev_24g_online);
		if (isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// reset runs after the temperature text is drawn, so an offline row still shows the
			// last temperature while the object's state is cleared.
			reset();
		}
		
		// The power button is wired only when extra exists and its ir is 0, the same condition
		// under which getItemViewId returns 1.
		if ((extra == null) || (extra != null && extra.ir != 0)) {
			return;
		}
		
		ImageView ivpower = (ImageView) view.findViewById(R.id.list_item_entry_dev_24g_power);
		ivpower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPowerClicked(v, pos);
				}
			}
		});
		if (isOn() && isOnline()) {
			ivpower.setImageResource(R.drawable.ic_blue_power_on);
		} else {
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
	}
	
	@Override
	public int getItemViewId() {
		if(extra == null || extra != null && extra.ir != 0){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override
	public void updateByWayNo(int wayNo) {
	}
	
	@Override
	public void updateByPowerClick() {
		if(extra != null){
			// ir 0 flips on at once and selects 0x67, so the next composeRealAttr sends it in the
			// mask and on bytes.
			if(extra.ir == 0){
				this.on = !this.on;
				this.envtemp = 0x67;
			}else if(extra.ir == 1){
				// ir 1 leaves on unchanged and presses the opposite key in ctrl: a device that is
				// on gets 0x40 (off), one that is off gets 0x80 (on), sent under 0x68.
				if(this.on){
					this.ctrl[0] = (byte) 0x40;
				}else{
					this.ctrl[0] = (byte) 0x80;
				}
				this.envtemp = 0x68;
			}
		}
	}

	@Override
	public void setExtraFromInfo(Object extInfo) {
		// Throws ClassCastException unless extInfo is a T17ExtInfo.
		T17ExtInfo extinfo = (T17ExtInfo)extInfo;
		this.extra = extinfo.getInfo();
	}

	@Override
	public void getExtraInfo() {
		// Only sends a load request for this id; extra changes only through setExtra or
		// setExtraFromInfo.
		AppCmd66 cmd66 = new AppCmd66();
		cmd66.send(this.id, "load", null);
	}
}
