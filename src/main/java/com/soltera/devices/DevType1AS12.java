/*
 * Models device type code 26, which adds a packet number and a status value to the base
 * Devices4Bytes attributes. Both start at -1, return to -1 on reset, and are copied by clone and
 * updateStatsByDev. In the byte record they follow the base bytes as two 2-byte unsigned shorts.
 * composeRealAttr writes them, and decomposeRealAttr reads them back from offsets 4 and 6.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT1AS12SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import java.util.ArrayList;

public class DevType1AS12 extends Devices4Bytes {
	
	private static final long serialVersionUID = 1L;
	public static final byte devType = 26;//0x1a;
	/**
	 * Holds -1 before any record has been decoded and again after reset.
	 */
	protected int pktno = -1;
	protected int stat = -1;

	public DevType1AS12(){
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t1a);
		iconID =  R.drawable.device_arlming;
		itemViewId = 6;
		ctrlClass = DevT1AS12SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}

	public int getPktno() {
		return pktno;
	}

	public void setPktno(int pktno) {
		this.pktno = pktno;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	/**
	 * 
	 * 功    能： 重置设备状态
	 */
	@Override
	public void reset(){
		pktno = -1;
		stat  = -1;
	}

	@Override
	public void updateStatsByDev( Devices dev ){
		super.updateStatsByDev(dev);
		// The superclass copies the base stats first. If dev is not a DevType1AS12, this cast
		// throws ClassCastException.
		DevType1AS12 other = (DevType1AS12)dev;
		pktno = other.getPktno();
		stat = other.getStat();
	}
	
	@Override
	public boolean getPowerByWay(int ndx) {
		return false;
	}
	
	@Override
	public Devices clone( ){
		DevType1AS12 dt = new DevType1AS12();
		cloneBasicInfo(this, dt);
		// Copies both type-specific values, so the clone keeps the last decoded packet number and
		// status.
		dt.setStat(stat);
		dt.setPktno(pktno);

		return dt;
	}
	
	@Override
	public void updateByWayNo(int ndx) {
		
	}

	@Override
	public void setupItemIcons(View contentView, CallBackSet.OnWidgetItemClicked listener,int index, CallBackSet.OnViewVisibility listAdapter) {
		TextView tvOtherMsg = (TextView)contentView.findViewById(R.id.tvOtherMsg);
		tvOtherMsg.setVisibility(View.GONE);
	}
	
	@Override
	public void setExtraFromInfo(Object extInfo) {
		
	}

	@Override
	public void getExtraInfo() {
		
	}
	/**
	 * Always returns an empty string.
	 */
	@Override
	public String toStatusString() {
		String result = "";
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		// 构成字节数组
		byte[] b_typefirm = super.composeRealAttr();
		// Each value gets 2 bytes, so the record is the base bytes plus 4.
		byte[] b_pktno = new byte[2];
		byte[] b_stat  = new byte[2];

		ByteUtils.putUShort(  b_pktno, pktno, 0 );
		ByteUtils.putUShort(  b_stat,  stat, 0 );
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_pktno);
		l.add(b_stat);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		super.decomposeRealAttr( devInfo );
		byte[] b_pktno = new byte[2];
		byte[] b_stat = new byte[2];
		// For input shorter than 8 bytes, the base fields are still decoded above, but pktno and
		// stat keep their previous values.
		if( devInfo.length < 8 ) return this;

		// Bytes 4-5 hold the packet number and bytes 6-7 the status, with the base part in the
		// first 4 bytes. An 8-byte input therefore yields both values.
		ByteUtils.copyArray(devInfo, 4, b_pktno, 0, 2);
		ByteUtils.copyArray(devInfo, 6, b_stat, 0, 2);
		pktno = ByteUtils.getUShort(b_pktno, 0);
		stat = ByteUtils.getUShort(b_stat, 0);
		
		return this;
	}

}
