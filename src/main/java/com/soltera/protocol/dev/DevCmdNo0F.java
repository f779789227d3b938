/*
 * Builds command 0F, which gives a device a server host and port as one length byte, four host
 * bytes and a two-byte port. The command is only sent, so decoding and handling do nothing.
 */
package com.soltera.protocol.dev;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;

import java.util.ArrayList;

/**
 * 设备指令0F：设置服务器地址
 */
public class DevCmdNo0F extends DevProtocal{
	
	public static final byte CommandCode = 0x0F;
	
	private String host = "203.0.113.154";
	private int port = App.devPort;
	
	public DevCmdNo0F() {
		CmdCode[0] = CommandCode;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}



	@Override
	public void decomposeCmdContent() {
		//本指令在前端无需解析
	}

	@Override
	public byte[] composeCmdContent() {
		byte[] b_len = new byte[1];
		byte[] b_port = new byte[2];
		ArrayList<byte[]> l = new ArrayList<>();
		
		// The host must be in dotted form with at least four numeric parts, each stored in one
		// byte, or parsing throws.
		String[] hosts = host.split("\\.");
		byte[] hostsBytes = {(byte) Integer.parseInt(hosts[0]),(byte) Integer.parseInt(hosts[1]),(byte) Integer.parseInt(hosts[2]),(byte) Integer.parseInt(hosts[3])};
		byte[] b_host = new byte[hostsBytes.length];
		for (int i = 0; i < hostsBytes.length; i++) {
			b_host[i] = hostsBytes[i];
		}
		b_len[0] = (byte)(hostsBytes.length);
		// The port goes low byte first: 8080 (0x1F90) becomes 0x90, 0x1F.
		b_port[0] = (byte)port;
		b_port[1] = (byte)(port >> 8);
		l.add(b_len);
		l.add(b_host);
		l.add(b_port);
		return ByteUtils.toArray(l);
	}

	@Override
	public int handleCmd(Object object) {
		//本指令不被接收
		return 0;
	}

}
