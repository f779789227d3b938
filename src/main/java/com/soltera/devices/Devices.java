/*
 * Base model for a controllable device: it holds identity, user labels, network info and per-way
 * power states, and names the activity classes that show it. Identity strings are kept uppercase.
 * A device with an empty pid is reached directly over Wi-Fi; otherwise it sits under a parent
 * found through SynListDevs, and isOnline and isLanReachable both work through that parent.
 * Factory methods turn the first hex byte of an id (getObjByStr), or a 7-byte id plus attribute
 * bytes (getDevAttrById), into a concrete subclass, which then decodes its own attributes through
 * decomposeRealAttr. The bit helpers count bits from the most significant end.
 */
package com.soltera.devices;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.business.Lol;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.network.LanInfo;
import com.soltera.objects.App5FRowBase;
import com.soltera.objects.DevExtraInfo;
import com.soltera.objects.Power;
import com.soltera.params.Params;

import java.io.Serializable;

public abstract class Devices implements Serializable {
	private static final String TAG = "Devices";
	private static final long serialVersionUID = 1L;
	protected LanInfo laninfo;
	
	//自设置，或临时存储，不固化
	protected int iconID;
	protected int itemViewId;
	
	/**
	 * setId stores it uppercase, and getObjByStr reads its first two characters as a hex type
	 * number.
	 */
	@Expose protected String id = "";       //设备id，同时确定设备类型
	
	@Expose protected String pid = "";      //父设备（无线网络设备为空字串或null）
	@Expose protected String name = "";     //用户指定名字
	@Expose protected String place = "";    //用户指定位置
	@Expose protected int firmver = 0;
	@Expose protected int subtype = 0;      //设备子类型
	@Expose protected int type = 0;
	@Expose protected boolean online = false;
	@Expose protected DevExtraInfo netinfo;		//设备在无线AP中的网络描述
	
	/**
	 * Starts empty, so getWays returns 0 and updateByPowerClick needs the array filled first, for
	 * example by updateStatsByDev.
	 */
	@Expose protected Power[] power = new Power[0];        //0：a路，1：b路，。。。
	
	/**
	 * Kept apart from power.length; getWays reports the array length, not this value.
	 */
	protected int powerways = 1;
	protected int lanPort = 220;                            //设备的局域网端口号
	protected String typeDes = "";
	
	/**
	 * Activity classes that open this device's screens; subclasses may replace them, and
	 * cloneBasicInfo and updateBasicsByDev copy only the non-null ones.
	 */
	protected Class<?> ctrlClass = DevTAllSettingActivity.class;
	protected Class<?> infoClass = DevShowInfoActivity.class;
	protected Class<?> scheClass = DevNoScheduleActivity.class;
	protected Class<?> scenClass;
	protected Class<?> extInfoClass;
	protected Class<?> hisDataClass = App5FRowBase.class;

