/*
 * Base of all device commands. composeProto frames a subclass's content behind an 11-byte header.
 * decomposeProto reads the command byte, builds the matching subclass, copies the header into it
 * and hands the content to decomposeCmdContent. Subclasses only fill CmdContent and act in
 * handleCmd, which callers invoke after decoding; the header fields are public arrays that are
 * changed in place.
 */
package com.soltera.protocol.dev;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;

import java.util.ArrayList;
import java.util.List;

/**
 * 宽带协议通信协议封包模块
 */
public abstract class DevProtocal {
	
	public static final String TAG = "DevProtocal";
	
	/**
	 * Index of the length byte in the header, the same offset that decomposeProto reads.
	 */
	public static int ProtoLenPos = 3;
	/**
	 * Header layout: 2 header bytes, version, length, 2 serial bytes, 4 sum bytes, and the command
	 * byte at index 10.
	 */
	public static int FixHeaderLen = 11; //固定长度的包头
	
	public byte[] Header = {(byte) 0xFF, (byte) 0xFF}; //包头，默认是FF FF
	public byte[] Version = new byte[1]; //版本，默认是00
	public byte[] Length = new byte[1]; //包长，默认是00
	public byte[] Serial = {1,0}; //包序号，默认是01 00
	public byte[] Sum = new byte[4]; //校验，默认是00 00 00 00
	public byte[] CmdCode = new byte[1]; //设备指令
	public byte[] CmdContent = new byte[0]; //设备指令内容，由子类实现
	
	public byte[] getCmdCode() {
		return CmdCode;
	}

	public int getCmdCodeInt()
    {
    	return ByteUtils.getUByte(CmdCode, 0);
    }
	public void setCmdCode(byte[] cmdCode) {
		CmdCode = cmdCode;
	}

	/**
	 * 设置Serial
	 */
	public void setSerial(int xID)
	{
		ByteUtils.putUShort(Serial, xID, 0);
	}
	
	/**
     * 获取包序号
     * @return 包序号
     */
    public int getSerial()
    {
    	return ByteUtils.getUShort(Serial, 0);
    }
	
	public DevProtocal() {
	}
	
	public DevProtocal(int xID)
	{
		ByteUtils.putUShort(Serial, xID, 0);
	}
	
	/**
	 * 将原始byte数组封装成宽带协议
	 * @return 封装好的宽带协议byte数组
	 */
	public byte[] composeProto()
	{
		// Content is built first because the length byte depends on its size.
		CmdContent = composeCmdContent();
		// Length counts the whole packet, so 1 content byte, as for command 10, gives 12; the cast
		// keeps only one byte.
		Length[0] = (byte) (FixHeaderLen + CmdContent.length);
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
	 * 解析报文
	 * @param totalBytes 报文的byte数组
	 * @return 如果解析成功，返回对象，如果失败返回null
	 */
	public static DevProtocal decomposeProto(byte[] totalBytes)
	{
		DevProtocal p = null;
		if(totalBytes.length >= FixHeaderLen)
		{
			//按无符号字节读取指令码，使0xFF能匹配到指令FF
			int cmdCode = totalBytes[10] & 0xFF;
			// The byte-typed command constants are all below 0x80, so they compare equal to the
			// masked value.
			switch(cmdCode)
			{	
			case DevCmdNo00.CommandCode:
				p= new DevCmdNo00();
				break;
			case DevCmdNo02.CommandCode:
				p= new DevCmdNo02();
				break;
			case DevCmdNo09.CommandCode:
				p= new DevCmdNo09();
				break;
			case DevCmdNo0A.CommandCode:
				p= new DevCmdNo0A();
				break;
			case DevCmdNo0B.CommandCode:
				p= new DevCmdNo0B();
				break;
			case DevCmdNo0F.CommandCode:
				p= new DevCmdNo0F();
				break;
			case DevCmdNo10.CommandCode:
				p= new DevCmdNo10();
				break;
			case DevCmdNo11.CommandCode:
				p= new DevCmdNo11();
				break;
			case DevCmdNo12.CommandCode:
				p= new DevCmdNo12();
				break;
			case DevCmdNoFF.CommandCode:
				p= new DevCmdNoFF();
				break;
			default:
				p = null;
			}
			if(p == null)
			{
				Lol.i(TAG, "不支持的设备命令：！"+cmdCode);
			}
			else {
				//处理公共数据
				p.Header[0] = totalBytes[0]; 
				p.Header[1] = totalBytes[1]; 
				p.Version[0] = totalBytes[2]; 
				p.Length[0] = totalBytes[3]; //包长
				// The length byte must be at least 11 and no more than the bytes received, and
				// trailing bytes are ignored: length 20 in a 25-byte buffer gives 9 content bytes.
				if((p.Length[0] & 0xFF) < FixHeaderLen || (p.Length[0] & 0xFF) > totalBytes.length)
				{
					Lol.i(TAG, "不正确的协议长度：！"+p.Length[0]);
					p = null;
				}
				else {
					p.Serial[0] = totalBytes[4]; 
					p.Serial[1] = totalBytes[5]; 
					p.Sum[0] = totalBytes[6]; 
					p.Sum[1] = totalBytes[7]; 
					p.Sum[2] = totalBytes[8]; 
					p.Sum[3] = totalBytes[9]; 
					p.CmdCode[0] = totalBytes[10]; 
					p.CmdContent = ByteUtils.getSubArray(totalBytes, FixHeaderLen, (p.Length[0] & 0xFF) - FixHeaderLen); //设备指令内容
					//处理子类指令
					p.decomposeCmdContent();
				}		
			}	
		}
		// Unknown codes and bad lengths both return null.
		return p;
	}
		
	/**
	 * 解析指令内容
	 */
	public abstract void decomposeCmdContent();
	
	/**
	 * 封装指令内容
	 */
	public abstract byte[] composeCmdContent();
	
	/**
	 * 处理解析之后的指令内容
	 * @param 
	 * object 宽带设备传入通道对象，其他设备传入其他对象或null
	 * @return 0：处理成功
	 */
	public abstract int handleCmd(Object object);
	
	


}
