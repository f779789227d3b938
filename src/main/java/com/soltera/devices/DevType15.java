/*
 * Models a two-state sensor (device type 21) whose state is an on flag and a packet counter, with
 * a list of alarm settings kept beside it. composeRealAttr and decomposeRealAttr turn that state
 * into and out of a byte record that follows the base class's leading bytes. updateStatsByDev and
 * clone copy the state between instances. The on flag drives both the status string and the open
 * or closed text in the list row.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.google.gson.annotations.Expose;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT15SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.objects.Alarm;

import java.util.ArrayList;

public class DevType15 extends Devices4Bytes {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 21;

	/**
	 * Packet counter sent and read as two bytes at offsets 4 and 5 of the record.
	 */
	protected int pktno = 0;
	protected boolean on = false;
	@Expose
	protected Alarm[] alarmconfig = new Alarm[0];

	public DevType15() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t15);
		iconID = R.drawable.device_door_magnetic;
		itemViewId = 6;
		ctrlClass = DevT15SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}
	
	public int getPktno() {
		return pktno;
	}

	public void setPktno(int pktno) {
		this.pktno = pktno;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public Alarm[] getAlarmconfig() {
		return alarmconfig;
	}

	public void setAlarmconfig(Alarm[] alarmconfig) {
		this.alarmconfig = alarmconfig;
	}

	@Override
	public void reset() {
	}

	@Override
	public void updateStatsByDev(Devices curDev) {
		// The base update runs before the cast, so a curDev of another class throws
		// ClassCastException after the base fields have already been updated.
		super.updateStatsByDev(curDev);
		DevType15 newinfo = (DevType15) curDev;
		this.on = newinfo.isOn();
		this.pktno = newinfo.getPktno();
	}

	@Override
	public void updateExtaByDev(Devices dev) {
		this.setName(dev.getName());
		this.setPlace(dev.getPlace());
		DevType15 dev15 = (DevType15) dev;
		Alarm[] as = dev15.getAlarmconfig();
		// A null or empty source list leaves the current alarms in place instead of clearing them.
		if (as == null || as.length <= 0) {
		} else {
			// Each element goes through Alarm.clone into a new array, so the two devices never
			// share the array itself.
			Alarm[] cloneAs = new Alarm[as.length];
			for (int i = 0; i < as.length; i++) {
				cloneAs[i] = as[i].clone();
			}
			setAlarmconfig(cloneAs);
		}
	}

	@Override
	public Devices clone() {
		DevType15 dev = new DevType15();
		cloneBasicInfo(this, dev);
		dev.setOn(this.on);
		dev.setPktno(this.pktno);
		Alarm[] as = getAlarmconfig();
		if (as == null || as.length <= 0) {
		} else {
			Alarm[] cloneAs = new Alarm[as.length];
			for (int i = 0; i < as.length; i++) {
				cloneAs[i] = as[i].clone();
			}
			dev.setAlarmconfig(cloneAs);
		}
		return dev;
	}

	@Override
	public String toStatusString() {
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String strOn = App.mContext.getString(R.string.devices_cls_t_on);
		String strOff = App.mContext.getString(R.string.devices_cls_t_off);
		String str = "";
		if (isOn()) {
			str += "[ " + strOn + " ]";
		} else {
			str += "[ " + strOff + "] ";
		}
		return str;
	}
	
	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm = super.composeRealAttr();
		byte[] b_pktno = new byte[2];
		byte[] b_mask = new byte[1];
		byte[] b_power = new byte[1];
		ByteUtils.putUShort(b_pktno, pktno, 0);
		if(this.on){
			enBitInByte(0, b_mask);
			enBitInByte(0, b_power);
		}else{
			enBitInByte(0, b_mask);
			disBitInByte(1, b_power);
		}
		// Record order is base bytes, then counter, mask and power, the same order
		// decomposeRealAttr reads them back.
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_pktno);
		l.add(b_mask);
		l.add(b_power);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		super.decomposeRealAttr(typepower);
		byte[] b_pktno = new byte[2];
		byte[] b_mask = new byte[1];
		byte[] b_power = new byte[1];
		// A record shorter than 8 bytes leaves on and pktno as they were.
		if (typepower.length >= 8) {
			ByteUtils.copyArray(typepower, 4, b_pktno, 0, 2);
			ByteUtils.copyArray(typepower, 6, b_mask, 0, 1);
			ByteUtils.copyArray(typepower, 7, b_power, 0, 1);
			// On needs bit 0 set in both the mask byte and the power byte; either bit clear reads
			// as off.
			if(getBitInByte(0, b_mask) == 1 && getBitInByte(0, b_power) ==1){
				this.on = true;
			}else{
				this.on = false;
			}
			this.pktno = ByteUtils.getShort(b_pktno, 0);
		}
		return this;
	}

	@Override
	public void updateByWayNo(int wayNo) {
	}

	@Override
	public boolean getPowerByWay(int wayNo) {
		// Reports every way as off, whatever the on flag holds.
		return false;
	}
	
	@Override
	public void setupItemIcons(View view, final CallBackSet.OnWidgetItemClicked listener,final int pos,CallBackSet.OnViewVisibility visibility) {
		TextView tvOtherMsg = (TextView) view.findViewById(R.id.tvOtherMsg);
		if(on){
			tvOtherMsg.setText(R.string.dev_t15_apt_open);
		}else{
			tvOtherMsg.setText(R.string.dev_t15_apt_close);
		}
	}

	@Override
	public void setExtraFromInfo(Object extInfo) {
	}

	@Override
	public void getExtraInfo() {
	}
}
