package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.udpserv.UdpProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Same framing as Decoder4Devices: a 0xFF 0xFF start and a one-byte unsigned total length (up to
 * 255). Here the byte count is logged on every call.
 */
public class Decoder4UdpServ extends FrameDecoder {

	private static String TAG = "Decoder4UdpServ"; 
	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		// Returning null makes FrameDecoder wait for more bytes. The header is read with
		// getByte/getBytes, which leave readerIndex unchanged.
		byte[] decoded = null ;
		int readableBytes = buffer.readableBytes();
		Lol.i(TAG, "从网络读取的字节数是：" + readableBytes);
		if(readableBytes < UdpProtocal.FixHeaderLen) {
			//数据太小表示数据还不够重组一个数据包
		}
		else if (buffer.getByte(buffer.readerIndex())==(byte)0xFF && buffer.getByte(buffer.readerIndex()+1)==(byte)0xFF)
		{
            //正常自定义的数据包
			byte[] lenBuff = new byte[4] ;
			buffer.getBytes(buffer.readerIndex() + UdpProtocal.ProtoLenPos, lenBuff, 0, 1);
			int protoLen = ByteUtils.getUByte(lenBuff, 0);
			if( readableBytes < protoLen ){
				Lol.e(TAG, "decode从缓存中数据长度不够，协议长：" + protoLen +  "缓存：" + readableBytes);
			}
			else{
				decoded = new byte[protoLen] ;
				buffer.readBytes(decoded, 0, protoLen);
				// The command code at offset 10 is used only in the log line.
				int cmdCode = ByteUtils.getUByte(decoded, 10);
				Lol.i(TAG, "收到设备数据包，指令号：" + Integer.toHexString(cmdCode)) ;
				Lol.i(TAG, "收到设备指令内容：" + ByteUtils.getHexString(decoded)) ;
			}
		} else {
			//不能解析的数据包，清除重置缓存
			Lol.e(TAG, "从网络读取到非本协议的异常包！") ;
			// The whole buffer is discarded, not just the bad bytes, so frames queued after them
			// are lost too.
			buffer.clear();
		}
		return decoded;
	}

}
