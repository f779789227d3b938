/*
 * Keeps one Netty TCP client connection to the host and port given at construction. connect()
 * builds the thread pools, idle timer, bootstrap and handler pipeline, then starts the connection
 * and keeps its channel. sendMsg() runs each raw packet through EncryVanhi.computeHash with the
 * CMDFactory key and writes the result. close() closes the channel and releases what connect()
 * made.
 */
package com.prirolia.config.oneshotconfig;

import com.soltera.business.ByteUtils;
import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.network.Decoder4Devices;
import com.soltera.network.Handler4ConfDev;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictor;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;

public class LanSocketClient {
	private String TAG = LanSocketClient.class.getSimpleName();
	private String host;
	private int port;
	private ClientBootstrap bootstrap;
	private HashedWheelTimer timer;
	/**
	 * Set by connect() or setChannel(); while it is null, isConnected() reports false.
	 */
	private Channel channel;

	public LanSocketClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public void close() {
		if (channel != null && channel.isOpen()) {
			channel.close();
		}
		// The thread pools and the idle timer that connect() made go with the channel.
		if (bootstrap != null) {
			bootstrap.releaseExternalResources();
			// connect() assigns timer just before bootstrap, so a non-null bootstrap means there
			// is a timer to stop.
			timer.stop();
		}
	}

	public void connect() {
		// A new bootstrap, with its own boss and worker thread pools and idle timer, is created on
		// every connect() call; close() releases them.
		timer = new HashedWheelTimer();
		bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));

		// setup the pipeline factory
		ChannelPipelineFactory factoryDevices = new ChannelPipelineFactory() {
			/**
			 * 读65秒无数据触发读超时，30秒没发送消息触发写超时，发送一次心跳
			 */
			private final ChannelHandler idleStateC = new IdleStateHandler(timer, 65, 30, 0);
			private final ChannelHandler linkStateC = new LinkState4OneShot();
			private final ChannelHandler decodeC = new Decoder4Devices();
			// These four handler objects are made once per factory, so every pipeline it builds
			// shares them; Handler4ConfDev is given the bootstrap itself.
			private final ChannelHandler handlerC = new Handler4ConfDev(bootstrap);

			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = new DefaultChannelPipeline();
				// The idle handler goes first so the idle events it raises travel upstream to
				// LinkState4OneShot.
				pipeline.addLast("idleStateC", idleStateC);
				pipeline.addLast("linkStateC", linkStateC);
				pipeline.addLast("decoderC", decodeC);
				pipeline.addLast("handlerC", handlerC);
				return pipeline;
			}
		};

		bootstrap.setPipelineFactory(factoryDevices);

		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		// connectTimeout is in milliseconds (20 s); both buffer settings use 1048576 bytes (1
		// MiB), and the fixed predictor gives every read a buffer of that size.
		bootstrap.setOption("connectTimeout", 20000);
		bootstrap.setOption("receiveBufferSize", 1048576);
		bootstrap.setOption("receiveBufferSizePredictor",
				new FixedReceiveBufferSizePredictor(1048576));
		// 连接服务器
		channel = bootstrap.connect(new InetSocketAddress(host, port))
				.getChannel();
	}

	/**
	 * 向设备发送控制命令
	 * 
	 * @param pktRaw
	 */
	public void sendMsg(byte[] pktRaw) {
		// connect() takes the channel from its future without waiting, so until the connection
		// completes, and after it closes, packets are dropped without notice.
		if (isConnected()) {
			byte[] devKey = CMDFactory.getKey();
			// Only the computeHash output goes on the wire, and the log shows those same bytes.
			byte[] pktData = EncryVanhi.computeHash(pktRaw, devKey);
			Lol
					.i(TAG,
							"向设备发送全被内容："
									+ ByteUtils.getHexString(pktData));

			channel.write(ChannelBuffers.wrappedBuffer(pktData));
		}
	}

	private boolean isConnected() {
		return channel == null ? false : channel.isConnected();
	}
}
