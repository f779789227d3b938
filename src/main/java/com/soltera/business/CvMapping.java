/*
 * Maps device types to list-item layouts and feature flags, and maps exception codes to string
 * resources. Layouts are looked up by using the device type as an index into resArray, and the
 * favourites and control checks test the type against fixed code lists. When the class loads, the
 * exception code and resource pairs are built once into ExcepStrList, which getResIdByIdx then
 * searches. getExcepMapList builds a new list on every call, so changes a caller makes to its
 * return value never reach ExcepStrList.
 */
package com.soltera.business;

import com.talmelix.activity.R;

import java.util.ArrayList;

public class CvMapping {

	//资源定义参数
	private static ArrayList<CvInxResID> ExcepStrList = getExcepMapList();
	

	//界面资源定义参数
	public static int[] resArray = new int[] {
			R.layout.item_device_unit_t08,
			R.layout.item_device_unit_t04,
			R.layout.item_device_unit_t06,
			R.layout.item_device_unit_t05,
			R.layout.item_device_unit_t10,
			R.layout.item_device_unit_t11,
			R.layout.item_device_unit_t15,
			R.layout.item_device_unit
	};
	/**
	 * The device type is the position in resArray: type 0 gets item_device_unit_t08, type 3 gets
	 * item_device_unit_t05 and type 7 gets the generic item_device_unit. Any type outside 0..7,
	 * such as 8 or -1, falls back to item_device_unit_t08. Reordering resArray changes the layout
	 * of every later type.
	 */
	public static int getItemResById(int devType) {
		int resId = R.layout.item_device_unit_t08;
		if (devType>=0 && devType < resArray.length) {
			resId = resArray[devType];
		}
		return resId;
	}
	
	//判断设备是否可以加入收藏夹
	public static boolean ShoudNotInFavor(int devType) {
		// True for types 8, 9, 14 and 24; every other type, unknown ones included, may join
		// favourites.
		return Utils.isInIntArray(devType, new int[] {8, 9, 14, 24});
	}

	//应该屏蔽掉的设备，仅列表显示
	public static boolean isNotCtrledDev(int devType) {
		// Holds every type that ShoudNotInFavor rejects plus 21, 22 and 255, so a device left out
		// of control is also kept out of favourites; keep both lists in step when adding a type.
		return Utils.isInIntArray(devType, new int[] {8, 9, 14, 21, 22, 24, 255});
	}
	
	

