/*
 * Manages LAN device channels and keeps the shared device list in step with channel ids. When a
 * channel closes, its list entry is nulled and a Task4Reconnect is queued on this handler's timer
 * after Params.timeReConn milliseconds. The reconnect looks up the device by the old id, connects
 * to its IP and LAN port, and stores the new channel under that same id. Connects and closes both
 * notify app observers with AppCmd43, and each frame is parsed by DevProtocal and handled together
 * with its channel.
 */
package com.soltera.network;

import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.dev.DevProtocal;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

public class Handler4Devices extends SimpleChannelUpstreamHandler{

	private static final String TAG = "Handler4Devices";
	/**
	 * Each handler instance creates its own HashedWheelTimer, and that timer runs every reconnect
	 * task this handler schedules.
	 */
	private HashedWheelTimer timer ;
	private long startTime = -1;
	private ClientBootstrap bootstrap;

	public Handler4Devices(ClientBootstrap bootstrap) {
		timer = new HashedWheelTimer() ;
		this.bootstrap = bootstrap;
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// The Netty channel id is the key used for every SynListDevs lookup and update here.
		int chId = ctx.getChannel().getId().intValue() ;
		println("Closed from Dev for Channel ID: " + chId + ", Sleeping for: " +
				Params.timeReConn + "s");

        // After closing, the entry is nulled and a reconnect is scheduled. This happens on every
        // close, including closes started by exceptionCaught.
        if( e.getChannel().isOpen() ) {
            e.getChannel().close();
        }
		//将关闭的连接所在的列表置空
		SynListDevs.setKeyNullByChId(chId);
		//断开连接后都会走这里做重连
		//需要重连还要有一个定时任务
		timer.newTimeout(new Task4Reconnect(chId),
				Params.timeReConn,
				TimeUnit.MILLISECONDS);
		Params.observableAppCmd.setAppCmd(new AppCmd43()) ;

	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		if (startTime < 0) {
			startTime = System.currentTimeMillis();
		}
		int chId = ctx.getChannel().getId().intValue() ;
		// The device is looked up as a copy by channel id. The address is logged only when the
		// device and its network info exist.
		Devices dev = SynListDevs.getDevCloneByChId(chId);
		if( dev != null && dev.getNetinfo() != null )
			println("Connected to Dev: " + dev.getNetinfo().getDevip() );
		// Observers are notified on every connect, even when no device matches the channel id.
		Params.observableAppCmd.setAppCmd(new AppCmd43()) ;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        byte[] protoBuff = (byte[])e.getMessage();
        DevProtocal devProtocal = DevProtocal.decomposeProto(protoBuff);
        if(devProtocal != null ){
            int cmdCode = devProtocal.getCmdCodeInt();
	        Lol.i(TAG, "\u6536\u5230\u8bbe\u5907\u53d1\u6765\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\uff1a" + Integer.toHexString(cmdCode) + ", Channel ID: "+ctx.getChannel().getId().intValue()) ;
	        // The command is handled with the channel passed in, so the protocol code can work on
	        // this connection.
	        devProtocal.handleCmd(ctx.getChannel());
        }
	}
	
    /**
     * Holds the id of the closed channel; the new channel is stored under this same id, not under
     * the new channel's own id.
     */
    public class Task4Reconnect implements TimerTask{
    	private int chId ;
    	public Task4Reconnect(int chId){
    		this.chId = chId ;
    	}
        @Override
        public void run(Timeout timeout) throws Exception {
	        Devices dev = SynListDevs.getDevCloneByChId(chId);
	        // When the device is gone or has no network info, the task returns and schedules
	        // nothing, so reconnection stops for that id.
	        if( dev == null || dev.getNetinfo() == null )
	        	return ;
	        String rIp = dev.getNetinfo().getDevip() ;
            println("Reconnecting to Dev: " + rIp);
            InetSocketAddress inet = new InetSocketAddress(rIp, dev.getLanPort());
            // The connect call is asynchronous: the channel is stored before it is connected, and
            // a failure arrives later through exceptionCaught.
            Channel ch = bootstrap.connect(inet).getChannel();
	        SynListDevs.setChannelByChId(chId,ch);
        }
    };

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Throwable cause = e.getCause();
        if(cause instanceof ConnectException) {
            startTime = -1;
            println("TCP ConnectException ");
        }
        else if (cause instanceof UnresolvedAddressException) {
            println("UnresolvedAddressException.");
            // Resets the bootstrap's default remoteAddress to the app server address.
            // Task4Reconnect passes an explicit address, so this setting affects only connects
            // made without one.
            bootstrap.setOption("remoteAddress", new InetSocketAddress(App.srvIP, App.srvPort));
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

        if( ctx.getChannel().isOpen() )
            ctx.getChannel().close();
	}

	/**
	 * Same prefix rules as in Handler4ConfDev: "[DEVICE IS DOWN]" while startTime is -1, and
	 * otherwise the whole seconds since the first connect.
	 */
	void println(String msg) {
		if (startTime < 0) {
			System.err.format("[DEVICE IS DOWN] %s%n", msg);
		} else {
			System.err.format("[UPTIME: %5ds] %s%n", (System.currentTimeMillis() - startTime) / 1000, msg);
		}
	}
	
	
}
