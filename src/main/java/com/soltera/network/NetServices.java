/*
 * Sets up the app's Netty networking when run on its own thread: a TCP client to the central
 * server, a TCP client bootstrap for LAN device links, and a UDP listener. makeLanChannel returns
 * null until run has created bootstrapC. run ends in Looper.loop, which keeps the thread alive.
 * The server channel is held in channel, and Handler4Server replaces it through setChannel on
 * reconnect. Data for the server is written as raw bytes, while data for a device is first hashed
 * with that device's key.
 */
package com.soltera.network;

import android.os.Looper;

import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.Utils;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictor;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioDatagramChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class NetServices implements Runnable {

	private ClientBootstrap bootstrapS;
	private ClientBootstrap bootstrapC;

	private Channel channel; // channel to server
	/**
	 * Shared by the idle handlers of both the server and device pipelines.
	 */
	private static Timer trigger = new HashedWheelTimer();

	private ChannelPipelineFactory factoryDevices;

	/**
	 * One static instance is added to every device pipeline, so all device channels share it.
	 */
	public static ChannelHandler linkStateC = new LinkState4Client();

	private ConnectionlessBootstrap bootstrapUdp;
	
	private String TAG = "NetServices";

	@Override
	public void run() {
		Looper.prepare();

		// client side connection
		bootstrapS = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

		// Configure the pipeline factory.
        ChannelPipelineFactory factoryServer = new ChannelPipelineFactory() {

			// Server link goes reader-idle after 60 s with no data; writer and all-idle checks are
			// off (0).
			private final ChannelHandler idleState = new IdleStateHandler(trigger, 60, 0, 0);
			private final ChannelHandler linkState = new LinkState4Server();
			private final ChannelHandler decoder = new Decoder4Server();
			// One instance per factory, so every server pipeline, including those made by
			// reconnects, shares its retry counter, startTime and timer.
			private final ChannelHandler handler = new Handler4Server(bootstrapS);

			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = new DefaultChannelPipeline();

				pipeline.addLast("idleStateS", idleState);
				pipeline.addLast("linkStateS", linkState);
				pipeline.addLast("decoderS", decoder);
				pipeline.addLast("handlerS", handler);
				return pipeline;
			}
		};

		// Tweak the connection to the server
		bootstrapS.setPipelineFactory(factoryServer);
		bootstrapS.setOption("tcpNoDelay", true);
		bootstrapS.setOption("keepAlive", true);
		bootstrapS.setOption("connectTimeout", 20000);
		bootstrapS.setOption("receiveBufferSize", 1048576);
		// Fixed 1048576-byte (1 MiB) socket buffer and predictor, so each read allocates a buffer
		// of that size.
		bootstrapS.setOption("receiveBufferSizePredictor", new FixedReceiveBufferSizePredictor(1048576));

		int lastISP = MyPreference.getLastISP(App.mContext);
		int savedDbg = MyPreference.getIfLastDebug(App.mContext);
		int appDbg = Utils.getAppDebugState();
		String lastIP = MyPreference.getLastIP(App.mContext);

		// The saved address is used only if it was stored under the current debug state, the saved
		// ISP is not 99 and the saved IP is non-empty; otherwise App's defaults stay. getLastIP
		// must not return null here.
		if (savedDbg == appDbg && lastISP != 99 && !lastIP.equals("")) {
			App.srvISP = lastISP;
			App.srvIP = lastIP;
		}

    	// The port always comes from App.srvPort; only the IP and ISP are restored from
    	// preferences.
    	channel = bootstrapS.connect(new InetSocketAddress(App.srvIP, App.srvPort)).getChannel();

		bootstrapC = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

		// Configure the pipeline factory.
		factoryDevices = new ChannelPipelineFactory() {

			// Device links go reader-idle at 65 s and writer-idle at 30 s, so LinkState4Client
			// sends a heartbeat after every 30 s without writes.
			private final ChannelHandler idleStateC = new IdleStateHandler(trigger, 65, 30, 0);
			private final ChannelHandler decodeC = new Decoder4Devices();
			private final ChannelHandler handlerC = new Handler4Devices(bootstrapC);

			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = new DefaultChannelPipeline();

				pipeline.addLast("idleStateC", idleStateC);
				pipeline.addLast("linkStateC", linkStateC);
				pipeline.addLast("decoderC", decodeC);
				pipeline.addLast("handlerC", handlerC);

				return pipeline;
			}
		};

		// Tweak the connection
		bootstrapC.setPipelineFactory(factoryDevices);
		bootstrapC.setOption("tcpNoDelay", true);
		bootstrapC.setOption("keepAlive", true);
		bootstrapC.setOption("connectTimeout", 20000);
		bootstrapC.setOption("receiveBufferSize", 1048576);
		bootstrapC.setOption("receiveBufferSizePredictor", new FixedReceiveBufferSizePredictor(1048576));

		// bootstrap receive Udp
		bootstrapUdp = new ConnectionlessBootstrap(new OioDatagramChannelFactory(Executors.newCachedThreadPool()));
		bootstrapUdp.setOption("tcpNoDelay", true);
		bootstrapUdp.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = new DefaultChannelPipeline();

				// New decoder and handler for each pipeline, while the TCP factories reuse one
				// instance of each handler.
				pipeline.addLast("decoderU", new Decoder4UdpServ());
				pipeline.addLast("handlerU", new Handler4UdpServ());
				return pipeline;
			}
		});

		// Binds App.udpPort on all interfaces.
		bootstrapUdp.bind(new InetSocketAddress(App.udpPort));
		Lol.w(TAG, "UDP服务启动完成，监听端口：" + App.udpPort);

		// Blocks here and processes this thread's message queue, so run does not return while the
		// looper runs.
		Looper.loop();
	}

	public Channel makeLanChannel(InetSocketAddress inet) {
		if (bootstrapC == null)
			return null;
		// connect only once, so a single channel is opened
		ChannelFuture future = bootstrapC.connect(inet);
		// Each call opens a new connection; the channel is returned before the connect completes.
		return future == null ? null : future.getChannel();
	}

	public void sendMsgToServer(byte[] b) {
		if (channel != null) {
			// Writes whenever a channel object exists, without checking the connection state;
			// isServerReachable gives that state.
			channel.write(ChannelBuffers.wrappedBuffer(b));
			Lol.i(TAG, "向服务器发送成功,长度："+b.length);
		}
	}

	public void sendMsgToDevices(byte[] pktRaw, LanInfo li) {

		Channel channel = li.getChannel();
		Lol.i(TAG, "向设备发送成功,长度："+pktRaw.length);
		byte[] devKey = li.getDevKey();
		// HASH运算
		byte[] pktData = EncryVanhi.computeHash(pktRaw, devKey);
		Lol.i(TAG, "向设备发送指令内容："+ByteUtils.getHexString(pktData));
		channel.write(ChannelBuffers.wrappedBuffer(pktData));
	}

	public boolean isServerReachable() {
		if (channel != null && channel.isConnected())
			return true;
		else
			return false;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

}
