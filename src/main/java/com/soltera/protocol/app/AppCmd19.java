/*
 * Receives an operation result. The JSON is parsed into an AppCmdJson19, and the device from
 * getCtrlnfo, built by DeserializerDevices, has its data converted into attributes. Handling
 * simply hands this command to the observers. No lists are updated and nothing is encoded for
 * sending.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson19;

/**
 * 业务命令19【APP<-模块】：操作结果
 */
public class AppCmd19 extends AppProtocal{	
	private static String TAG = "AppCmd19";
	public static final byte CommandCode = 0x19;
	private AppCmdJson19 appCmdJson19 = new AppCmdJson19();
	

	public AppCmdJson19 getAppCmdJson19() {
		return appCmdJson19;
	}

	public void setAppCmdJson19(AppCmdJson19 appCmdJson19) {
		this.appCmdJson19 = appCmdJson19;
	}

	public AppCmd19() {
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
		appCmdJson19 = gson.fromJson(jsonStr,AppCmdJson19.class);
		// Conversion is skipped when the reply has no control device.
		if( appCmdJson19.getCtrlnfo()!=null ) {
			appCmdJson19.getCtrlnfo().convertDataToAttr();
		}
	}	
	
	@Override
	public int handleCmd() {
		// The result is not inspected here; every reply, success or not, is passed to the
		// observers.
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		return null;
	}	
	
	public void send() {
	}
}
