/*
 * Parses a single device from the JSON payload with DeserializerDevices and converts its data into
 * attributes. On handling it only passes itself to the observers and changes no device list. It
 * has no outgoing payload, and send just stores the device.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;

/**
 * 业务命令07【APP->模块】：单个设备信息
 */
public class AppCmd07 extends AppProtocal{	
	private static String TAG = "AppCmd07";
	public static final byte CommandCode = 0x07;
	protected Devices dev;

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	public AppCmd07() {
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void decomposeOptContent() {
		// Registering DeserializerDevices makes Gson build each Devices through that adapter
		// instead of plain field mapping.
		Gson gson=new GsonBuilder()
		.registerTypeAdapter(Devices.class, new DeserializerDevices())   
		.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
		.setPrettyPrinting() // setPrettyPrinting表示格式化JSON输出
		.create();
		
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + jsonStr);
		dev = gson.fromJson(jsonStr,Devices.class);
		if( dev!=null ) {
			dev.convertDataToAttr();
		}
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
	
	public void send(Devices dev) {
		setDev(dev);
	}
}
