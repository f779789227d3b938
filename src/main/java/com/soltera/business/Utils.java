/*
 * Collects static helpers for the app: sorting and finding devices, checking network, Wi-Fi and
 * SIM state, looking up the user's ISP and picking a server, showing toasts and dialogs, and
 * building time ranges for history queries. getMyIspInfo calls getIspInfo, which fetches a remote
 * IP record over HTTP, reads it through readData and maps it with Gson; the resulting ISP id is
 * what getServerFromList compares servers against. getServerFromList keeps its rotation cursor in
 * the shared Params.isSameIsp and Params.svrListIdx, so every caller moves one cursor. The time
 * helpers produce yyyy-MM-dd HH:mm:ss strings whose types 0 to 3 match getQueryType and
 * getDateNextShortStrByType.
 */
package com.soltera.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.activity.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.soltera.app.App;
import com.soltera.devices.Devices;
import com.soltera.objects.IspInfo;
import com.soltera.objects.IspMapping;
import com.soltera.objects.ServerInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5E;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Utils {

	/**
	 * Log tag for most Lol calls in this class; readData logs under its own tag.
	 */
	private static String TAG = Utils.class.getSimpleName();

	// 按位置排序
	public static Comparator compByLocation = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Orders by getPlace() ignoring case, so places that differ only in case compare as 0;
			// elements must be Devices or the casts throw ClassCastException.
			int i = 0;
			Devices d1 = (Devices) o1;
			Devices d2 = (Devices) o2;
			if (d1.getPlace().compareToIgnoreCase(d2.getPlace()) > 0) {
				i = 1;
			} else if (d1.getPlace().compareToIgnoreCase(d2.getPlace()) < 0) {
				i = -1;
			}
			return i;
		}
	};

	// 按类型排序
	public static Comparator compByType = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			// Ascending by numeric getType(); equal types give 0, so a stable sort such as
			// Collections.sort keeps their existing order.
			int i = 0;
			Devices d1 = (Devices) o1;
			Devices d2 = (Devices) o2;
			if (d1.getType() > d2.getType()) {
				i = 1;
			} else if (d1.getType() != d2.getType() && d1.getType() < d2.getType()) {
				i = -1;
			}
			return i;
		}
	};

	public Utils() {
	}

	/**
	 * 网络是否已连接
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean CheckNetworkState(Context mContext) {
		// Stays false unless an active network reports both isConnected() and the CONNECTED state;
		// any exception thrown while asking also leaves it false.
		boolean connected = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
				}
			}
		} catch (Exception e) {
		}
		return connected;
	}

	public static boolean isWiFiActive(Context mContext) {
		// Looks only at the type of the active network, not whether it is connected; no active
		// network gives false.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileActive(Context mContext) {
		// Same test as isWiFiActive but for the mobile type; no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 手机网络是否开启状态
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean isMobileEnabled(Context mContext) {
		boolean isMobileEnabled = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Reads getMobileDataEnabled through reflection on the manager's runtime class; any
		// failure there falls through to the settings lookup below.
		try {
			@SuppressWarnings("rawtypes")
			Class cmClass = Class.forName(cm.getClass().getName());
			@SuppressWarnings("unchecked")
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			isMobileEnabled = (Boolean) method.invoke(cm);

		} catch (Exception e) {

			// The fallback reads the mobile_data setting, from Settings.Global on API 17 and above
			// and from Settings.Secure below; a missing key defaults to 0, which counts as
			// disabled.
			if (Build.VERSION.SDK_INT >= 17) {// 这是判断android系统版本大于
				if (Settings.Global.getInt(mContext.getContentResolver(),
						"mobile_data", 0) == 1) {
					isMobileEnabled = true;
				} else {
					isMobileEnabled = false;
				}
			} else {

				if (Settings.Secure.getInt(mContext.getContentResolver(),
						"mobile_data", 0) == 1) {
					isMobileEnabled = true;
				} else {
					isMobileEnabled = false;
				}
			}
		}

		return isMobileEnabled;
	}

	/**
	 * 是否没有SIM卡
	 *
	 * @param mContext
	 * @return
	 */
	public static boolean isSimAbsent(Context mContext) {
		boolean res = false;
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = mTelephonyManager.getSimState();
		// Only SIM_STATE_ABSENT returns true; every other state, including states not listed,
		// returns false, so an unknown or locked card counts as present.
		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				res = true;
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				res = false;
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				res = false;
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				res = false;
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				res = false;
				break;
			case TelephonyManager.SIM_STATE_READY:
				res = false;
				break;

		}
		return res;
	}

	// 获取服务器ip地址
	public static ServerInfo getServerFromList(int myispID,
											   List<ServerInfo> slist) {
		// This blank ServerInfo is what comes back when slist is null or when neither list can
		// hand out a server.
		ServerInfo result = new ServerInfo();
		if (slist != null) {
			// Each server goes into exactly one list, by whether its ISP id equals myispID.
			ArrayList<ServerInfo> sameList = new ArrayList<ServerInfo>();
			ArrayList<ServerInfo> otherList = new ArrayList<ServerInfo>();
			int lsize = slist.size();
			for (int i = 0; i < lsize; i++) {
				ServerInfo si = slist.get(i);
				if (myispID == si.getIsp()) {
					sameList.add(si);
				}

				if (myispID != si.getIsp()) {
					otherList.add(si);
				}
			}
			// Params.isSameIsp and Params.svrListIdx act as a cursor kept across calls: same-ISP
			// servers are served first, then the others, then back again. Example with two
			// same-ISP servers and one other, starting at true and 0: calls return same[0] and
			// same[1]; on the third call index 2 runs past the same list, flips to the other list
			// within that call, returns other[0] and resets to true and 0.
			if (Params.isSameIsp) {
				int sameSize = sameList.size();
				// Running off the end hands out nothing here; it resets the index and flips the
				// flag so the block below serves this same call.
				if (Params.svrListIdx >= sameSize) {
					Params.svrListIdx = 0;
					Params.isSameIsp = !Params.isSameIsp;
				} else {
					result = sameList.get(Params.svrListIdx);
					Lol.e(TAG, "返回与用户相同的运营商服务器的IP地址+++" + result.getIp());
					Params.svrListIdx++;
				}
			}

			if (!Params.isSameIsp) {
				int otherSize = otherList.size();
				// When the other list is exhausted the cursor flips back to same-ISP without
				// picking a server; with both lists empty the flag flips twice, ends where it
				// began, and the blank result is returned.
				if (Params.svrListIdx >= otherSize) {
					Params.svrListIdx = 0;
					Params.isSameIsp = !Params.isSameIsp;
				} else {
					result = otherList.get(Params.svrListIdx);
					Lol.e(TAG, "返回与用户不同的运营商服务器的IP地址---" + result.getIp());
					Params.svrListIdx++;
					// The wrap happens right after the last other-ISP server is handed out, so the
					// next call begins at the same-ISP list.
					if (Params.svrListIdx == otherSize) {
						Params.svrListIdx = 0;
						Params.isSameIsp = !Params.isSameIsp;
					}
				}
			}

		}
		return result;
	}

	/**
	 * 获取当前用户IP信息
	 *
	 * @param userip
	 * @return
	 */
	public static IspMapping getMyIspInfo(String userip) {
		IspInfo ispInfo = getIspInfo(userip);
		IspMapping mapping;
		// A null lookup, from a short address or an HTTP or parse failure, yields a default
		// IspMapping.
		if (ispInfo == null) {
			Lol.e(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			Lol.e(TAG, "ispInfo==null");
			mapping = new IspMapping();
		} else {
			IspInfo.Data ispdata = ispInfo.getData();
			// By Java precedence this reads (ispInfo != null && code == 1) || ispdata == null, so
			// a code of 1 or missing data also gives the default mapping; otherwise isp_id and isp
			// build it.
			if (ispInfo != null && ispInfo.getCode() == 1 || ispdata == null) {
				Lol.e(TAG, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				Lol.e(TAG, "ispInfo==null||ispdata==null");
				mapping = new IspMapping();
			} else {
				mapping = new IspMapping(ispdata.isp_id, ispdata.isp);
			}
		}
		return mapping;
	}

	/**
	 * 获取ip地址信息
	 *
	 * @param ip ip地址
	 * @return 成功时返回IspInfo对象，失败时返回null
	 */
	public static IspInfo getIspInfo(String ip) {
		IspInfo ispInfo = null;
		// Gson fills only IspInfo fields marked with @Expose; pretty printing matters only when
		// writing JSON.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		// Strings under 7 characters are rejected before any network access; 7 is the length of
		// the shortest dotted IPv4 form such as 1.2.3.4.
		if (ip.length() < 7) {
			Lol.i(TAG, "要解析的地址格式无效！");
			return null;
		}

		HttpURLConnection conn = null;
		try {
			URL url = new URL("http://ip.taobao.com/service/getIpInfo.php?ip="
					+ ip);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				// The reply body is decoded as GBK before being parsed.
				String result = readData(inStream, "GBK");
				conn.disconnect();
				Lol.i(TAG, "解析结果：" + result);
				ispInfo = gson.fromJson(result, IspInfo.class);
				if (ispInfo == null) {
					return null;
				}
			} else {
				// A non-200 status is thrown and then caught by the RuntimeException handler
				// below, so the caller gets null rather than an exception.
				throw new RuntimeException("请求url失败");
			}

		} catch (MalformedURLException e) {
			Lol.i(TAG, "MalformedURLException");
		} catch (JsonSyntaxException e) {
			Lol.i(TAG, "JsonSyntaxException");
		} catch (RuntimeException e) {
			Lol.i(TAG, "RuntimeException");
		} catch (IOException e) {
			Lol.i(TAG, "IOException");
		} catch (Exception e) {
			Lol.i(TAG, "Exception");
		} finally {
			// Runs on every path, including early returns; on success the connection was already
			// closed once above.
			if (conn != null)
				conn.disconnect();
		}
		// ispInfo is assigned only by a successful parse, so each failure path ends with null.
		return ispInfo;
	}

	/**
	 * 读取输入流的全部内容并按指定编码转换为字符串
	 *
	 * @param inSream
	 * @param charsetName
	 * @return 失败时返回null
	 */
	public static String readData(InputStream inSream, String charsetName) {
		String s = null;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Copies the stream in 1024-byte chunks until read() returns -1, then closes both
			// streams; a read error or unknown charset name makes the result null.
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			inSream.close();
			s = new String(data, charsetName);
		} catch (Exception e) {
			Lol.i("readData", "Exception");
		}
		return s;
	}

	public static void showToast(Context mContext, int msg) {
		initToast(mContext, msg);
	}

	public static void showToastShort(Context mContext, int msg) {
		initToast(mContext, msg);
	}

	private static void initToast(Context mContext, int msg) {
		// Both showToast and showToastShort come here, so both use Toast.LENGTH_LONG with the
		// custom layout at the bottom, raised by a y offset of 60; msg is a string resource id.
		View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_toast_custom, null);
		TextView message = (TextView) toastRoot.findViewById(R.id.message);
		message.setText(msg);

		Toast toastStart = new Toast(mContext);
		toastStart.setGravity(Gravity.BOTTOM, 0, 60);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(toastRoot);
		toastStart.show();
	}


	public static void showTips(Context mContext, int msg) {
		// msg is a string resource id; the one button only dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.utils_tips_title)
				.setMessage(msg)
				.setPositiveButton(R.string.utils_tips_submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		alertDialog.show();
	}

	public static void showTipsWithFinish(final Context mContext, int msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.utils_tips_title)
				.setMessage(msg)
				.setPositiveButton(R.string.utils_tips_submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Lists are saved to preferences before the dialog closes and App.exit()
						// runs, so saving comes first; the cancel button only dismisses.
						MyPreference.saveListsToPreference(mContext);
						dialog.dismiss();
						App.exit();
					}
				}).setNegativeButton(R.string.utils_tips_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		alertDialog.show();
	}

	// 获取Devices对象的副本
	public static Devices getDevCloneFromList(List<Devices> list, String devId) {
		Devices devices = null;
		// Null or empty list, null devId, or no id match returns null; ids compare ignoring case
		// and the first match wins.
		if (list == null || list.size() < 1) {
			return devices;
		}

		for (Devices oDev : list) {
			if (devId != null && oDev.getId().equalsIgnoreCase(devId)) {
				// The result is the match's clone(), not the list element.
				devices = oDev.clone();
				break;
			}
		}

		return devices;
	}

	// 获取Devices指针
	public static Devices getDevPtrFromList(List<Devices> list, String devId) {
		Devices devices = null;
		if (list == null || list.size() < 1) {
			return devices;
		}

		for (Devices oDev : list) {
			if (devId != null && oDev.getId().equalsIgnoreCase(devId)) {
				// The list element itself is returned, so changes made through it show up for
				// everyone holding the list.
				devices = oDev;
				break;
			}
		}

		return devices;
	}

	// 判断命令号是否在整型数组中
	public static boolean isInIntArray(int cmd, int[] intArray) {
		boolean result = false;
		// Linear scan that stops at the first match; an empty array gives false.
		for (int i = 0; i < intArray.length; i++) {
			if (intArray[i] == cmd) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 获得系统当前的日期时间;
	 */
	private static String getNowLong() {
		// Current local time; it is the end bound of every range built by getTimeRangeByType.
		SimpleDateFormat dateFmt = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String endTime = dateFmt.format(new Date());
		return endTime;
	}

	private static Date getDateBefore(int year, int month, int week, int day) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Subtracts years, months and weeks, then day minus 1 days, so today is counted inside the
		// window. Example: week = 1 with today the 15th gives the 9th, six days back, which spans
		// seven calendar days.
		c.add(Calendar.YEAR, -year);
		c.add(Calendar.MONTH, -month);
		c.add(Calendar.WEEK_OF_MONTH, -week);
		c.add(Calendar.DAY_OF_MONTH, -day + 1);// 所以计算要从明天算起
		Date res_date = c.getTime();
		System.out.println(format.format(res_date));
		return res_date;
	}

	/**
	 * 获得当前时间day天前的时间;
	 */
	private static String getDateStrBefore(int year, int month, int week, int day) {

		Date res_date = getDateBefore(year, month, week, day);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String res_str = format.format(res_date);
		// Time of day is forced to midnight so the range starts at the beginning of the computed
		// day.
		return res_str + " 00:00:00";
	}

	public static Date getDateNextShortStrByType(Date sdate, int type) {
		Calendar c = Calendar.getInstance();
		c.setTime(sdate);
		// Step sizes follow getQueryType: 0 (hourly) adds an hour, 1 and 2 (week, month) add a
		// day, 3 (year) adds a month; any other type returns sdate's time unchanged.
		switch (type) {
			case 0:
				c.add(Calendar.HOUR, 1);
				break;
			case 1:
				c.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case 2:
				c.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case 3:
				c.add(Calendar.MONTH, 1);
				break;
			default:
				break;
		}
		Date res = c.getTime();
		Lol.d(TAG, "getDateNextShortStrByType: " + res.toString());
		return res;
	}

	private static Date getHourBefore(int hour) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
		Date d = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Goes back hour minus 1 hours so the current hour is counted. Example: hour = 24 at 10:35
		// gives 11 o'clock the previous day, and getHourStrBefore then zeroes minutes and seconds,
		// giving 24 hourly slots that end in the current one.
		c.add(Calendar.HOUR, -hour + 1);// 所以计算要从下一小时算起

		Date res_date = c.getTime();
		System.out.println(format.format(res_date));
		return res_date;
	}

	/**
	 * 获得当前时间hour小时前的时间;
	 */
	private static String getHourStrBefore(int hour) {

		Date res_date = getHourBefore(hour);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
		String res_str = format.format(res_date);
		// The format keeps only yyyy-MM-dd HH, so the start is cut to the whole hour before :00:00
		// is appended.
		return res_str + ":00:00";
	}

	// 获取时间段
	public static String[] getTimeRangeByType(int type) {
		// res[0] is the start and res[1] the end; an unknown type leaves both null. Type 0 covers
		// the last 24 hours, 1 the last seven days, 2 from the day after the same day last month,
		// 3 from the day after the same day last year.
		String[] res = new String[2];
		switch (type) {
			case 0:
				String dEndTime = getNowLong();
				String dStartTime = getHourStrBefore(24);
				res[0] = dStartTime;
				res[1] = dEndTime;
				break;
			case 1:
				String wEndTime = getNowLong();
				String wStartTime = getDateStrBefore(0, 0, 1, 0);
				res[0] = wStartTime;
				res[1] = wEndTime;
				break;
			case 2:
				String mEndTime = getNowLong();
				String mStartTime = getDateStrBefore(0, 1, 0, 0);
				res[0] = mStartTime;
				res[1] = mEndTime;
				break;
			case 3:
				String yEndTime = getNowLong();
				String yStartTime = getDateStrBefore(1, 0, 0, 0);
				res[0] = yStartTime;
				res[1] = yEndTime;
				break;
			default:
				break;
		}

		return res;
	}

	// Get day/hour/month/year
	public static int getHour(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		// Takes fixed positions from the formatted local time: 11 to 13 is HH here, and the
		// sibling methods use 8 to 10 for dd, 5 to 7 for MM and 0 to 4 for yyyy, which relies on a
		// four-digit year.
		int hour = Integer.valueOf(dateString.substring(11, 13));
		return hour;
	}

	public static int getDay(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		int day = Integer.valueOf(dateString.substring(8, 10));
		return day;
	}

	public static int getMonth(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		int month = Integer.valueOf(dateString.substring(5, 7));
		return month;
	}

	public static int getYear(Date currentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		int year = Integer.valueOf(dateString.substring(0, 4));
		return year;
	}

	// 查询类型: 0 日(24小时), 1 周, 2 月, 3 年; -1 无法识别
	public static int getQueryType(AppCmdJson5E app5E) {
		// Stays -1 when app5E, its group, start or end is null, when the group is none of hour,
		// day or month, or when a date fails to parse.
		int res = -1;
		if (app5E != null && app5E.getGroup() != null)
			if (app5E.getStart() != null && app5E.getEnd() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				if (app5E.getGroup().equalsIgnoreCase("hour")) {
					res = 0;
				} else if (app5E.getGroup().equalsIgnoreCase("month")) {
					// Month grouping is the year view, type 3, which getDateNextShortStrByType
					// steps by one month.
					res = 3;
				} else if (app5E.getGroup().equalsIgnoreCase("day")) // 天或周
				{
					try {
						// Day grouping means week or month: 604800000 ms is 7 × 24 × 3600 × 1000,
						// so a span of up to exactly seven days is type 1 and anything longer is
						// type 2. Both strings must match yyyy-MM-dd HH:mm:ss.
						Date sDate = sdf.parse(app5E.getStart());
						Date eDate = sdf.parse(app5E.getEnd());

						// 不超过一周的毫秒数
						if ((eDate.getTime() - sDate.getTime()) <= 604800000L) {
							res = 1;
						} else {
							res = 2;
						}
					} catch (ParseException e) {

						e.printStackTrace();
					}

				}
			}

		return res;
	}

	public static int getAppDebugState() {
		int res = -1;
		// 1 when App.sDebug is set, otherwise -1.
		if (App.sDebug) {
			res = 1;
		}

		return res;
	}

	public static String getCurrSSid(Context mContext) {
		String res = "";
		String ssid = "";
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			WifiInfo wi = wm.getConnectionInfo();
			if (wi != null) {
				// getSSID() can wrap the name in double quotes; every quote is removed, and an
				// empty name leaves the empty string, never null.
				if ((ssid = wi.getSSID()) != null) {
					ssid = ssid.replace("\"", "");
					if (ssid != null && ssid.length() >= 1) {
						Lol.e(TAG, "当前SSID：" + ssid);
						res = ssid;
					}
				}
			}

		}

		return res;
	}

	/**
	 * Returns the shortest trailing part of the current BSSID that tells it apart from the other
	 * scanned BSSIDs (at most its last three octets), or null if none is found. Example: current
	 * aa:bb:cc:dd:ee:ff with another scan entry 11:22:33:44:55:ff; both share "ff", the other
	 * differs at "ee", so the result is "eeff".
	 */
	public static String getCurrBssid(Context mContext) {
		String res = null;
		WifiManager wifiMan = (WifiManager) mContext.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String wifiName = wifiInfo.getSSID().toString();
		if (wifiName != null && wifiName.length() >= 1) {
			// Quotes are stripped only when they sit at both ends and the name is longer than two
			// characters.
			if (wifiName.length() > 2 && wifiName.charAt(0) == '"'
					&& wifiName.charAt(wifiName.length() - 1) == '"') {

				wifiName = wifiName.substring(1, wifiName.length() - 1);
			}

			List<ScanResult> wifiList = wifiMan.getScanResults();
			ArrayList<String> mList = new ArrayList<String>();
			for (int i = 0; i < wifiList.size(); i++) {
				// mList starts with every scanned BSSID, including the current one if it was
				// scanned; entries are pruned below.
				mList.add(wifiList.get(i).BSSID.toString());
			}

			String currentBssid = wifiInfo.getBSSID();
			// A null, empty or all-zero BSSID is replaced by the first scan result whose SSID
			// equals the current name; a null BSSID with no such match makes the method return
			// null.
			if (null == currentBssid) {
				for (int i = 0; i < wifiList.size(); i++) {
					if (wifiList.get(i).SSID.toString().equals(wifiName)) {
						currentBssid = wifiList.get(i).BSSID.toString();
						break;
					}
				}
			} else {
				if (currentBssid.equals("00:00:00:00:00:00") || currentBssid.equals("")) {
					for (int i = 0; i < wifiList.size(); i++) {
						if (wifiList.get(i).SSID.toString().equals(wifiName)) {
							currentBssid = wifiList.get(i).BSSID.toString();
							break;
						}
					}
				}
			}
			if (null == currentBssid) {
				return res;
			}
			String[] bssidOctets = currentBssid.split(":");
			int currentLen = currentBssid.split(":").length;
			// Walks the octets from last to first, at each step dropping every other scanned BSSID
			// that differs there while entries equal to the current BSSID stay. Once one or no
			// entry remains, the octets from m to the end are joined without colons, capped at the
			// last three. If two scanned entries equal the current BSSID the list never drops to
			// one and null is returned.
			for (int m = currentLen - 1; m > -1; m--) {
				for (int j = mList.size() - 1; j > -1; j--) {
					if (!currentBssid.equals(mList.get(j))) {
						String[] array = mList.get(j).split(":");
						if (!bssidOctets[m].equals(array[m])) {
							mList.remove(j);
						}
					}
				}
				if ((mList.size() == 1) || (mList.size() == 0)) {
					if (m == 5) {
						res = bssidOctets[m];
						return res;
					} else if (m == 4) {
						res = bssidOctets[m]
								+ bssidOctets[m + 1];
						return res;
					} else {
						res = bssidOctets[3]
								+ bssidOctets[4]
								+ bssidOctets[5];
						return res;
					}

				}

			}
		}
		return res;
	}
}
