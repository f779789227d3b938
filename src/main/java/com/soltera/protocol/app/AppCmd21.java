/*
 * Handles command 0x21, a device status change sent as JSON. decomposeOptContent turns the
 * received OptContent bytes into an AppCmdJson21 and has its control info convert raw data into
 * attributes. handleCmd then hands this whole object to Params.observableAppCmd, where listeners
 * read the result through getAppCmdJson21. handleCmd publishes whatever the field holds at that
 * moment, so it should run after decomposing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson21;

/*
 * 设备状态变化响应
 * 
 * {"id":"000000000000004A", "at":115, "ctrlnfo":「{"rt":115}」}
 * 开/关：
 * 				{"id":"000000000000001F", "at":1500331692, "ctrlnfo":「{"on":0}」}
 * 
 * 浇花器：
 * 				{"id":"000000000000004D", "at":164, "ctrlnfo":「{"on":0,​"lr":0,​"rt":164,​"ethd":32,​"sthd":40,​"ewtime":0,​"swtime":0}」}
 * 除湿机：
 * 				{"id":"000000000000001F", "at":164, "ctrlnfo":「{"on":0,​"lr":100,​"rt":164,​"ethd":32,​"sthd":40,​"ewtime":0,​"swtime":0}」}
 * 
 * 关于系统型的ctrlinfo特殊描述：
 * 		该类型设备的状态变化与常规设备不同，它并非由服务器发出，所以json中数据很有可能不完整，它的处理方式回头单独处理
 * 关于RGB灯的特殊描述：
 * 		该设备的状态变化与常规设备一致，但应答时其ctrlinfo字段会多出一个off变量
 */
public class AppCmd21 extends AppProtocal{
	
	public static final byte CommandCode = 0x21;
	private static String TAG = "AppCmd21";
	
	private AppCmdJson21 appCmdJson21;
	
	public AppCmd21(){
		super();
		appCmdJson21 = new AppCmdJson21();
		// Stamps this command's code into the first byte of the inherited CmdCode array.
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson21 getAppCmdJson21() {
		return appCmdJson21;
	}

	public void setAppCmdJson21(AppCmdJson21 appCmdJson21) {
		this.appCmdJson21 = appCmdJson21;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		// A new Gson is built on each call; only @Expose fields are read, and any Devices value
		// inside the JSON goes through DeserializerDevices.
		Gson gson = new GsonBuilder()
	    .registerTypeAdapter(Devices.class, new DeserializerDevices())
	    .excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + optJson);
		appCmdJson21 = gson.fromJson(optJson, AppCmdJson21.class);
		// When the JSON has no ctrlnfo object, the control info stays null and conversion is
		// skipped.
		if(appCmdJson21.getCtrlnfo() != null)
			appCmdJson21.getCtrlnfo().convertDataToAttr();
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

}