	/**
	 * Uppercases again on read, so an id written straight into the field, as Gson does, still
	 * comes back uppercase; null passes through.
	 */
	public String getId() {
		if(id!=null) return id.toUpperCase();
		else return id;
	}
	public void setId(String id) {
		if(id!=null) this.id = id.toUpperCase();
		else this.id = id;
	}
	public String getPid() {
		if(pid!=null) return pid.toUpperCase();
		else return pid;
	}
	public void setPid(String pid) {
		if(pid!=null) this.pid = pid.toUpperCase();
		else this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getFirmver() {
		return firmver;
	}

	public void setFirmver(int firmver) {
		this.firmver = firmver;
	}
	
	public int getSubtype() {
		return subtype;
	}
	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}
	/**
	 * Counts the entries of power, which can differ from powerways.
	 */
	public int getWays() {
		return power.length;
	}
	/**
	 * A Wi-Fi device counts as online when its own LAN link is up with a device key, or when the
	 * server channel is connected and the stored online flag is true. A sub-device counts as
	 * online only when its parent is found and online and its own flag is true, so the check
	 * recurses up through parents.
	 */
	public boolean isOnline() {
		boolean flagServON = false;			//连接到服务器
		boolean flagLanON = false;			//获得设备钥匙
		
		if(Params.netServices!=null && Params.netServices.getChannel()!=null && Params.netServices.getChannel().isConnected()) 
		{
			flagServON = true;
		}
		if(laninfo!=null && laninfo.getChannel()!=null && laninfo.getChannel().isConnected() && laninfo.getDevKey()!=null) 
		{
			flagLanON = true;
		}
		
		boolean isParentOnline = false;
		if(this.isWiFiDev()) 
		{
			if(flagLanON) isParentOnline = true;
			else if(flagServON && online) isParentOnline = true;
		}
		else 
		{
			Devices pa = this.getParent();
			if(pa!=null && pa.isOnline()) 
			{
				if(pa.isOnline()) 
				{
					if(online) isParentOnline = true;
				}
			}
		}
		
		return isParentOnline;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	public DevExtraInfo getNetinfo() {
		return netinfo;
	}
	public void setNetinfo(DevExtraInfo netinfo) {
		this.netinfo = netinfo;
	}	
	public LanInfo getLaninfo() {
		return laninfo;
	}
	public void setLaninfo(LanInfo laninfo) {
		this.laninfo = laninfo;
	}
	
	public Power[] getPower() {
		return power;
	}

	public void setPower(Power[] power) {
		this.power = power;
	}

	/**
	 * A blank or whitespace-only pid marks a top-level Wi-Fi device; getParent tests only for an
	 * empty pid, without trimming.
	 */
	public boolean isWiFiDev() {
		if(pid == null || pid.trim().length()<1) return true;
		else return false;
	}
	public boolean isCtrlCenter() {
		if(netinfo!=null && netinfo.isIscenter()) return true;
		return false;
	}
	
	public int getPowerways() {
		return powerways;
	}
	public void setPowerways(int powerways) {
		this.powerways = powerways;
	}
	
	public int getLanPort() {
		return lanPort;
	}
	public void setLanPort(int lanPort) {
		this.lanPort = lanPort;
	}
	public String getTypeDes() {
		return typeDes;
	}
	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}
	public int getIconID() {
		return iconID;
	}
	public void setIconID(int iconID) {
		this.iconID = iconID;
	}
	public int getItemViewId() {
		return itemViewId;
	}
	public Class<?> getCtrlClass() {
		return ctrlClass;
	}
	public void setCtrlClass(Class<?> ctrlClass) {
		this.ctrlClass = ctrlClass;
	}
	public Class<?> getInfoClass() {
		return infoClass;
	}
	public void setInfoClass(Class<?> infoClass) {
		this.infoClass = infoClass;
	}
	public Class<?> getScheClass() {
		return scheClass;
	}
	
	public void setScheClass(Class<?> scheClass) {
		this.scheClass = scheClass;
	}
	public Class<?> getScenClass() {
		return scenClass;
	}
	public void setScenClass(Class<?> scenClass) {
		this.scenClass = scenClass;
	}
	public Class<?> getExtInfoClass() {
		return extInfoClass;
	}
	public void setExtInfoClass(Class<?> extInfoClass) {
		this.extInfoClass = extInfoClass;
	}

	public Class<?> getHisDataClass() {
		return hisDataClass;
	}
	public void setHisDataClass(Class<?> hisDataClass) {
		this.hisDataClass = hisDataClass;
	}
	
	
	//外观显示接口
	public abstract void getExtraInfo();
	public abstract void setupItemIcons(View convertView, CallBackSet.OnWidgetItemClicked wCb, int pos, CallBackSet.OnViewVisibility vCb);  //参数：视图、点击回调、序号、可见性回调
	public abstract void updateByWayNo(int wayNo);
	public abstract void reset();
	public abstract String toStatusString();
	

