/*
 * Handles events on a device channel. Each decoded frame is parsed by DevProtocal and dispatched
 * by its command code. Exceptions are sorted by type for logging and then close the channel. A
 * closed channel is only logged; nothing here reconnects it. startTime is set on the first connect
 * and reset by a ConnectException, which switches the log prefix between uptime and device-down.
 */
package com.soltera.network;

import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.dev.DevProtocal;

import java.net.ConnectException;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;

public class Handler4ConfDev extends SimpleChannelUpstreamHandler{

	private static final String TAG = "Handler4ConfDev" ;
	/**
	 * -1 means no connection since the handler was created or since the last ConnectException.
	 */
	private long startTime = -1;
	private ClientBootstrap bootstrap;

	public Handler4ConfDev(ClientBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		int chId = ctx.getChannel().getId().intValue() ;
		// The message shows Params.timeReConn, but this handler schedules nothing after a close.
		println("Closed from Dev for Channel ID: " + chId + ", Sleeping for: " +
				Params.timeReConn + "s");
        if( e.getChannel().isOpen() ) {
            e.getChannel().close();
        }
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Only the first connect sets the time, so uptime counts from the first connection, not
		// from the latest one.
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
		}
        println("Connected to Dev: " + e.getChannel().getRemoteAddress() );
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        // The cast relies on a byte[] frame decoder sitting earlier in the pipeline.
        byte[] protoBuff = (byte[])e.getMessage();

        // A frame that DevProtocal cannot parse (null) is dropped without logging.
        DevProtocal devProtocal = DevProtocal.decomposeProto(protoBuff);
        if(devProtocal != null ){
            int cmdCode = devProtocal.getCmdCodeInt();
            Lol.e(TAG, "\u6536\u5230\u8bbe\u5907\u53d1\u6765\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\uff1a" + Integer.toHexString(cmdCode)) ;
            devProtocal.handleCmd(cmdCode);
        }
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Throwable cause = e.getCause();
        if(cause instanceof ConnectException) {
            // Only a ConnectException resets the uptime clock; other errors keep counting from the
            // first connect.
            startTime = -1;
            println("TCP ConnectException ");
        }
        else if (cause instanceof UnresolvedAddressException) {
            println("UnresolvedAddressException.");
        }
        else if (cause instanceof ReadTimeoutException) {
            println("TCP ReadTimeoutException.");
        }
        else if(cause instanceof SocketException) {
            println("TCP SocketException.");
        }
        else{
            println("Other TCP Exception.");
            cause.printStackTrace();
        }

        // The channel is closed for every kind of exception, which in turn leads to channelClosed.
        if( ctx.getChannel().isOpen() )
            ctx.getChannel().close();
	}

	/**
	 * For example, a startTime 12000 ms in the past prints "[UPTIME:    12s] msg", with the
	 * seconds right-aligned in five columns.
	 */
	void println(String msg) {
		if (startTime < 0) {
			System.err.format("[DEVICE IS DOWN] %s%n", msg);
		} else {
			System.err.format("[UPTIME: %5ds] %s%n", (System.currentTimeMillis() - startTime) / 1000, msg);
		}
	}

}
