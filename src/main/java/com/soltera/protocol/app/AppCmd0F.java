/*
 * Handles another server reply that adds a device. The JSON is parsed into an AppCmdJson0F, and
 * its Devices, built by DeserializerDevices, is converted into attributes. On a true result the
 * device is appended to SynListDevs and observers are notified. Otherwise neither the list nor the
 * observers are touched. Nothing is encoded for sending.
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
import com.soltera.protocol.json.AppCmdJson0F;

/**
 * 业务命令0F【APP<-服务器】：增加设备
 */
public class AppCmd0F extends AppProtocal{	
	private static String TAG = "AppCmd0F";
	public static final byte CommandCode = 0x0F;
	private AppCmdJson0F appCmdJson0F = new AppCmdJson0F();
	

	public AppCmdJson0F getAppCmdJson0F() {
		return appCmdJson0F;
	}

	public void setAppCmdJson0F(AppCmdJson0F appCmdJson0F) {
		this.appCmdJson0F = appCmdJson0F;
	}

	public AppCmd0F() {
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
		appCmdJson0F = gson.fromJson(jsonStr,AppCmdJson0F.class);
		// Conversion runs only when the reply carries a device.
		if(appCmdJson0F.getInfo()!=null ) {
			appCmdJson0F.getInfo().convertDataToAttr();
		}
	}	
	
	@Override
	public int handleCmd() {
		if( appCmdJson0F.isResult() ) {//返回true时需要加入设备
			Devices addDev = appCmdJson0F.getInfo();
			// The device is passed as received, with no null check here.
			SynListDevs.appendDev(addDev);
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