	/**
	 * Reads the first two characters as a hex type number: "14AB..." gives 0x14 = 20 and a
	 * DevType14. Null, one-character or non-hex input falls back to type 0, a DevType00. Subtype
	 * is always passed as 0 here, so subtype-specific classes are never picked.
	 */
	public static Devices getObjByStr(String idstr) {
		String classId;
		Devices obj = null;
		int projId = 0;
		int subtype = 0;
		
		if(idstr==null || idstr.length()<=1) {
			return Devices.getObjById(projId, subtype);
		}
		else classId = idstr.substring(0, 2);

		try {
			projId = Integer.valueOf(classId, 16);
			obj = Devices.getObjById(projId, subtype);
			return obj;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Devices.getObjById(projId, subtype);
	}
	
	/**
	 * Copies identity, labels, flags, cloned netinfo and laninfo, type text, four screen classes
	 * and powerways from src into dt; src.id must not be null. Null strings or classes in src
	 * leave dt's values as they were. Power states, extInfoClass and hisDataClass are not copied.
	 */
	protected void cloneBasicInfo(Devices src, Devices dt) {
		dt.setId(src.id.substring(0));
		if(src.pid!=null) dt.setPid(src.pid);
		if(src.name!=null) dt.setName(src.name);
		if(src.place!=null) dt.setPlace(src.place);
		dt.setSubtype(src.subtype);
		dt.setFirmver(src.firmver);
		dt.setType(src.type);
		dt.setIconID(src.iconID);
		dt.setOnline(src.online);
		
		if(src.netinfo != null) dt.setNetinfo(src.netinfo.clone());
		if(src.laninfo != null) dt.setLaninfo(src.laninfo.clone());
		
		if(src.typeDes != null) dt.setTypeDes(src.typeDes);
		
		if(src.ctrlClass != null) dt.setCtrlClass(src.ctrlClass);
		if(src.infoClass != null) dt.setInfoClass(src.infoClass);
		if(src.scheClass != null) dt.setScheClass(src.scheClass);
		if(src.scenClass != null) dt.setScenClass(src.scenClass);
		
		dt.setPowerways(src.powerways);
	}

	/**
	 * Works like cloneBasicInfo on this object, but keeps laninfo and powerways and does take
	 * extInfoClass and hisDataClass; src.id must not be null.
	 */
	protected void updateBasicsByDev(Devices src) {
		this.setId(src.id.substring(0));
		if(src.pid!=null) this.setPid(src.pid);
		if(src.name!=null) this.setName(src.name);
		if(src.place!=null) this.setPlace(src.place);
		this.setSubtype(src.subtype);
		this.setFirmver(src.firmver);
		this.setType(src.type);
		this.setOnline(src.online);
		this.setIconID(src.iconID);
		
		if(src.netinfo != null) this.setNetinfo(src.netinfo.clone());
		
		if(src.typeDes != null) this.setTypeDes(src.typeDes);
		
		if(src.ctrlClass != null) this.setCtrlClass(src.ctrlClass);
		if(src.infoClass != null) this.setInfoClass(src.infoClass);
		if(src.scheClass != null) this.setScheClass(src.scheClass);
		if(src.scenClass != null) this.setScenClass(src.scenClass);
		if(src.extInfoClass != null) this.setExtInfoClass(src.extInfoClass);
		if(src.hisDataClass != null) this.setHisDataClass(src.hisDataClass);
	}
	
	/**
	 * Basics first, then power states copied into new Power objects.
	 */
	public void updateAllInfoByDev(Devices dev) {
		this.updateBasicsByDev(dev);
		this.updateStatsByDev(dev);
	}
	
	/**
	 * Returns this for an empty pid, otherwise whatever SynListDevs gives for pid; callers here
	 * check the result for null.
	 */
	public Devices getParent() {
		Devices parDev = null;
		if(pid==null || pid.length()<1) parDev = this;
		else parDev  = SynListDevs.getDevCloneById(pid);
		
		return parDev;
	}
	
	/**
	 * Tests the parent's LAN link, or this device's own link for a Wi-Fi device, the same way
	 * isOnline does.
	 */
	public boolean isLanReachable() {
		boolean isReachable = false;
		Devices pdev = getParent();
		if(pdev!=null) {
			LanInfo li = pdev.getLaninfo();
			if(li!=null && li.getChannel()!=null && li.getChannel().isConnected() && li.getDevKey()!=null) isReachable = true;
		}
		return isReachable;
	}

	public String printInfo() {
		String info;
		if(netinfo==null) {
			info = "id:"+this.id;
		}
		else {
			info = "id:"+this.id+",apmac:"+netinfo.getApmac()+",devip:"+netinfo.getDevip();
		}
		return info;
	}
	
	public String toJSON() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String json = gson.toJson(this);
		return json;
	}
	
	/**
	 * Expects the first 7 bytes to be the device id; they become a hex string looked up in
	 * SynListDevs, and DevType00 is used when nothing matches. The remaining bytes go to that
	 * object's decomposeRealAttr, whose return value is the result.
	 */
	public static Devices getDevAttrById(byte[] devInfo) {
		Devices d = null;
		byte[] idBytes = new byte[7];
		
		ByteUtils.copyArray(devInfo, 0, idBytes, 0, 7);
		String idStr = ByteUtils.getHexString(idBytes);
		
		d = SynListDevs.getDevCloneById(idStr);
		if(d==null) {
			Lol.i(TAG, "无法识别的设备类型,使用默认类型0！");
			d = new DevType00();
		}

		byte[] attr = ByteUtils.getSubArray(devInfo, 7, devInfo.length-7);
		d = d.decomposeRealAttr(attr);
		
		return d;
	}

	/**
	 * Toggles way 0 only; power must hold at least one entry.
	 */
	public void updateByPowerClick() {
		if(getPower()[0].isOn()) getPower()[0].setOn(false);
		else getPower()[0].setOn(true);
	}
	
	/**
	 * Rebuilds power from fresh Power objects holding each way number and on state, so later
	 * changes to dev do not reach this array. A null or empty array in dev leaves the current
	 * states untouched.
	 */
	public void updateStatsByDev(Devices dev) {
		Power ps[] = dev.getPower();
		if(ps==null || ps.length<1) return;
		power = new Power[ps.length];
		for(int i=0; i<ps.length; i++) {
			Power p = new Power();
			p.setWay(ps[i].getWay());
			p.setOn(ps[i].isOn());
			power[i] = p;
		}
	}
	
