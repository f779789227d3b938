package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Frames start with 0xFF 0xFF. A one-byte unsigned length gives the whole frame size, so frames
 * are at most 255 bytes.
 */
public class Decoder4Devices extends FrameDecoder{
	private static final String TAG = "Decoder4Devices" ;

	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		byte[] decoded = null ;
		int readableBytes = buffer.readableBytes();

		if(readableBytes < DevProtocal.FixHeaderLen) {
			//数据太小表示数据还不够重组一个数据包
		}
		else if (buffer.getByte(buffer.readerIndex())==(byte)0xFF && buffer.getByte(buffer.readerIndex()+1)==(byte)0xFF)
		{
            //正常自定义的数据包
			byte[] lenBuff = new byte[4] ;
			buffer.getBytes(buffer.readerIndex() + DevProtocal.ProtoLenPos, lenBuff, 0, 1);
			// Example: a length byte of 0x20 means 32 bytes are consumed as one frame.
			int protoLen = ByteUtils.getUByte(lenBuff, 0);
			if( readableBytes < protoLen ){
				Lol.i(TAG, "decode从缓存中数据长度不够，协议长：" + protoLen +  "缓存：" + readableBytes);
			}
			else{
				decoded = new byte[protoLen] ;
				buffer.readBytes(decoded, 0, protoLen);
				// The byte at offset 10 is read here only for logging.
				int cmdCode = ByteUtils.getUByte(decoded, 10);
				Lol.i(TAG, "收到设备数据包，指令号：" + Integer.toHexString(cmdCode)) ;
				Lol.i(TAG, "收到设备指令内容：" + ByteUtils.getHexString(decoded)) ;
			}
		} else {
			//不能解析的数据包，清除重置缓存
			Lol.e(TAG, "从网络读取到非本协议的异常包！") ;
			// clear() drops everything buffered, including any valid frames behind the bad bytes.
			// Decoding resumes only when new data starts with 0xFF 0xFF.
			buffer.clear();
		}

		return decoded;
	}

}
