/*
 * Syncs a device's extra information under command 0x67. decomposeOptContent parses OptContent
 * once to get the device id. If SynListDevs knows that device and it names an extra-info class,
 * the same text is parsed again as that class. handleCmd stores the result in SynListDevs before
 * notifying Params.observableAppCmd.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson67;

/*
 * 同步设备附加信息的指令
 * 
 */
public class AppCmd67 extends AppProtocal{
	
	public static final byte CommandCode = 0x67;
	private static String TAG = "AppCmd67";
	
	private AppCmdJson67 appCmdJson67;
	Gson gson = new GsonBuilder()
								.excludeFieldsWithoutExposeAnnotation()
								.setPrettyPrinting()
								.create();
	
	public AppCmd67(){
		super();
		appCmdJson67 = new AppCmdJson67();
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson67 getAppCmdJson67() {
		return appCmdJson67;
	}

	public void setAppCmdJson67(AppCmdJson67 appCmdJson67) {
		this.appCmdJson67 = appCmdJson67;
	}

	public void send() {
	}

	@Override
	public void decomposeOptContent() {
		String optJson = ByteUtils.getString(OptContent);
		Lol.i(TAG, optJson);
		appCmdJson67 = gson.fromJson(optJson, AppCmdJson67.class);
		String id = appCmdJson67.getId();
		Devices dev = SynListDevs.getDevCloneById(id);
		//按设备的附加信息类型再次反序列化
		Class<?> clz = dev == null ? null : dev.getExtInfoClass();
		// The class from getExtInfoClass must be AppCmdJson67 or a subclass, or the cast fails;
		// with no device or no class, the first parse is kept.
		if(clz != null)
		{
			appCmdJson67 = (AppCmdJson67)gson.fromJson(optJson, clz);
		}
	}

	@Override
	public int handleCmd() {
		SynListDevs.updateDevExtra(appCmdJson67);
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		// Passing AppCmdJson67.class writes only fields of that class and its supertypes, even
		// when the held object is a subclass.
		String optJson = gson.toJson(appCmdJson67,AppCmdJson67.class);
		Lol.i(TAG, optJson);
		return ByteUtils.putString(optJson);
	}

}
