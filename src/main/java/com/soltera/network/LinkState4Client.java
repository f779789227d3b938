/*
 * Reacts to idle events from the IdleStateHandler placed ahead of it in the device pipeline. When
 * nothing has been written for the writer timeout, it sends a heartbeat packet hashed with the
 * device's key, and it only logs read-idle and all-idle events.
 */
package com.soltera.network;

import com.soltera.appvars.SynListDevs;
import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.protocol.dev.DevCmdNoFF;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class LinkState4Client extends IdleStateAwareChannelHandler {
    private String TAG = "LinkState4Client";

    @Override
    public void channelIdle(final ChannelHandlerContext ctx, IdleStateEvent e) {

        if (e.getState() == IdleState.READER_IDLE) {
            Lol.w(TAG, "读，设备心跳包空闲！");
        } else if (e.getState() == IdleState.WRITER_IDLE) {
            //timer expire!
            Lol.w(TAG, "写，设备心跳包空闲，设备地址: " + e.getChannel().getRemoteAddress());

            byte[] pktRaw = new DevCmdNoFF().composeProto();
            // The key is looked up by channel id; if no key is registered for this channel, no
            // heartbeat is sent this round.
            byte[] keys = SynListDevs.getKeyByChId(e.getChannel().getId());
            if (keys != null) {
                byte[] pktData = EncryVanhi.computeHash(pktRaw, keys);
                e.getChannel().write(ChannelBuffers.wrappedBuffer(pktData));
            }
        } else if (e.getState() == IdleState.ALL_IDLE) {
            Lol.w(TAG, "设备连接所有心跳空闲！");
        }
    }

}
