/*
 * Stands for a device with type code 0, shown with an empty icon and opening the general settings
 * activity. It adds nothing to the Devices4Bytes record, so updateStatsByDev, composeRealAttr and
 * decomposeRealAttr defer to the superclass. Its list row shows only an online or offline icon,
 * and drawing an offline row also clears the online flag through reset.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import java.util.ArrayList;

public class DevTypeNo extends Devices4Bytes {
	
	private static final long serialVersionUID = 1L;
	public static final byte devType = 0;

	public DevTypeNo(){
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_txx);
		iconID =  R.drawable.device_empty;
		itemViewId = 0;
		ctrlClass = DevTAllSettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}
	/**
	 * 
	 * 功    能： 重置设备状态
	 */
	@Override
	public void reset(){
		online = false;
	}
	
	@Override
	public void updateStatsByDev( Devices dev ){
		super.updateStatsByDev(dev);
	}
	

	/**
	 * Every channel reads as off for any index.
	 */
	@Override
	public boolean getPowerByWay(int ndx) {
		return false;
	}
	
	/**
	 * Copies only the base fields, since this type has none of its own.
	 */
	@Override
	public Devices clone( ){
		DevTypeNo dt = new DevTypeNo();
		cloneBasicInfo(this, dt);
		return dt;
	}
	
	@Override
	public void updateByWayNo(int ndx) {
		
	}

	@Override
	public void setupItemIcons(View contentView, CallBackSet.OnWidgetItemClicked listener,int index, CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView)contentView.findViewById(R.id.list_item_entry_dev_24g_online);
		// Leaves tvOtherMsg untouched, so that view keeps whatever state the row layout gives it.
		if( isOnline() ) online.setImageResource(R.drawable.ic_blue_connection);
		else{
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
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
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower) {
		super.decomposeRealAttr(typepower);
		return this;
	}

}
