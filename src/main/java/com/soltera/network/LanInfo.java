/*
 * Holds one device's LAN channel and key. It is serializable, but the channel is transient, so a
 * deserialized copy has no channel while channelId and devKey remain.
 */
package com.soltera.network;

import org.jboss.netty.channel.Channel;

import java.io.Serializable;

/**
 * A device's LAN link: the channel to its port 220 and the key it sent in command 00 (null until
 * then). A clone shares the same channel and key, so clones still tell whether the device is
 * reachable.
 */
public class LanInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient Channel channel;
	private int channelId = -1;	//no channel yet
	private byte[] devKey;

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public byte[] getDevKey() {
		return devKey;
	}

	public void setDevKey(byte[] devKey) {
		this.devKey = devKey;
	}

	@Override
	public LanInfo clone() {
		LanInfo li = new LanInfo();
		li.channel = channel;
		li.channelId = channelId;
		// The key array is shared, not copied, so changing its bytes changes the key seen by every
		// clone.
		li.devKey = devKey;
		return li;
	}
}
