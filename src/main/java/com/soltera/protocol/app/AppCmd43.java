/*
 * A command with no content that, when handled, is passed as it is to the shared observer of app
 * commands.
 */
package com.soltera.protocol.app;

import com.soltera.params.Params;

/**
 * 业务命令43：设备连接状态变化。Made locally when a LAN link or a camera changes state and handed
 * to the observers; it has no content.
 */
public class AppCmd43 extends AppProtocal {
	public static final byte CommandCode = 0x43;

	public AppCmd43() {
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		// Nothing to send; composeProto encrypts an empty array in its place.
		return null;
	}
}
