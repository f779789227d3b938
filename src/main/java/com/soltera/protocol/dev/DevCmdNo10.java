/*
 * Command 10 is a device's reply to a server setting. Bit 0 of the single flag byte gives success,
 * and handleCmd raises event 10 on success or 11 on failure.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.params.Params;

import java.util.ArrayList;

/**
 * 设备指令10：服务器信息设置结果应答
 */
public class DevCmdNo10 extends DevProtocal{
	
	public static final byte CommandCode = 0x10;
	public byte[] flag = new byte[1];
	private boolean isOK = false;
	
	public DevCmdNo10() {
		CmdCode[0] = CommandCode;
	}


	@Override
	public void decomposeCmdContent() {
		ByteUtils.copyArray(CmdContent, 0, flag, 0, flag.length);
		// Only bit 0 counts: a flag of 0x03 is success, and 0x02 is failure.
		if((flag[0]&0x01) == 1)
		{
			isOK = true;
		}
		else {
			isOK = false;
		}
	}

	@Override
	public byte[] composeCmdContent() {
		// Encoding writes only 1 or 0, so any other bits that were read are dropped.
		if(isOK)
		{
			ByteUtils.putUByte(flag, 1, 0);
		}
		else {
			ByteUtils.putUByte(flag, 0, 0);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(flag);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		if(isOK)
		{
			Params.observableEvents.setEventNo(10, "向服务器信息成功");
		}
		else {
			Params.observableEvents.setEventNo(11, "向服务器信息失败");
		}
		return 0;
	}

}
