/*
 * Handles the server's modify-device reply. The JSON becomes an AppCmdJson13 whose Devices is
 * built by DeserializerDevices and converted into attributes. On a true result, SynListDevs
 * updates the name of the matching device from the info device and observers are notified.
 * Otherwise nothing happens, and there is no outgoing payload.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson13;

/**
 * 业务命令13【APP<-服务器】：修改设备
 */
public class AppCmd13 extends AppProtocal{	
	private static String TAG = "AppCmd13";
	public static final byte CommandCode = 0x13;
	private AppCmdJson13 appCmdJson13 = new AppCmdJson13();
	

	public AppCmdJson13 getAppCmdJson13() {
		return appCmdJson13;
	}

	public void setAppCmdJson13(AppCmdJson13 appCmdJson13) {
		this.appCmdJson13 = appCmdJson13;
	}

	public AppCmd13() {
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
		
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + jsonStr);
		appCmdJson13 = gson.fromJson(jsonStr,AppCmdJson13.class);
		// Conversion runs only when the reply carries a device.
		if(appCmdJson13.getInfo()!=null ) {
			appCmdJson13.getInfo().convertDataToAttr();
		}
	}	
	
	@Override
	public int handleCmd() {
		if( appCmdJson13.isResult() ) {//更新名字和房间名
			// The info device is passed as received, with no null check here.
			SynListDevs.updateNameByDev(appCmdJson13.getInfo());
			Params.observableAppCmd.setAppCmd(this);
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
