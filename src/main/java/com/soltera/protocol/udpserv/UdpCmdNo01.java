/*
 * Encodes and decodes the 18-byte content of a device's location announcement. When handled, the
 * command passes itself to SynListDevs to update the device list. decomposeCmdContent turns the
 * bytes into strings, and composeCmdContent turns those strings back into bytes.
 */
package com.soltera.protocol.udpserv;

import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;

import java.util.ArrayList;

/**
 * Announcement 01: a device tells where it is.
 * Content: devMac 6 | devIp 4 | apMac 6 | devType 1 | isCenter 1 (bit0).
 */
public class UdpCmdNo01 extends UdpProtocal {

	public static final byte CommandCode = 0x01;
	private String devMac = "";
	private String devIp = "";
	private String apMac = "";
	private int devType;
	private boolean isCenter;

	public UdpCmdNo01() {
		CmdCode[0] = CommandCode;
	}

	/**
	 * @param devMac 12 hex digits
	 * @param devIp dotted IPv4
	 * @param apMac MAC of the device's access point, as getApMac gives it
	 */
	public UdpCmdNo01(String devMac, String devIp, String apMac, int devType, boolean isCenter) {
		this();
		this.devMac = devMac;
		this.devIp = devIp;
		this.apMac = apMac;
		this.devType = devType;
		this.isCenter = isCenter;
	}

	public String getDevMac() {
		return devMac;
	}

	public String getDevIp() {
		return devIp;
	}

	/**
	 * @return the access point's MAC in the form Params.apMAC and DevExtraInfo.apmac use
	 */
	public String getApMac() {
		return apMac;
	}

	public int getDevType() {
		return devType;
	}

	public boolean getIsCenter() {
		return isCenter;
	}

	@Override
	public void decomposeCmdContent() {
		// Shorter content leaves every field at its default (empty strings, 0, false) rather than
		// throwing.
		if (CmdContent.length < 18)
			return;
		devMac = ByteUtils.getHexString(ByteUtils.getSubArray(CmdContent, 0, 6));
		// & 0xFF reads each byte unsigned, so the bytes C0 A8 01 05 give 192.168.1.5.
		devIp = (CmdContent[6] & 0xFF) + "." + (CmdContent[7] & 0xFF) + "." + (CmdContent[8] & 0xFF) + "." + (CmdContent[9] & 0xFF);
		String hex = ByteUtils.getHexString(ByteUtils.getSubArray(CmdContent, 10, 6)).toLowerCase();
		// Puts a colon after every pair of digits except the last, so a1b2c3d4e5f6 becomes
		// a1:b2:c3:d4:e5:f6.
		apMac = hex.replaceAll("(..)(?!$)", "$1:");
		devType = ByteUtils.getUByte(CmdContent, 16);
		// Only bit 0 counts; the other bits of this byte are ignored.
		isCenter = (CmdContent[17] & 0x01) == 1;
	}

	@Override
	public byte[] composeCmdContent() {
		byte[] ip = new byte[4];
		// Expects four dotted parts: fewer throw ArrayIndexOutOfBoundsException, and a part that
		// is not a number throws NumberFormatException.
		String[] parts = devIp.split("\\.");
		for (int i = 0; i < ip.length; i++) {
			ByteUtils.putUByte(ip, Integer.parseInt(parts[i]), i);
		}
		ArrayList<byte[]> l = new ArrayList<>();
		l.add(ByteUtils.putHexString(devMac));
		l.add(ip);
		// Removes the colons that decomposeCmdContent put in, leaving the 12 hex digits again.
		l.add(ByteUtils.putHexString(apMac.replace(":", "")));
		// The total is 6+4+6+1+1 = 18 bytes, the minimum that decomposeCmdContent needs.
		l.add(new byte[]{(byte) devType, (byte) (isCenter ? 1 : 0)});
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		SynListDevs.updateDevByLanInfo(this);
		return 0;
	}
}