	/**
	 * Copies only the user labels, and copies nulls as well, unlike updateBasicsByDev.
	 */
	public void updateExtaByDev(Devices dev) {
		setName(dev.getName());
		setPlace(dev.getPlace());
	}
	
	@Override
	public abstract Devices clone();
	public abstract void convertDataToAttr();
	public abstract void convertAttrToData();
	public abstract byte[] composeRealAttr();
	public abstract Devices decomposeRealAttr(byte[] realAttr);
	public abstract boolean getPowerByWay(int wayNo);
	public abstract void setExtraFromInfo(Object info);
	
	@Override
	public String toString() {
		return name + "  " + "(" + place +")";
	}
	
	/**
	 * Maps a type number to a concrete subclass. Types 20 and 26 also look at subtype: 20 with
	 * subtype 2 gives DevType14S2, and 26 with 0x1012 gives DevType1AS12 while its other subtypes
	 * give DevTypeNo. Any number not listed, such as 25, also gives DevTypeNo.
	 */
	public static Devices getObjById(int projId, int subtype) {
		Devices obj;
		switch(projId) {
		case 0:
			obj = new DevType00();
			break;
		case 1:
			obj = new DevType01();
			break;
		case 2:
			obj = new DevType02();
			break;
		case 3:
			obj = new DevType03();
			break;
		case 4:
			obj = new DevType04();
			break;
		case 5:
			obj = new DevType05();
			break;
		case 6:
			obj = new DevType06();
			break;
		case 7:
			obj = new DevType07();
			break;
		case 8:
			obj = new DevType08();
			break;
		case 9:
			obj = new DevType09();
			break;
		case 10:
			obj = new DevType0A();
			break;
		case 11:
			obj = new DevType0B();
			break;
		case 12:
			obj = new DevType0C();
			break;
		case 13:
			obj = new DevType0D();
			break;				
		case 14:
			obj = new DevType0E();
			break;
		case 15:
			obj = new DevType0F();
			break;
		case 16:
			obj = new DevType10();
			break;
		case 17:
			obj = new DevType11();
			break;
		case 18:
			obj = new DevType12();
			break;
		case 19:
			obj = new DevType13();
			break;
		case 20:
			switch(subtype) {
			case 2:
				obj = new DevType14S2();
				break;
			default:
				obj = new DevType14();
				break;
			}
			break;
		case 21:
			obj = new DevType15();
			break;
		case 22:
			obj = new DevType16();
			break;
		case 23:
			obj = new DevType17();
			break;
		case 24:
			obj = new DevType18();
			break;
		case 26:
			switch(subtype) {
			case 0x1012:
				obj = new DevType1AS12();
				break;
			default:
				obj = new DevTypeNo();
				break;
			}
			break;
		case 255:
			obj = new DevTypeFF();
			break;
		default:
			obj = new DevTypeNo();
			break;
		}
		return obj;
	}
	
	/**
	 * Sets one bit of bits[0], counting from the top: bitNo 0 sets 0x80 and bitNo 2 sets 0x20.
	 * Other bytes are never touched.
	 */
	public void enBitInByte(int bitNo, byte[] bits) { 
		byte pos = (byte) (1 << (7 - bitNo)); 
		bits[0] |= pos; 
	} 

	/**
	 * Clears the bit that enBitInByte sets and leaves the rest of bits[0] as it was.
	 */
	public void disBitInByte(int bitNo, byte[] bits) { 
		byte pos = (byte) (1 << (7 - bitNo)); 
		byte mask = (byte) (~pos); 
		bits[0] &= mask; 
	}
	
	/**
	 * Unlike the two methods above, spans the whole array: bitNo 9 reads byte 1 with mask 128>>1 =
	 * 64. A bitNo at or beyond the array's bit count returns 0.
	 */
	public int getBitInByte(int bitNo, byte[] bits) {
		if(bitNo>=bits.length*8) return 0;
		int segNo = bitNo/8;
		int realNo = bitNo%8;
		// 位序从最高位开始计数，结果为0或1
		return ((128>>realNo)&bits[segNo])/(128>>realNo);
	}
	
	/**
	 * Counts the set bits among the low 8; for b = 0x05 the loop finds bits 0 and 2 and returns 2.
	 */
	public int countBitsInByte(byte b) {
		int count = 0;
		for (int i = 0; i < 8; i++) {
		    if((b&(1<<i)) != 0){
		        count ++;
		    } 
		}
		return count;		
	}

}
