/*
 * Asks for the favourites list with no content: composeOptContent returns null, and send only logs
 * the command code and hands composeProto's frame to the network service.
 */
package com.soltera.protocol.app;

import com.soltera.business.Lol;
import com.soltera.params.Params;

/**
 * 业务命令2C【APP->服务器】：获取收藏夹列表，内容为空，应答是2D
 */
public class AppCmd2C extends AppProtocal {
	private static String TAG = "AppCmd2C";
	public static final byte CommandCode = 0x2C;

	public AppCmd2C() {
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
		return null;
	}

	public void send() {
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
