/*
 * Represents a camera entry identified by serial number, password and user name rather than by a
 * byte record. Its online state comes from pppStat, a string resource id. isOnline compares it
 * with the online status string, and setupItemIcons shows it as the row text. clone,
 * updateStatsByDev and updateExtaByDev move credentials between instances. updateExtaByDev also
 * raises event 102 on Params.observableEvents with the new serial number. The byte encode and
 * decode methods do nothing.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.example.camcorder2.CameraVideoActivity;
import com.google.gson.annotations.Expose;
import com.soltera.app.App;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoFFActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.params.Params;

public class DevTypeFF extends Devices {
	
	private static final long serialVersionUID = 1L;
	public static final byte devType = -1;
	@Expose
	protected String sn, pwd;
	@Expose
	protected String usr = "admin";
	/**
	 * Holds a string resource id, not a status code, and starts as the not-online message.
	 */
	protected int pppStat = R.string.device_not_on_line;
	
	public DevTypeFF(){
		type = 0xff;
		typeDes = App.mContext.getString(R.string.devices_type_str_tff);
		iconID =  R.drawable.device_camera;
		itemViewId = 0;
		ctrlClass = CameraVideoActivity.class;
		infoClass = DevShowInfoFFActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}

	/**
	 * Sets only name, credentials and status. Unlike the no-arg constructor, it leaves typeDes,
	 * icon, view id and activity classes at their field defaults.
	 */
	public DevTypeFF( String name, String sn, String pwd ){
		type = 0xff;
		this.name = name;
		this.sn = sn;
		this.pwd = pwd;
		this.usr = "admin";
		this.pppStat = R.string.device_not_on_line;
	}
	
	@Override
	public boolean isOnline(){
		// Online is judged from pppStat alone, not from the online field that reset clears.
		return pppStat == R.string.pppp_status_online;
	}
	
	
	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUsr() {
		return usr;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	public int getPppStat() {
		return pppStat;
	}

	public void setPppStat(int pppStat) {
		this.pppStat = pppStat;
	}
	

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
		// Skips the loop when power is null; otherwise it switches every entry off.
		if( power!= null ) for (int i = 0; i < power.length; i++) {
			power[i].setOn( false );
		}
	}

	@Override
	public void updateStatsByDev( Devices dev ){
		// Copies only sn and pwd and does not call the superclass. A non-DevTypeFF argument throws
		// ClassCastException.
		DevTypeFF tFF = (DevTypeFF)dev;
		this.sn  = tFF.getSn();
		this.pwd = tFF.getPwd();
	}
	
	@Override
	public void updateExtaByDev( Devices dev){
		setName( dev.getName() );
		setPlace( dev.getPlace() );
		
		DevTypeFF nff = (DevTypeFF)dev;
		setSn( nff.getSn() );
		setPwd( nff.getPwd());
		setUsr( nff.getUsr() );
		// Fires after all the setters, so the event carries the new serial number.
		Params.observableEvents.setEventNo( 102, sn ); 
	}
	
	@Override
	public Devices clone( ){
		DevTypeFF dt = new DevTypeFF();
		cloneBasicInfo(this, dt);
		dt.setPppStat( pppStat );
		// The null guards keep the clone's own defaults. For example, a null usr leaves the clone
		// with "admin".
		if( sn!= null ) dt.setSn( sn);
		if( usr != null ) dt.setUsr( usr);
		if( pwd != null ) dt.setPwd( pwd);
		return dt;
	}
	
	@Override
	public void updateByWayNo(int ndx) {
		
	}

	@Override
	public void setupItemIcons(View contentView, CallBackSet.OnWidgetItemClicked listener,int index, CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView)contentView.findViewById(R.id.list_item_entry_dev_24g_online);
		if (isOnline()) 
			online.setImageResource(R.drawable.ic_blue_connection);
		else{
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
		TextView tvOtherMsg = (TextView)contentView.findViewById(R.id.tvOtherMsg);
		// setText with an int looks up a resource, so pppStat must hold a valid string id.
		tvOtherMsg.setText( pppStat );
	}
	
	@Override
	public void setExtraFromInfo(Object extInfo) {
		
	}

	@Override
	public void getExtraInfo() {
		
	}
	@Override
	public String toStatusString() {
		String result = "";
		
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		// 构成字节数组
		return new byte[0];
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		return this;
	}

	@Override
	public void convertDataToAttr() {
		
	}

	@Override
	public void convertAttrToData() {
		
	}

}
