/*
 * Frames the byte stream from the UDP server link in the same way as the device decoder. A frame
 * begins with two 0xFF bytes, and a one-byte unsigned total length sits at
 * UdpProtocal.ProtoLenPos. Frames come back as byte arrays, and null means more data is needed.
 * Unlike the device decoder, it logs the readable byte count on every call.
 */
package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.udpserv.UdpProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class Decoder4UdpServ extends FrameDecoder {

	private static String TAG = "Decoder4UdpServ"; 
	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		byte[] decoded = null ;
		int readableBytes = buffer.readableBytes();
		Lol.i(TAG, "\u4ece\u7f51\u7edc\u8bfb\u53d6\u7684\u5b57\u8282\u6570\u662f\uff1a" + readableBytes);
		// Below the header length the reader index is untouched and null is returned, so the bytes
		// are kept for the next call.
		if(readableBytes < UdpProtocal.FixHeaderLen) {
			//数据太小表示数据还不够重组一个数据包
		}
		else if (buffer.getByte(buffer.readerIndex())==(byte)0xFF && buffer.getByte(buffer.readerIndex()+1)==(byte)0xFF)
		{
            //正常自定义的数据包
			byte[] lenBuff = new byte[4] ;
			// Because the length is one byte, the largest frame is 255 bytes. For example, a
			// length of 40 with 40 readable bytes decodes at once and leaves the buffer empty.
			buffer.getBytes(buffer.readerIndex() + UdpProtocal.ProtoLenPos, lenBuff, 0, 1);
			int protoLen = ByteUtils.getUByte(lenBuff, 0);
			// A short frame is logged as an error here, and the bytes stay buffered until the rest
			// arrives.
			if( readableBytes < protoLen ){
				Lol.e(TAG, "decode\u4ece\u7f13\u5b58\u4e2d\u6570\u636e\u957f\u5ea6\u4e0d\u591f\uff0c\u534f\u8bae\u957f\uff1a" + protoLen +  "\u7f13\u5b58\uff1a" + readableBytes);
			}
			else{
				decoded = new byte[protoLen] ;
				buffer.readBytes(decoded, 0, protoLen);
				int cmdCode = ByteUtils.getUByte(decoded, 10);
				Lol.i(TAG, "\u6536\u5230\u8bbe\u5907\u6570\u636e\u5305\uff0c\u6307\u4ee4\u53f7\uff1a" + Integer.toHexString(cmdCode)) ;
				Lol.i(TAG, "\u6536\u5230\u8bbe\u5907\u6307\u4ee4\u5185\u5bb9\uff1a" + ByteUtils.getHexString(decoded)) ;
			}
		} else {
			//不能解析的数据包，清除重置缓存
			Lol.e(TAG, "\u4ece\u7f51\u7edc\u8bfb\u53d6\u5230\u975e\u672c\u534f\u8bae\u7684\u5f02\u5e38\u5305\uff01") ;
			// Any buffer that does not start with 0xFF 0xFF is dropped whole, so a frame that
			// starts partway through the buffer is lost along with the bad bytes.
			buffer.clear();
		}
		return decoded;
	}

}
