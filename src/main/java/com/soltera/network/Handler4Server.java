/*
 * Netty upstream handler for the TCP link to the central server: it logs connection state, splits
 * each received byte array into protocol packets and runs their commands, and schedules a
 * reconnect after each close it sees. Reconnects run on the handler's own wheel timer, go back
 * through the shared bootstrap, and hand the new channel to Params.netServices so that later sends
 * use it. retryTimes counts reconnect attempts since the last successful connect; once it passes
 * maxRetryTimes, the target address is switched to App.sosIP and App.sosPort. startTime drives the
 * prefix on log lines.
 */
package com.soltera.network;

import com.soltera.app.App;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd01;
import com.soltera.protocol.app.AppProtocal;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

public class Handler4Server extends SimpleChannelUpstreamHandler {

	private static final String TAG = "Handler4Server";

	private HashedWheelTimer timer = new HashedWheelTimer();
	/**
	 * -1 means no connection has been seen since start or since the last ConnectException, and
	 * println then tags messages as server down.
	 */
	private long startTime = -1;
	private int maxRetryTimes = 5;
	/**
	 * Reset to 0 in channelConnected, so only consecutive reconnect attempts count; with
	 * maxRetryTimes 5, the sixth attempt in a row goes to the fallback address.
	 */
	private int retryTimes = 0;

	private ClientBootstrap bootstrap;

	public Handler4Server(ClientBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	/**
	 * Read from App on each call, so an address switched by Task4Reconnect shows up in the next
	 * connect and in log lines.
	 */
	InetSocketAddress getRemoteAddress() {
		return new InetSocketAddress(App.srvIP, App.srvPort);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		if (e.getChannel().isOpen())
			e.getChannel().close();

		Params.observableEvents.setEventNo(100, "服务器连接--断开");
		println("Closed from server: " + getRemoteAddress() + ", Sleeping for: " + Params.timeReConn + "ms");
		// Each close schedules one reconnect attempt after Params.timeReConn ms; exceptionCaught
		// also closes the channel, which leads back here and forms the retry loop.
		timer.newTimeout(new Task4Reconnect(), Params.timeReConn, TimeUnit.MILLISECONDS);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Keeps the first connect time across reconnects, so logged uptime counts from then until
		// a ConnectException resets it.
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
		}
		retryTimes = 0;
		println("Connected to: " + getRemoteAddress());
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

		Lol.w(TAG, "收到来自服务器端一个完整数据！");
		Params.observableEvents.setEventNo(101, "服务器连接--收到数据");
		// The cast needs the message to arrive as byte[]; any other type throws
		// ClassCastException, which Netty routes to exceptionCaught.
		byte[] protoBuff = (byte[]) e.getMessage();

		ArrayList<AppProtocal> pktList = AppProtocal.decomposeProto(protoBuff);

		for (int i = 0; i < pktList.size(); i++) {
			AppProtocal appProtocal = pktList.get(i);

			int cmdno = appProtocal.getCmdCodeInt();

			int result = appProtocal.handleCmd();
			Lol.i(TAG, "收到服务器发来的指令，指令号：" + Integer.toHexString(cmdno));
			// Only for AppCmd01 does the result matter: a result of 1 closes the link, which
			// through channelClosed schedules a reconnect; later packets in the same list are
			// still handled.
			if (cmdno == AppCmd01.CommandCode) {
				if (result == 1) {
					if (e.getChannel().isOpen())
						e.getChannel().close();
				}
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		final Throwable cause = e.getCause();
		if (cause instanceof ConnectException) {
			// Only a refused connect resets the uptime clock, so log lines carry the server-down
			// prefix until the next successful connect.
			startTime = -1;
			println("TCP ConnectException ");
		} else if (cause instanceof UnresolvedAddressException) {
			println("UnresolvedAddressException.");
		} else if (cause instanceof ReadTimeoutException) {
			println("TCP ReadTimeoutException.");
		} else if (cause instanceof SocketException) {
			println("TCP SocketException.");
		} else {
			println("Other TCP Exception.");
			cause.printStackTrace();
		}

		if (ctx.getChannel().isOpen())
			ctx.getChannel().close();
	}

	void println(String msg) {
		if (startTime < 0) {
			System.err.format("[SERVER IS DOWN] %s%n", msg);
		} else {
			// Example: with startTime 10000 ms and now 75500 ms, integer division prints [UPTIME:
			// 65s].
			System.err.format("[UPTIME: %5ds] %s%n",
					(System.currentTimeMillis() - startTime) / 1000, msg);
		}
	}

	/**
	 * Once the fallback address is set, App.srvIP keeps it, and retryTimes stays above the limit
	 * until a connect succeeds.
	 */
	public class Task4Reconnect implements TimerTask {
		@Override
		public void run(Timeout arg0) {
			retryTimes++;
			if (retryTimes > maxRetryTimes) {
				App.srvIP = App.sosIP;
				App.srvPort = App.sosPort;
			}

			println("Reconnecting to Server: " + getRemoteAddress());
			try {
				ChannelFuture connectFuture = bootstrap
						.connect(getRemoteAddress());
				// connect returns without waiting, so the stored channel may still be connecting;
				// isServerReachable reports false until it is.
				Params.netServices.setChannel(connectFuture.getChannel());
			} catch (Exception e) {
				Lol.i(TAG, "Reconnect server exception! " + e.getCause());
			}
		}
	}
}
