/*
 * Splits a device byte stream into whole frames for Netty. A frame must start with two 0xFF bytes
 * and gives its total length in one unsigned byte at ProtoLenPos. Returning null tells
 * FrameDecoder to wait for more data, and a returned array is passed up the pipeline.
 */
package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class Decoder4Devices extends FrameDecoder{
	private static final String TAG = "Decoder4Devices" ;

	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		byte[] decoded = null ;
		int readableBytes = buffer.readableBytes();

		// With fewer bytes than the fixed header, nothing is read, so the reader index stays put
		// and decode runs again on the next arrival.
		if(readableBytes < DevProtocal.FixHeaderLen) {
			//数据太小表示数据还不够重组一个数据包
		}
		else if (buffer.getByte(buffer.readerIndex())==(byte)0xFF && buffer.getByte(buffer.readerIndex()+1)==(byte)0xFF)
		{
            //正常自定义的数据包
			byte[] lenBuff = new byte[4] ;
			// Only one byte is copied, so a frame is at most 255 bytes, header included. For
			// example, a length byte of 0x20 with 20 bytes readable means the decoder waits for 12
			// more.
			buffer.getBytes(buffer.readerIndex() + DevProtocal.ProtoLenPos, lenBuff, 0, 1);
			int protoLen = ByteUtils.getUByte(lenBuff, 0);
			if( readableBytes < protoLen ){
				Lol.i(TAG, "decode\u4ece\u7f13\u5b58\u4e2d\u6570\u636e\u957f\u5ea6\u4e0d\u591f\uff0c\u534f\u8bae\u957f\uff1a" + protoLen +  "\u7f13\u5b58\uff1a" + readableBytes);
			}
			else{
				decoded = new byte[protoLen] ;
				buffer.readBytes(decoded, 0, protoLen);
				// The byte at offset 10 of the frame is logged as the command code.
				int cmdCode = ByteUtils.getUByte(decoded, 10);
				Lol.i(TAG, "\u6536\u5230\u8bbe\u5907\u6570\u636e\u5305\uff0c\u6307\u4ee4\u53f7\uff1a" + Integer.toHexString(cmdCode)) ;
				Lol.i(TAG, "\u6536\u5230\u8bbe\u5907\u6307\u4ee4\u5185\u5bb9\uff1a" + ByteUtils.getHexString(decoded)) ;
			}
		} else {
			//不能解析的数据包，清除重置缓存
			Lol.e(TAG, "\u4ece\u7f51\u7edc\u8bfb\u53d6\u5230\u975e\u672c\u534f\u8bae\u7684\u5f02\u5e38\u5305\uff01") ;
			// Clearing drops everything buffered, including any valid frames that follow the bad
			// bytes.
			buffer.clear();
		}

		return decoded;
	}

}
