/*
 * Handles idle events from the IdleStateHandler ahead of it in the pipeline. Reader-idle and
 * all-idle events are only logged. A writer-idle event builds a DevCmdNoFF packet, passes it
 * through computeHash with CMDFactory.key, and writes it as a heartbeat.
 */
package com.prirolia.config.oneshotconfig;

import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevCmdNoFF;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * @Desc 设备连接（一键配置）状态检测
 *
 */
public class LinkState4OneShot extends IdleStateAwareChannelHandler {
	private String TAG = LinkState4OneShot.class.getSimpleName();

	@Override
	public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
		if (e.getState() == IdleState.READER_IDLE) {
			Lol.w(TAG, "读，设备心跳包空闲(一键配置)！");
		} else if (e.getState() == IdleState.WRITER_IDLE) {
			Lol.w(TAG, "写，设备心跳包空闲(一键配置)，设备地址: "
												+ e.getChannel().getRemoteAddress());
			byte[] pktRaw = new DevCmdNoFF().composeProto();
			byte[] pktData = EncryVanhi.computeHash(pktRaw,
					CMDFactory.key);
			// This write resets the writer-idle clock, so with the 30 s writer timeout one
			// heartbeat goes out per quiet 30 s.
			e.getChannel().write(ChannelBuffers.wrappedBuffer(pktData));
		} else if (e.getState() == IdleState.ALL_IDLE) {
			Lol.w(TAG, "设备连接(一键配置)所有心跳空闲！");
		}
	}
}
