/*
 * Handles the server's delete-device reply. The JSON is parsed into an AppCmdJson11, with its
 * Devices built by DeserializerDevices. On a true result with a device present, that device's id
 * is removed from the favorites list and then from the device list, and observers are notified.
 * Any other reply leaves both lists and the observers untouched.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.appvars.SynListFavor;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson11;

/**
 * 业务命令11【APP<-服务器】：删除设备	
 */
public class AppCmd11 extends AppProtocal{	
	private static String TAG = "AppCmd11";
	public static final byte CommandCode = 0x11;
	private AppCmdJson11 appCmdJson11 = new AppCmdJson11();
	

	public AppCmdJson11 getAppCmdJson11() {
		return appCmdJson11;
	}

	public void setAppCmdJson11(AppCmdJson11 appCmdJson11) {
		this.appCmdJson11 = appCmdJson11;
	}

	public AppCmd11() {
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
		appCmdJson11 = gson.fromJson(jsonStr,AppCmdJson11.class);
		if(appCmdJson11.getInfo()!=null ) {
			appCmdJson11.getInfo().convertDataToAttr();
		}
	}	
	
	@Override
	public int handleCmd() {
		if( appCmdJson11.isResult() ) {
			Devices delDev = appCmdJson11.getInfo();
			// Removal needs the id, so a reply without info is ignored even when its result is
			// true.
			if( delDev !=null ) {
				// Favorites are cleared by id first, then the main device list.
				SynListFavor.removeDevById(delDev.getId());
				SynListDevs.removeDevById(delDev.getId());
 				Params.observableAppCmd.setAppCmd(this);
			}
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
