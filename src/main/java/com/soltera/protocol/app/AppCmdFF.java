/*
 * Receives the server's refusal of a request. decomposeOptContent reads the error code into
 * AppCmdJsonFF, and handleCmd forwards the command to the shared observer, where getAppCmdJsonFF
 * gives the code.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJsonFF;

/**
 * 业务命令FF【APP<-服务器】：请求被拒绝，带错误码（见CvMapping）
 */
public class AppCmdFF extends AppProtocal {
	private static String TAG = "AppCmdFF";
	// An int, as the code is read unsigned: a byte 0xFF would be -1.
	public static final int CommandCode = 0xFF;
	private AppCmdJsonFF appCmdJsonFF = new AppCmdJsonFF();
	Gson gson = new GsonBuilder()
			.excludeFieldsWithoutExposeAnnotation()//不导出实体中没有用@Expose注解的属性
			.create();

	public AppCmdFF() {
		// The cast keeps the low eight bits, so the frame byte is 0xFF; getCmdCodeInt reads it
		// back as 255, which matches CommandCode in the dispatcher's switch.
		CmdCode[0] = (byte) CommandCode;
	}

	public AppCmdJsonFF getAppCmdJsonFF() {
		return appCmdJsonFF;
	}

	@Override
	public void decomposeOptContent() {
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		appCmdJsonFF = gson.fromJson(jsonStr, AppCmdJsonFF.class);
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
