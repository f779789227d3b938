/*
 * Command 09 reports one device as a 7-byte serial, a status length byte and the status bytes.
 * Decoding resolves the device through Devices.getDevAttrById into dev, and encoding rebuilds the
 * same layout from dev. send builds the whole packet and routes it through the LAN info of dev's
 * parent; receiving it needs no action.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.params.Params;

import java.util.ArrayList;

/**
 * 设备指令09：上报单路设备信息
 * @备注：指令带有SN号和状态位
 */
public class DevCmdNo09 extends DevProtocal{
	
	public static final byte CommandCode = 0x09;
	public byte[] sn = new byte[7];
	public byte[] statlen = new byte[1];
	public byte[] status = new byte[0];
	public Devices dev;
	
	public DevCmdNo09() {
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
		// Short content leaves status and dev as they were, so a truncated report yields no
		// device.
		if(CmdContent.length < sn.length + statlen.length)
		{
			return;
		}
		ByteUtils.copyArray(CmdContent, 0, sn, 0, sn.length);
		ByteUtils.copyArray(CmdContent, sn.length, statlen, 0, statlen.length);
		int len = ByteUtils.getUByte(statlen, 0);
		if(CmdContent.length < sn.length + statlen.length + len)
		{
			return;
		}
		status = new byte[len];
		ByteUtils.copyArray(CmdContent, sn.length + statlen.length, status, 0, status.length);
		byte[] b_idStat = new byte[sn.length + len];
		ByteUtils.copyArray(sn, 0, b_idStat, 0, sn.length);
		ByteUtils.copyArray(status, 0, b_idStat, sn.length, status.length);
		dev = Devices.getDevAttrById(b_idStat);	
		if(dev != null)
		{		
			dev.setId(ByteUtils.getHexString(sn));	
		}
	}

	@Override
	public byte[] composeCmdContent() {
		// Needs dev to be set, by decoding, setDev or send, since its id and attributes supply
		// every field.
		ByteUtils.copyArray(ByteUtils.putHexString(dev.getId()), 0, sn, 0, sn.length);
		status = dev.composeRealAttr();
		if(status != null)
			ByteUtils.putUByte(statlen, status.length, 0);
		
		ArrayList<byte[]> l = new ArrayList<>();
		l.add(sn);
		l.add(statlen);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		return 0;
	}
	
	/**
	 * 发送本设备指令09
	 * @param dev 要发送的设备
	 */
	public void send(Devices dev)
	{
		this.dev = dev;
		Devices pdev = dev.getParent();
		// Without a parent or its LAN info the packet is not sent, and nothing reports it.
		if(pdev != null)
		{
			LanInfo li = pdev.getLaninfo();
			if(li != null)
			{
				Params.netServices.sendMsgToDevices(composeProto(), li);
			}
		}
	}

}
