/*
 * Command 12 is the device's reply to an app operation: a 7-byte serial, a success byte and a mask
 * byte, kept in an AppCmdJson61. Decoding fills cmd61, encoding writes it back in the same order,
 * and handleCmd passes cmd61 to AppCmd61.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.json.AppCmdJson61;

import java.util.ArrayList;

/**
 * 设备指令12：发送APP操作指令应答
 */
public class DevCmdNo12 extends DevProtocal{
	
	public static final byte CommandCode = 0x12;
	public byte[] sn = new byte[7];
	public byte[] success = new byte[1];
	public byte[] mask = new byte[1];
	public AppCmdJson61 cmd61 = new AppCmdJson61();
	
	public DevCmdNo12() {
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson61 getCmd61() {
		return cmd61;
	}

	public void setCmd61(AppCmdJson61 cmd61) {
		this.cmd61 = cmd61;
	}

	@Override
	public void decomposeCmdContent() {
		// Layout: the serial is at bytes 0 to 6, success at 7 and the mask at 8.
		ByteUtils.copyArray(CmdContent, 0, sn, 0, sn.length);
		ByteUtils.copyArray(CmdContent, sn.length, success, 0, success.length);
		ByteUtils.copyArray(CmdContent, sn.length + success.length, mask, 0, mask.length);
		
		cmd61.setSn(ByteUtils.getHexString(sn));
		cmd61.setMask(ByteUtils.getUByte(mask, 0));
		// Only bit 0 of the success byte counts, so 0x01 and 0xFF both mean success.
		if((success[0]&0x01) == 1)
		{
			cmd61.setSuccess(true);
		}
		else {
			cmd61.setSuccess(false);
		}
        
	}

	@Override
	public byte[] composeCmdContent() {
		ByteUtils.copyArray(ByteUtils.putHexString(cmd61.getSn()), 0, sn, 0, sn.length);
		if(cmd61.isSuccess())
		{
			ByteUtils.putUByte(success, 1, 0);
		}
		else {
			ByteUtils.putUByte(success, 0, 0);
		}
		ByteUtils.putUByte(mask, cmd61.getMask(), 0);
		
		ArrayList<byte[]> l = new ArrayList<>();
		l.add(sn);
		l.add(success);
		l.add(mask);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		// A new AppCmd61 is built on each call and is given this same cmd61 object.
		AppCmd61 appCmd61 = new AppCmd61();
		appCmd61.setAppCmdJson61(cmd61);
		appCmd61.handleCmd();
		
		return 0;
	}

}
