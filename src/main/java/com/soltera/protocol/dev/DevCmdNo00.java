/*
 * Handles command 00, which carries a device key: decomposeCmdContent takes the whole content as
 * the key and handleCmd stores it. Afterwards keys and CmdContent are one array, and
 * composeCmdContent returns that same array as the outgoing content.
 */
package com.soltera.protocol.dev;

import com.prirolia.config.oneshotconfig.CMDFactory;
import com.soltera.appvars.SynListDevs;
import com.soltera.params.Params;

import org.jboss.netty.channel.Channel;

/**
 * 设备指令00：设置秘钥
 */
public class DevCmdNo00 extends DevProtocal{
	
	public static final byte CommandCode = 0x00;
	public byte[] keys = new byte[4];
	private Channel ch;
	
	public DevCmdNo00() {
		CmdCode[0] = CommandCode;
	}
	
	public byte[] getKeys() {
		return keys;
	}

	public void setKeys(byte[] keys) {
		this.keys = keys;
	}

	@Override
	public void decomposeCmdContent() {
		this.keys = CmdContent;
	}

	@Override
	public int handleCmd(Object object) {
		//保存秘钥
		if(object instanceof Channel)
		{
			// With a channel, the key is filed under that channel's id; any other object, null
			// included, stores it in CMDFactory and raises event 12.
			ch = (Channel)object;
			//设置秘钥到来自的LAN口的索引表，以继续和该LAN口进行通信
			SynListDevs.setKeyByChId(ch.getId(), keys);
		}
		else {
			//直接保存在CMDFactory中
			CMDFactory.setKey(keys);
			//向监听对象交付相应的消息
			Params.observableEvents.setEventNo(12, "收到设备指令0");
		}
		
		return 0;
	}

	@Override
	public byte[] composeCmdContent() {
		return keys;

	}

}
