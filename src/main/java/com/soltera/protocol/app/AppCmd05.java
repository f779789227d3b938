/*
 * Receives the full device list with states from the server. decomposeOptContent logs the JSON in
 * pieces and records its MD5 in a static field shared by all instances. It then parses the JSON
 * into Devices through DeserializerDevices and converts each device's data into attributes.
 * handleCmd merges the list into SynListDevs, notifies observers and asks for names and locations.
 * There is no outgoing payload.
 */
package com.soltera.protocol.app;

import com.talmelix.activity.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.business.ToastRunnable;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 业务命令5【APP<-服务器】：所有设备和状态列表
 */
public class AppCmd05 extends AppProtocal{	
	private static String TAG = "AppCmd05";
	public static final byte CommandCode = 0x05;
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	/**
	 * Static, so the latest hash is shared through getMd5 by every instance. If hashing fails, the
	 * previous value stays.
	 */
	private static String md5 = "";
	/**
	 * Passed on to SynListDevs.updateAllInfoByList. It stays true unless a caller sets it
	 * otherwise.
	 */
	private boolean isWanData = true;//是否服务器下载获得的数据
	

	public ArrayList<Devices> getDevList() {
		return devList;
	}

	public void setDevList(ArrayList<Devices> devList) {
		this.devList = devList;
	}
	
	public static String getMd5() {
		return AppCmd05.md5;
	}

	public static void setMd5(String md5) {
		AppCmd05.md5 = md5;
	}
	
	public boolean isWanData() {
		return isWanData;
	}

	public void setWanData(boolean isWanData) {
		this.isWanData = isWanData;
	}

	public AppCmd05() {
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void decomposeOptContent() {
		//将接收到的json数据转换为实体类的对象
		Gson gson= new GsonBuilder()
		.registerTypeAdapter(Devices.class, new DeserializerDevices())  	
		.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
		.setPrettyPrinting() // setPrettyPrinting表示格式化JSON输出
		.create();
		// The TypeToken keeps the ArrayList<Devices> element type, so Gson applies the registered
		// Devices deserializer to each entry.
		Type type = new TypeToken<ArrayList<Devices>>(){}.getType();
		
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：");
		printDevs(jsonStr);
		
		try {
			// The hash is taken on the raw text, before parsing.
			md5 = EncryVanhi.getMD5HexStr(jsonStr);
			Lol.i(TAG, "反序列化前Json的MD5：" + md5);
		} catch (Exception e) {
			e.printStackTrace();
			new Thread(new ToastRunnable(App.mContext, R.string.exp_tips_md5)).start();
		} 
		
		// devList may come back null; the loop below and handleCmd both check for that, and null
		// entries are skipped.
		devList = gson.fromJson(jsonStr, type);
		
		//将数据转换为设备属性
		if( devList != null ) {
			for (Iterator<Devices> it = devList.iterator(); it.hasNext();) {
				Devices dv = it.next();
				if( dv != null ) {
					dv.convertDataToAttr();
				}
			}
		}
		
	}	
	
	private void printDevs(String veryLongString) {
		//分段打印，避免日志过长
		int maxLogSize = 1000;
		// With maxLogSize 1000, a 2500-char string runs i = 0..2 and logs pieces 0–1000, 1000–2000
		// and 2000–2500. A 2000-char string also runs three times, and its last piece is empty.
		for(int i = 0; i <= veryLongString.length()/maxLogSize; i++) {
		    int start = i * maxLogSize;
		    int end = (i+1) * maxLogSize;
		    end = end > veryLongString.length() ? veryLongString.length() : end;
		    Lol.i(TAG, veryLongString.substring(start, end));
		}		
	}
	
	@Override
	public int handleCmd() {
		if( devList!=null ) {
			// The list is merged before observers are told, and the request for extra info follows
			// after that.
			SynListDevs.updateAllInfoByList( devList , isWanData );
			Params.observableAppCmd.setAppCmd(this);
			
			//下載名稱和所在地
			SynListDevs.getExtraInfos();
			
		}

		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		return null;
	}	
	
	public void send() {
	}
}
