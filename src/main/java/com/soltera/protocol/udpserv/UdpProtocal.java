package com.soltera.protocol.udpserv;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame of the devices' UDP announcements: the same 11-byte header as DevProtocal.
 */
public abstract class UdpProtocal {

	public static final String TAG = "UdpProtocal";

	public static int ProtoLenPos = 3;
	public static int FixHeaderLen = 11; //fixed header length

	public byte[] Header = {(byte) 0xFF, (byte) 0xFF}; //start, FF FF
	public byte[] Version = new byte[1]; //version, 00
	public byte[] Length = new byte[1]; //total length
	public byte[] Serial = {1,0}; //serial, 01 00
	public byte[] Sum = new byte[4]; //sum, not checked for announcements
	public byte[] CmdCode = new byte[1]; //command
	public byte[] CmdContent = new byte[0]; //content, per subclass

	public int getCmdCodeInt() {
		return ByteUtils.getUByte(CmdCode, 0);
	}

	/**
	 * Builds the whole frame.
	 */
	public byte[] composeProto() {
		CmdContent = composeCmdContent();
		ByteUtils.putUByte(Length, FixHeaderLen + CmdContent.length, 0);
		List<byte[]> totalBytes = new ArrayList<>();
		totalBytes.add(Header);
		totalBytes.add(Version);
		totalBytes.add(Length);
		totalBytes.add(Serial);
		totalBytes.add(Sum);
		totalBytes.add(CmdCode);
		totalBytes.add(CmdContent);
		return ByteUtils.toArray(totalBytes);
	}

	/**
	 * Parses a frame.
	 * @return the command, or null when the frame is not understood
	 */
	public static UdpProtocal decomposeProto(byte[] totalBytes) {
		if (totalBytes.length < FixHeaderLen)
			return null;
		UdpProtocal p;
		int cmdCode = totalBytes[10] & 0xFF;
		switch (cmdCode) {
		case UdpCmdNo01.CommandCode:
			p = new UdpCmdNo01();
			break;
		default:
			Lol.i(TAG, "Unsupported announcement: " + cmdCode);
			return null;
		}
		int len = totalBytes[3] & 0xFF; //unsigned, unlike DevProtocal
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

	/**
	 * Parses CmdContent.
	 */
	public abstract void decomposeCmdContent();

	/**
	 * Builds CmdContent.
	 */
	public abstract byte[] composeCmdContent();

	/**
	 * Acts on the parsed command.
	 * @param object the sender's address
	 * @return 0: handled
	 */
	public abstract int handleCmd(Object object);
}
