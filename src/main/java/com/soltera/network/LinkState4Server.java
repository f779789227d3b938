/*
 * Turns a reader-idle event into a ReadTimeoutException fired up the pipeline, so an idle link
 * ends in the same exception handling as any other failure on the channel.
 */
package com.soltera.network;

import com.soltera.business.Lol;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.ReadTimeoutException;

/**
 * One instance serves every server pipeline, so it keeps no state. Only reader idle is set up
 * (60 s without a byte from the server): the link counts as dead, and Handler4Server closes it
 * and reconnects.
 */
public class LinkState4Server extends IdleStateAwareChannelHandler {
	private String TAG = "LinkState4Server";

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
		// Writer-idle and all-idle events are ignored.
		if (e.getState() == IdleState.READER_IDLE) {
			Lol.w(TAG, "读，服务器连接空闲：" + e.getChannel().getRemoteAddress());
			Channels.fireExceptionCaught(ctx, new ReadTimeoutException());
		}
	}

}
