/*
 * Command 0A reports one device's state as a 7-byte serial, an online byte, a status length byte
 * and the status bytes. Decoding resolves the device and sets its online flag and hex id, and
 * handleCmd passes a recognised device to AppCmd09. Encoding writes dev back in the same order.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.protocol.app.AppCmd09;

import java.util.ArrayList;

/**
 * 设备指令0A：上报单路设备的状态信息
 */
public class DevCmdNo0A extends DevProtocal{
	
	public static final byte CommandCode = 0x0A;
	public byte[] sn = new byte[7];
	public byte[] online = new byte[1];
	public byte[] statlen = new byte[1];
	public byte[] status = new byte[0];
	public Devices dev;
	
	public DevCmdNo0A() {
		CmdCode[0] = CommandCode;
	}
	
	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}

	@Override
	public void decomposeCmdContent() {
		// Content shorter than the 9-byte fixed part, or than that plus the declared status
		// length, leaves dev unset, and handleCmd then does nothing.
		if(CmdContent.length < sn.length + online.length + statlen.length)
		{
			return;
		}
		ByteUtils.copyArray(CmdContent, 0, sn, 0, sn.length);
		ByteUtils.copyArray(CmdContent, sn.length, online, 0, online.length);
		ByteUtils.copyArray(CmdContent, sn.length + online.length, statlen, 0, statlen.length);
		int len = ByteUtils.getUByte(statlen, 0);
		if(CmdContent.length < sn.length + online.length + statlen.length + len)
		{
			return;
		}
		status = new byte[len];
		ByteUtils.copyArray(CmdContent, sn.length + online.length + statlen.length, status, 0, status.length);
		// Example: a status length of 2 gives a 9-byte lookup key, the 7 serial bytes followed by
		// the 2 status bytes.
		byte[] b_idStat = new byte[sn.length + len];
		ByteUtils.copyArray(sn, 0, b_idStat, 0, sn.length);
		ByteUtils.copyArray(status, 0, b_idStat, sn.length, status.length);
		dev = Devices.getDevAttrById(b_idStat);
				
		if(dev != null)
		{
			if(ByteUtils.getUByte(online, 0) == 1)
			{
				dev.setOnline(true);
			}
			else {
				dev.setOnline(false);
			}				
			dev.setId(ByteUtils.getHexString(sn));
		}
	}

	@Override
	public byte[] composeCmdContent() {
		// Requires dev; a null status from composeRealAttr leaves statlen at its previous value.
		ByteUtils.copyArray(ByteUtils.putHexString(dev.getId()), 0, sn, 0, sn.length);
		if(dev.isOnline())
		{
			online[0]=1;
		}
		else {
			online[0] = 0;
		}
		status = dev.composeRealAttr();
		if(status != null)
			ByteUtils.putUByte(statlen, status.length, 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(sn);
		l.add(online);
		l.add(statlen);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		//判断设备是否是已经辨识的设备，如果是，则发送给所有APP
		if(dev != null)
		{
			AppCmd09 appCmdNo09 = new AppCmd09();
			appCmdNo09.setDev(dev);
			appCmdNo09.handleCmd();
		}
		return 0;
	}

}
