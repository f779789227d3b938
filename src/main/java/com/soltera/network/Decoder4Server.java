/*
 * Cuts the server's TCP byte stream into frames for Netty's FrameDecoder. FrameDecoder calls
 * decode again while it keeps returning frames, and waits for more bytes when it returns null.
 */
package com.soltera.network;

import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.protocol.app.AppProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Frames start with 0xFF 0xFF. A four-byte length at AppProtocal.ProtoLenPos gives the whole
 * frame size. Each call hands on one whole frame as a byte[], so each frame is handled before the
 * next is opened (command 1 changes the key the next frames are checked with).
 */
public class Decoder4Server extends FrameDecoder {
	private static final String TAG = "Decoder4Server";

	@Override
	protected byte[] decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		int readableBytes = buffer.readableBytes();
		if (readableBytes < AppProtocal.FixHeaderLen) {
			//数据太小表示数据还不够重组一个数据包
			return null;
		}
		byte[] head = new byte[AppProtocal.FixHeaderLen];
		// getBytes only peeks and leaves the reader index in place, so an incomplete frame stays
		// buffered for the next call.
		buffer.getBytes(buffer.readerIndex(), head);
		long protoLen = ByteUtils.getUInt(head, AppProtocal.ProtoLenPos);
		if (head[0] != (byte) 0xFF || head[1] != (byte) 0xFF || protoLen < AppProtocal.FixHeaderLen) {
			//不能解析的数据包，清除重置缓存
			Lol.e(TAG, "从网络读取到非本协议的异常包！");
			// A wrong start or a length shorter than the header discards everything buffered,
			// since no frame boundary can be found from this position.
			buffer.clear();
			return null;
		}
		if (readableBytes < protoLen) {
			return null;
		}
		// protoLen is read as unsigned and narrowed to int for the array size.
		byte[] decoded = new byte[(int) protoLen];
		buffer.readBytes(decoded);
		return decoded;
	}

}
