/*
 * Handles command 3 from the server. The JSON payload is parsed into an AppCmdJson03. Handling
 * answers by sending AppCmd04 with a fixed argument, then AppCmd2C, and only after that passes
 * this command to the observers. composeOptContent serializes the held object back to bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson03;

/**
 * 业务命令3【APP<-服务器】
 */
public class AppCmd03 extends AppProtocal{	
	private static String TAG = "AppCmd03";
	public static final byte CommandCode = 0x03;
	private AppCmdJson03 appCmdJson03 = new AppCmdJson03();
	Gson gson=new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.setPrettyPrinting() // setPrettyPrinting表示格式化JSON输出
			.create();
	

	public AppCmdJson03 getAppCmdJson03() {
		return appCmdJson03;
	}

	public void setAppCmdJson03(AppCmdJson03 appCmdJson03) {
		this.appCmdJson03 = appCmdJson03;
	}

	public AppCmd03() {
		CmdCode[0] = CommandCode;
	}
	
	@Override
	public void decomposeOptContent() {
		//将接收到的json数据转换为实体类的对象
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		appCmdJson03 = gson.fromJson(jsonStr,AppCmdJson03.class);
	}	
	
	@Override
	public int handleCmd() {
		// Both requests go out before observers see this command, and in this order.
		new AppCmd04("780525").send();
		
		new AppCmd2C().send();
		Params.observableAppCmd.setAppCmd(this);
		
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson03, AppCmdJson03.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}	
	
	public void send() {
	}
	
}
