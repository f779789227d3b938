/*
 * Command FF carries no content and does nothing when handled; its int code 0xFF matches the
 * unsigned value that decomposeProto switches on.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;

/**
 * 设备指令FF
 */
public class DevCmdNoFF extends DevProtocal{
	
	public static final int CommandCode = 0x00FF;
	
	public DevCmdNoFF() {
		ByteUtils.putUByte(CmdCode, CommandCode, 0);
	}

	@Override
	public void decomposeCmdContent() {
		//不需要解析指令内容
	}

	@Override
	public int handleCmd(Object object) {
		return 0;
	}

	@Override
	public byte[] composeCmdContent() {
		return new byte[0];
	}

}
