/*
 * Describes the device with type code 24 for the device list. The constructor fixes its type code,
 * label, repeater icon, and the settings, info and no-schedule activities it opens. Its byte
 * record is only the base Devices4Bytes attributes, so composeRealAttr and decomposeRealAttr pass
 * straight through to the superclass. The online state picks the list icon, and drawing an offline
 * row also clears the online flag through reset.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT18SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import java.util.ArrayList;

public class DevType18 extends Devices4Bytes {
	
	private static final long serialVersionUID = 1L;
	public static final byte devType = 24;

	public DevType18(){
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t18);
		iconID =  R.drawable.device_repeater;
		itemViewId = 0;
		ctrlClass = DevT18SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}

	/**
	 * Reports every channel as off for any index, because this type keeps no per-channel power
	 * state.
	 */
	@Override
	public boolean getPowerByWay(int ndx) {
		return false;
	}
	/**
	 * 
	 * 功    能： 重置设备状态
	 */
	@Override
	public void reset(){
		online = false;
	}
	
	/**
	 * Copies only the base fields through cloneBasicInfo, since this type has no fields of its own
	 * to carry over.
	 */
	@Override
	public Devices clone( ){
		DevType18 dt = new DevType18();
		cloneBasicInfo(this, dt);
		return dt;
	}
	
	
	
	
	@Override
	public void setupItemIcons(View contentView, CallBackSet.OnWidgetItemClicked listener,int index, CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView)contentView.findViewById(R.id.list_item_entry_dev_24g_online);
		// When offline, the row shows the disconnected icon and reset() sets online to false, so
		// drawing the row also changes device state.
		if (isOnline()) 
			online.setImageResource(R.drawable.ic_blue_connection);
		else{
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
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
	 * Always returns an empty string, so this type adds no status text.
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
		// The list holds one element, the superclass bytes, so the result carries nothing beyond
		// the base attributes.
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		super.decomposeRealAttr( devInfo );
		return this;
	}

	@Override
	public void convertDataToAttr() {
		
	}

	@Override
	public void convertAttrToData() {
		
	}

	@Override
	public void updateByWayNo(int ndx) {
		
	}

}
