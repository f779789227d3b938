/*
 * Handles the server's add-device reply. The JSON becomes an AppCmdJson0D whose nested Devices is
 * built through DeserializerDevices and converted into attributes. When the reply's result is
 * true, handling appends that device to SynListDevs and notifies observers. A false result changes
 * nothing, and there is no outgoing payload.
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
import com.soltera.protocol.json.AppCmdJson0D;

/**
 * 业务命令0D【APP<-服务器】：增加设备
 */
public class AppCmd0D extends AppProtocal{	
	private static String TAG = "AppCmd0D";
	public static final byte CommandCode = 0x0D;
	private AppCmdJson0D appCmdJson0D = new AppCmdJson0D();
	

	public AppCmdJson0D getAppCmdJson0D() {
		return appCmdJson0D;
	}

	public void setAppCmdJson0D(AppCmdJson0D appCmdJson0D) {
		this.appCmdJson0D = appCmdJson0D;
	}

	public AppCmd0D() {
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
		appCmdJson0D = gson.fromJson(jsonStr,AppCmdJson0D.class);
		// The reply may carry no device, and conversion is skipped then.
		if(appCmdJson0D.getInfo()!=null ) {
			appCmdJson0D.getInfo().convertDataToAttr();
		}
	}	
	
	@Override
	public int handleCmd() {
		if( appCmdJson0D.isResult() ) {//返回true时需要加入设备
			Devices addDev = appCmdJson0D.getInfo();
			// addDev is appended as received, even when the reply had no info.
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
