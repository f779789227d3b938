/*
 * Carries a device whose information is changed. Incoming, the JSON becomes a Devices via
 * DeserializerDevices, its data is turned into attributes and logged, and handling updates its
 * states in SynListDevs before observers are told. Outgoing, send stores the device and blanks its
 * name and place. composeOptContent then turns attributes back into data and serializes only
 * @Expose fields.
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

/**
 * 业务命令09【APP->模块】：修改设备信息
 */
public class AppCmd09 extends AppProtocal{	
	private static String TAG = "AppCmd09";
	public static final byte CommandCode = 0x09;
	protected Devices dev;

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	public AppCmd09() {
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void decomposeOptContent() {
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
			Lol.i(TAG, dev.toStatusString());
			Lol.i(TAG, dev.toJSON());
		}
	}	
	
	@Override
	public int handleCmd() {
		// dev is passed as parsed, including when parsing produced null.
		SynListDevs.updateStatsByDev( dev );
		
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		//将数据转换为json格式，再转换为字节
		Gson gson=new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
		.setPrettyPrinting() // setPrettyPrinting表示格式化JSON输出
		.create();
		// dev must be set first, for example by send. Attributes are written back into the data
		// fields so the JSON reflects them.
		dev.convertAttrToData();
		String jsonStr = gson.toJson(dev);
		return ByteUtils.putString(jsonStr);
	}	
	
	public void send(Devices dev) {
		setDev(dev);
		// These also change the caller's object, since dev is the same reference.
		dev.setName("");
		dev.setPlace("");
	}
}
