/*
 * Models a sensor (device type 22) whose state is an on flag and a packet counter, using the same
 * record layout and copy rules as DevType15 but with no alarm list. The flag is shown in the list
 * row as either a warning or a normal text.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT16SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import java.util.ArrayList;

public class DevType16 extends Devices4Bytes {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 22;

	protected int pktno = 0;
	protected boolean on = false;

	public DevType16() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t16);
		iconID = R.drawable.device_gas_sensor;
		itemViewId = 6;
		ctrlClass = DevT16SettingActivity.class;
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

	@Override
	public void reset() {
	}

	@Override
	public void updateStatsByDev(Devices curDev) {
		// The base update runs first, so a curDev of another class throws only after the base
		// fields are copied.
		super.updateStatsByDev(curDev);
		DevType16 newinfo = (DevType16) curDev;
		this.on = newinfo.isOn();
		this.pktno = newinfo.getPktno();
	}

	@Override
	public Devices clone() {
		// The copy carries the base info, on and pktno; this class holds no other state to copy.
		DevType16 dev = new DevType16();
		cloneBasicInfo(this, dev);
		dev.setOn(this.on);
		dev.setPktno(this.pktno);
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
		// Counter, mask and power follow the base bytes in the order decomposeRealAttr reads them.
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
		// Needs at least 8 bytes: counter at 4 and 5, mask at 6, power at 7; shorter input leaves
		// on and pktno unchanged.
		if (typepower.length >= 8) {
			ByteUtils.copyArray(typepower, 4, b_pktno, 0, 2);
			ByteUtils.copyArray(typepower, 6, b_mask, 0, 1);
			ByteUtils.copyArray(typepower, 7, b_power, 0, 1);
			// Both bit 0 of mask and bit 0 of power must be set for on; any other combination
			// reads as off.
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
		return false;
	}
	
	@Override
	public void setupItemIcons(View view, final CallBackSet.OnWidgetItemClicked listener,final int pos,CallBackSet.OnViewVisibility visibility) {
		TextView tvOtherMsg = (TextView) view.findViewById(R.id.tvOtherMsg);
		// True shows the warning text and false the normal text; listener and pos are not used, so
		// the row gets no power control.
		if(on){
			tvOtherMsg.setText(R.string.dev_t16_apt_warn);
		}else{
			tvOtherMsg.setText(R.string.dev_t16_apt_norm);
		}
	}

	@Override
	public void setExtraFromInfo(Object extInfo) {
	}

	@Override
	public void getExtraInfo() {
	}
}
