/*
 * Receives each UDP datagram as a byte[], parses it with UdpProtocal.decomposeProto and passes the
 * sender's address to the parsed command's handler.
 */
package com.soltera.network;

import com.soltera.business.Lol;
import com.soltera.protocol.udpserv.UdpProtocal;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Handles the devices' UDP announcements. The UDP port is bound once and never re-bound, so an
 * exception is only logged and the channel stays open.
 */
public class Handler4UdpServ extends SimpleChannelUpstreamHandler {

	private static final String TAG = "Handler4UdpServ";

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		byte[] protoBuff = (byte[]) e.getMessage();
		UdpProtocal udpProtocal = UdpProtocal.decomposeProto(protoBuff);
		// A datagram that doesn't parse comes back null and is dropped without a log line.
		if (udpProtocal != null) {
			Lol.i(TAG, "Announcement " + Integer.toHexString(udpProtocal.getCmdCodeInt()) + " from " + e.getRemoteAddress());
			udpProtocal.handleCmd(e.getRemoteAddress());
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Lol.e(TAG, "UDP exception: " + e.getCause());
	}
}
