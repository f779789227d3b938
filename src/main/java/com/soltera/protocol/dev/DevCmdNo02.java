/*
 * Command 02 carries a device list, where each record is 7 serial bytes, an online byte, a status
 * length byte and that many status bytes. Decoding resolves each record through
 * Devices.getDevAttrById into devList. handleCmd passes the list to AppCmd05 with WAN data off,
 * and encoding writes devList back in the same record layout.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.protocol.app.AppCmd05;

import java.util.ArrayList;

/**
 * 设备指令02：获取设备列表
 */
public class DevCmdNo02 extends DevProtocal{
	
	public static final byte CommandCode = 0x02;
	private ArrayList<Devices> devList = new ArrayList<Devices>();
	
	public DevCmdNo02() {
		CmdCode[0] = CommandCode;
	}
	
	public ArrayList<Devices> getDevList() {
		return devList;
	}

	public void setDevList(ArrayList<Devices> devList) {
		this.devList = devList;
	}

	@Override
	public void decomposeCmdContent() {
		byte[] sn = new byte[7];
		byte[] online = new byte[1];
		byte[] statlen = new byte[1];
		byte[] status;
		int i = 0;
		// curLen is the count of unread bytes; a record is only started while more than 9, its
		// fixed part, remain.
		int curLen = CmdContent.length - i;
		while(true)
		{
			if(curLen > 9)
			{
				i = CmdContent.length - curLen;
				ByteUtils.copyArray(CmdContent, i, sn, 0, sn.length);
				ByteUtils.copyArray(CmdContent, i + sn.length, online, 0, online.length);
				ByteUtils.copyArray(CmdContent, i + sn.length + online.length, statlen, 0, statlen.length);
				
				int len = ByteUtils.getUByte(statlen, 0);
				// A record whose status runs past the end stops decoding, and records already read
				// stay in devList.
				if(curLen < sn.length + online.length + statlen.length + len)
				{
					break;
				}
				// Example: 22 bytes with a first status length of 3 use 12, leaving 10; a second
				// record of status length 1 uses those 10, and curLen reaches 0.
				status = new byte[len];
				ByteUtils.copyArray(CmdContent, i+ sn.length + online.length + statlen.length, status, 0, status.length);
				// The lookup key is the serial followed by the status bytes.
				byte[] b_idStat = new byte[sn.length + len];
				ByteUtils.copyArray(sn, 0, b_idStat, 0, sn.length);
				ByteUtils.copyArray(status, 0, b_idStat, sn.length, status.length);
				Devices dev = Devices.getDevAttrById(b_idStat);
				if(dev != null)
				{
					// Only the value 1 means online.
					if(ByteUtils.getUByte(online, 0) == 1)
					{
						dev.setOnline(true);
					}
					else {
						dev.setOnline(false);
					}
					dev.setId(ByteUtils.getHexString(sn));
					devList.add(dev);
				}
				//无论设备是否识别，都跳到下一条设备记录
				i = i + sn.length + online.length + statlen.length + status.length;
				curLen = CmdContent.length - i;
			}
			else {
				break;
			}
		}
	}

	@Override
	public byte[] composeCmdContent() {
		byte[] status;
		ArrayList<byte[]> l = new ArrayList<>();
		for (Devices dev : devList) {
			//每个设备使用独立的数组，避免列表中的条目互相覆盖
			byte[] sn = new byte[7];
			byte[] online = new byte[1];
			byte[] statlen = new byte[1];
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
			l.add(sn);
			l.add(online);
			l.add(statlen);
			l.add(status);
		}
		
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		//把该匹配好的设备列表发送给相应的APP
		if(devList == null) return 0;
		AppCmd05 appCmd05 = new AppCmd05();
		appCmd05.setDevList(devList);
		appCmd05.setWanData(false);
		appCmd05.handleCmd();
		
		return 0;
	}

}
