/*
 * Checks the LAN protocol layer directly: frames are built with composeProto, parsed back with
 * decomposeProto and handled, and results are read from SynListDevs, the observed events and the
 * bytes written to a local Netty channel. setUp builds that channel, whose downstream handler
 * copies each write into written, and lists one device whose LAN info points at it. It also
 * registers an observer on Params.observableEvents that records event numbers. tearDown empties
 * the device list and resets Params.apMAC, which the announcement tests set.
 */
package com.soltera.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.ObserverEvents;
import com.soltera.devices.DevType13;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.dev.DevCmdNo00;
import com.soltera.protocol.dev.DevCmdNo02;
import com.soltera.protocol.dev.DevCmdNo12;
import com.soltera.protocol.dev.DevCmdNoFF;
import com.soltera.protocol.dev.DevProtocal;
import com.soltera.protocol.udpserv.UdpCmdNo01;
import com.soltera.protocol.udpserv.UdpProtocal;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device frame and the UDP announcement, without the app's network threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanFrameTest {
	/**
	 * The listed device's ID is "00" followed by this MAC.
	 */
	private static final String MAC = "A1B2C3D4E5F6";
	/**
	 * The bytes of each write, in order; getBytes with an explicit index copies them without
	 * moving the buffer's reader index.
	 */
	private final List<byte[]> written = new ArrayList<byte[]>();
	/**
	 * Event numbers the observer received, in order of arrival.
	 */
	private final List<Integer> events = new ArrayList<Integer>();
	private Channel ch;
	private Devices dev;

	@Before
	public void setUp() {
		App.mContext = RuntimeEnvironment.getApplication();
		// Each test starts from an empty device list.
		SynListDevs.clearDevList();
		// a channel whose writes are kept here
		ch = new DefaultLocalClientChannelFactory().newChannel(Channels.pipeline(new SimpleChannelDownstreamHandler() {
			@Override
			public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) {
				// The write is recorded and not passed on, so nothing leaves the channel.
				ChannelBuffer b = (ChannelBuffer) e.getMessage();
				byte[] a = new byte[b.readableBytes()];
				b.getBytes(b.readerIndex(), a);
				written.add(a);
			}
		}));
		dev = Devices.getObjByStr("00" + MAC);
		dev.setId("00" + MAC);
		LanInfo li = new LanInfo();
		li.setChannel(ch);
		li.setChannelId(ch.getId());
		// The LAN info holds the channel and its ID; the heartbeat below is sent through this LAN
		// info.
		dev.setLaninfo(li);
		SynListDevs.appendDev(dev);
		new ObserverEvents(Params.observableEvents, new ObserverEvents.OnEventRecieved() {
			@Override
			public void handleEvents(int evntNo, Object arg) {
				events.add(evntNo);
			}
		}).addToObservable();
	}

	@After
	public void tearDown() {
		// Tests that set the phone's access point MAC leave it reset for the next test.
		Params.apMAC = "";
		SynListDevs.clearDevList();
	}

	@Test
	public void keyGoesToItsChannelAndSignsWhatIsSent() {
		byte[] key = {1, 2, 3, 4};
		DevCmdNo00 c00 = new DevCmdNo00();
		c00.setKeys(key);
		// A key frame carrying 01 02 03 04, later parsed and handled in two ways.
		byte[] frame = c00.composeProto();

		// from a LAN device: kept for its channel, no one-shot event
		DevProtocal.decomposeProto(frame).handleCmd(ch);
		// Handled with a channel, the key is stored under that channel's ID.
		assertArrayEquals(key, SynListDevs.getKeyByChId(ch.getId()));
		assertEquals(0, events.size());
		// from the one-shot link (Handler4ConfDev passes the code): event 12
		DevProtocal.decomposeProto(frame).handleCmd(0);
		// Only the int call posted an event, so it is at index 0.
		assertEquals(Integer.valueOf(12), events.get(0));

		// heartbeat FF FF 00 0B 01 00 .. FF signed with 01 02 03 04: lane sums 00 FF FF 0B, serial
		// byte 0, so d6 = 0+1, d7 = FF+2+d6, d8 = FF+3+d7, d9 = 0B+4+d8 (mod 256)
		new NetServices().sendMsgToDevices(new DevCmdNoFF().composeProto(), SynListDevs.getDevCloneById("00" + MAC).getLaninfo());
		// The key stored for ch is applied when sending: d6 = 01, d7 = FF+02+01 = 102, kept as 02,
		// d8 = FF+03+02 = 104, kept as 04, d9 = 0B+04+04 = 13.
		assertArrayEquals(ByteUtils.putHexString("FFFF000B010001020413FF"), written.get(0));
	}

	/**
	 * Parses a list answer of five type-13 sub-devices, then a binding answer.
	 */
	@Test
	public void deviceAnswersAreRead() {
		List<byte[]> parts = new ArrayList<byte[]>();
		for (int i = 0; i < 5; i++) {
			DevType13 sub = new DevType13();
			// IDs are "13", the first 11 MAC characters and the index: "13A1B2C3D4E5F0" to
			// "13A1B2C3D4E5F4".
			sub.setId("13" + MAC.substring(0, 11) + i);
			sub.setPid("00" + MAC);
			SynListDevs.appendDev(sub);
			byte[] status = new byte[DevType13.protoLen];
			status[4] = (byte) 0x80; // way 0 known
			status[5] = (byte) (i == 4 ? 0x80 : 0); // way 0 on for the last one
			// Each entry is the ID's bytes, then 1 and the status length, then the status bytes.
			parts.add(ByteUtils.putHexString(sub.getId()));
			parts.add(new byte[]{1, (byte) status.length});
			parts.add(status);
		}
		final byte[] content = ByteUtils.toArray(parts);
		// Overriding composeCmdContent makes the frame carry the hand-built list.
		DevCmdNo02 list = new DevCmdNo02() {
			@Override
			public byte[] composeCmdContent() {
				return content;
			}
		};
		byte[] frame = list.composeProto();
		// Fixes the frame size for five entries of this layout.
		assertEquals(141, frame.length);

		DevCmdNo02 p = (DevCmdNo02) DevProtocal.decomposeProto(frame);
		assertNotNull(p);
		assertEquals(5, p.getDevList().size());
		// Only the last entry was built with way 0 on, so bit 0 is 1 at index 4 and 0 at index 3.
		assertEquals(1, ByteUtils.getBitInByte(0, ((DevType13) p.getDevList().get(4)).getPowers()));
		assertEquals(0, ByteUtils.getBitInByte(0, ((DevType13) p.getDevList().get(3)).getPowers()));

		// the answer to a remote binding: sn 7, success 1, mask 1
		final byte[] bound = ByteUtils.putHexString("13A1B2C3D4E5F60140");
		DevCmdNo12 c12 = (DevCmdNo12) DevProtocal.decomposeProto(new DevCmdNo12() {
			@Override
			public byte[] composeCmdContent() {
				return bound;
			}
		}.composeProto());
		assertEquals("13A1B2C3D4E5F6", c12.getCmd61().getSn());
		assertEquals(0x40, c12.getCmd61().getMask());
		assertEquals(true, c12.getCmd61().isSuccess());
	}

	@Test
	public void announcementUpdatesTheListedDevice() {
		Params.apMAC = "02:00:00:00:00:01";
		// The device announces an access point other than the phone's.
		byte[] frame = new UdpCmdNo01(MAC, "192.168.1.23", "0a:0b:0c:0d:0e:0f", 0, true).composeProto();
		// An announcement is handled with no channel.
		UdpProtocal.decomposeProto(frame).handleCmd(null);

		Devices d = SynListDevs.getDevCloneById("00" + MAC);
		assertEquals("192.168.1.23", d.getNetinfo().getDevip());
		assertEquals("0a:0b:0c:0d:0e:0f", d.getNetinfo().getApmac());
		// The listed device takes the IP, the access point MAC and the control-centre flag from
		// the announcement.
		assertEquals(true, d.isCtrlCenter());
		// behind another access point: no LAN link
		assertNull(d.getLaninfo());

		// an unlisted device is ignored
		UdpProtocal.decomposeProto(new UdpCmdNo01("0A0B0C0D0E0F", "192.168.1.24", "02:00:00:00:00:01", 0, true).composeProto()).handleCmd(null);
		// An announcement from a device not in the list adds nothing.
		assertNull(SynListDevs.getDevCloneById("000A0B0C0D0E0F"));
	}

	/** No LAN channel can be made (the network thread is not started): the device still follows its access points. */
	@Test
	public void announcementsWhenNoLanChannelIsMade() {
		// A NetServices whose network thread is never started, so no LAN channel can open.
		Params.netServices = new NetServices();
		Params.apMAC = "02:00:00:00:00:01";
		// Same access point: LAN info is made, but its channel stays null.
		announce(Params.apMAC); // joins the phone's access point: a link with no channel
		assertNull(SynListDevs.getDevCloneById("00" + MAC).getLaninfo().getChannel());
		// the server's list gives it no net info: the link goes
		Devices bare = Devices.getObjByStr("00" + MAC);
		bare.setId("00" + MAC);
		// Updating from a server list whose entry has no net info drops the LAN info.
		SynListDevs.updateAllInfoByList(Collections.singletonList(bare), true);
		assertNull(SynListDevs.getDevCloneById("00" + MAC).getLaninfo());
		announce(Params.apMAC);
		// A new announcement on the same access point makes LAN info again, with channel ID -1, as
		// no channel exists.
		assertEquals(-1, SynListDevs.getDevCloneById("00" + MAC).getLaninfo().getChannelId());
		announce("0a:0b:0c:0d:0e:0f");
		// An announcement from another access point drops the LAN info.
		assertNull(SynListDevs.getDevCloneById("00" + MAC).getLaninfo());
	}

	/**
	 * Announces the listed device at a fixed IP on the given access point, handled with no
	 * channel.
	 */
	private static void announce(String apMac) {
		UdpProtocal.decomposeProto(new UdpCmdNo01(MAC, "127.0.0.9", apMac, 0, true).composeProto()).handleCmd(null);
	}
}