	//异常编号和要统一生成的字符串
	public static ArrayList<CvInxResID> getExcepMapList() {
		// Codes are grouped by hundreds and have gaps: 3, 4, 11 to 100 and 113 to 200 have no
		// entry and resolve to the fallback in getResIdByIdx.
		ArrayList<CvInxResID> excepList = new ArrayList<CvInxResID>();
		
		excepList.add(new CvInxResID(0, R.string.exp_code_no000));
		excepList.add(new CvInxResID(1, R.string.exp_code_no001));
		excepList.add(new CvInxResID(2, R.string.exp_code_no002));
		excepList.add(new CvInxResID(5, R.string.exp_code_no005));
		excepList.add(new CvInxResID(6, R.string.exp_code_no006));
		excepList.add(new CvInxResID(7, R.string.exp_code_no007));
		excepList.add(new CvInxResID(8, R.string.exp_code_no008));
		excepList.add(new CvInxResID(9, R.string.exp_code_no009));
		excepList.add(new CvInxResID(10,R.string.exp_code_no010));
		
		excepList.add(new CvInxResID(101, R.string.exp_code_no101));
		excepList.add(new CvInxResID(102, R.string.exp_code_no102));
		excepList.add(new CvInxResID(103, R.string.exp_code_no103));
		excepList.add(new CvInxResID(104, R.string.exp_code_no104));
		excepList.add(new CvInxResID(105, R.string.exp_code_no105));
		excepList.add(new CvInxResID(106, R.string.exp_code_no106));
		excepList.add(new CvInxResID(107, R.string.exp_code_no107));
		excepList.add(new CvInxResID(108, R.string.exp_code_no108));
		excepList.add(new CvInxResID(109, R.string.exp_code_no109));
		excepList.add(new CvInxResID(110, R.string.exp_code_no110));
		excepList.add(new CvInxResID(111, R.string.exp_code_no111));
		excepList.add(new CvInxResID(112, R.string.exp_code_no112));

		excepList.add(new CvInxResID(201, R.string.exp_code_no201));

		excepList.add(new CvInxResID(414, R.string.exp_code_no414));

		excepList.add(new CvInxResID(501, R.string.exp_code_no501));
		excepList.add(new CvInxResID(502, R.string.exp_code_no502));
		excepList.add(new CvInxResID(503, R.string.exp_code_no503));
		excepList.add(new CvInxResID(504, R.string.exp_code_no504));
		excepList.add(new CvInxResID(505, R.string.exp_code_no505));
		excepList.add(new CvInxResID(506, R.string.exp_code_no506));
		excepList.add(new CvInxResID(507, R.string.exp_code_no507));
		excepList.add(new CvInxResID(508, R.string.exp_code_no508));
		excepList.add(new CvInxResID(509, R.string.exp_code_no509));
		excepList.add(new CvInxResID(510, R.string.exp_code_no510));
		excepList.add(new CvInxResID(511, R.string.exp_code_no511));
		excepList.add(new CvInxResID(512, R.string.exp_code_no512));
		excepList.add(new CvInxResID(513, R.string.exp_code_no513));
		excepList.add(new CvInxResID(514, R.string.exp_code_no514));
		excepList.add(new CvInxResID(515, R.string.exp_code_no515));
		excepList.add(new CvInxResID(516, R.string.exp_code_no516));

		excepList.add(new CvInxResID(601, R.string.exp_code_no601));
		excepList.add(new CvInxResID(602, R.string.exp_code_no602));
		excepList.add(new CvInxResID(603, R.string.exp_code_no603));
		excepList.add(new CvInxResID(604, R.string.exp_code_no604));
		excepList.add(new CvInxResID(605, R.string.exp_code_no605));
		excepList.add(new CvInxResID(606, R.string.exp_code_no606));
		excepList.add(new CvInxResID(607, R.string.exp_code_no607));
		excepList.add(new CvInxResID(608, R.string.exp_code_no608));
		excepList.add(new CvInxResID(609, R.string.exp_code_no609));
		excepList.add(new CvInxResID(610, R.string.exp_code_no610));
		excepList.add(new CvInxResID(611, R.string.exp_code_no611));
		excepList.add(new CvInxResID(612, R.string.exp_code_no612));
		excepList.add(new CvInxResID(613, R.string.exp_code_no613));
		excepList.add(new CvInxResID(614, R.string.exp_code_no614));
		excepList.add(new CvInxResID(615, R.string.exp_code_no615));
		excepList.add(new CvInxResID(616, R.string.exp_code_no616));
		excepList.add(new CvInxResID(617, R.string.exp_code_no617));
		excepList.add(new CvInxResID(618, R.string.exp_code_no618));
		excepList.add(new CvInxResID(619, R.string.exp_code_no619));
		excepList.add(new CvInxResID(620, R.string.exp_code_no620));
		excepList.add(new CvInxResID(621, R.string.exp_code_no621));
		excepList.add(new CvInxResID(622, R.string.exp_code_no622));
		excepList.add(new CvInxResID(623, R.string.exp_code_no623));
		excepList.add(new CvInxResID(624, R.string.exp_code_no624));
		excepList.add(new CvInxResID(625, R.string.exp_code_no625));
		excepList.add(new CvInxResID(626, R.string.exp_code_no626));
		excepList.add(new CvInxResID(627, R.string.exp_code_no627));

		excepList.add(new CvInxResID(700, R.string.exp_code_no700));

		excepList.add(new CvInxResID(701, R.string.exp_code_no701));

		excepList.add(new CvInxResID(999, R.string.exp_code_no999));

		return excepList;
	}
	
	
	/** 
	 * 根据传入的编号返回String资源编号
	 * @param index
	 * @return String资源编号
	 */
	public static int getResIdByIdx(int index) {
		// Returned when no entry matches, so an unknown code such as 3 shows the text of code 6.
		int result = R.string.exp_code_no006;
		// Linear scan that stops at the first match, so if a code appears twice its earlier entry
		// wins; 414 returns exp_code_no414.
		for (int i=0; i < ExcepStrList.size(); i++) {
			if (ExcepStrList.get(i).index==index) {
				result = ExcepStrList.get(i).resId;
				break;
			}
		}
		return result;
	}
	
	
	
	/**
	 * Public mutable pair; ExcepStrList keeps these same instances, so changing a field changes
	 * later lookups.
	 */
	public static class CvInxResID {
		public int index;
		public int resId;
		
		public CvInxResID(int index, int resId) {
			this.index = index;
			this.resId = resId;
		}
	}

}
