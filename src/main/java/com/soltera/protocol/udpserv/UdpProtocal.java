/*
 * Parses one UDP announcement frame. It picks the command class from byte 10, checks the length
 * byte, copies the header fields and the content into the new object, and has that object decode
 * the content.
 */
package com.soltera.protocol.udpserv;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevProtocal;

/**
 * Frame of the devices' UDP announcements: the same 11-byte header as DevProtocal, with its own
 * commands.
 */
public abstract class UdpProtocal extends DevProtocal {

	public static final String TAG = "UdpProtocal";

	/**
	 * Parses a frame.
	 * @return the command, or null when the frame is not understood
	 */
	public static UdpProtocal decomposeProto(byte[] totalBytes) {
		if (totalBytes.length < FixHeaderLen)
			return null;
		UdpProtocal p;
		// Read unsigned, so codes above 0x7F stay positive.
		int cmdCode = totalBytes[10] & 0xFF;
		switch (cmdCode) {
		case UdpCmdNo01.CommandCode:
			p = new UdpCmdNo01();
			break;
		default:
			Lol.i(TAG, "Unsupported announcement: " + cmdCode);
			return null;
		}
		// Bytes past len are ignored, so any trailing data after the frame is dropped.
		int len = totalBytes[3] & 0xFF; //unsigned
		if (len < FixHeaderLen || len > totalBytes.length) {
			Lol.i(TAG, "Wrong frame length: " + len);
			return null;
		}
		p.Version[0] = totalBytes[2];
		p.Length[0] = totalBytes[3];
		ByteUtils.copyArray(totalBytes, 4, p.Serial, 0, 2);
		ByteUtils.copyArray(totalBytes, 6, p.Sum, 0, 4);
		p.CmdCode[0] = totalBytes[10];
		p.CmdContent = ByteUtils.getSubArray(totalBytes, FixHeaderLen, len - FixHeaderLen);
		p.decomposeCmdContent();
		return p;
	}
}
