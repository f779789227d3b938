/*
 * Command 11 carries an app operation to a device as a 7-byte serial and a mask byte, held in an
 * AppCmdJson60. Decoding fills cmd60 with the hex serial and unsigned mask, and encoding reads
 * them back. send routes the packet through the target's parent LAN info; receiving it needs no
 * handling.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson60;

import java.util.ArrayList;

/**
 * 设备指令11：发送APP操作指令
 */
public class DevCmdNo11 extends DevProtocal{
	
	public static final byte CommandCode = 0x11;
	public byte[] sn = new byte[7];
	public byte[] mask = new byte[1];
	public AppCmdJson60 cmd60 = new AppCmdJson60();

	public DevCmdNo11() {
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson60 getCmd60() {
		return cmd60;
	}

	public void setCmd60(AppCmdJson60 cmd60) {
		this.cmd60 = cmd60;
	}

	@Override
	public void decomposeCmdContent() {
		// Reads the first 8 content bytes: the serial at 0 to 6 and the mask at 7.
		ByteUtils.copyArray(CmdContent, 0, sn, 0, sn.length);
		ByteUtils.copyArray(CmdContent, sn.length, mask, 0, mask.length);
		
		cmd60.setSn(ByteUtils.getHexString(sn));
		cmd60.setMask(ByteUtils.getUByte(mask, 0));
        
	}

	@Override
	public byte[] composeCmdContent() {
		ByteUtils.copyArray(ByteUtils.putHexString(cmd60.getSn()), 0, sn, 0, sn.length);
		ByteUtils.putUByte(mask, cmd60.getMask(), 0);
		
		ArrayList<byte[]> l = new ArrayList<>();
		l.add(sn);
		l.add(mask);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		return 0;
	}
	
	/**
	 * 发送本设备指令11
	 * @param dev 目标设备，通过其父设备的LAN信息发送
	 */
	public void send(Devices dev)
	{
		// dev only picks the route; the content comes from cmd60, which must already hold the
		// serial and mask.
		Devices pdev = dev.getParent();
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
