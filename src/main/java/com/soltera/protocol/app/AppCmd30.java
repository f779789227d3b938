/*
 * Requests the scene list. The content is always the empty object {}, encoded by
 * composeOptContent, and send logs the command code before handing composeProto's frame to the
 * network service.
 */
package com.soltera.protocol.app;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;

/*
 * 获取情景列表的指令: asks for the user's scenes, answered by AppCmd31. JSON: {}
 */
public class AppCmd30 extends AppProtocal{

	public static final byte CommandCode = 0x30;
	private static String TAG = "AppCmd30";

	public AppCmd30(){
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return ByteUtils.putString("{}");
	}

	public void send() {
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
