/*
 * Checks the app-server frame from both ends. frame() seals a JSON text under a key with
 * composeProto. decomposeProto, or Decoder4Server inside a Netty DecoderEmbedder, must then give
 * back the command code and its parsed content. The tests share static state in Params and App, so
 * setUp resets the keys before each test. One test moves Params.initKey through command 01 to show
 * which key later frames need, and the last test checks which Devices subclass Gson builds through
 * DeserializerDevices.
 */
package com.soltera.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.DeserializerDevices;
import com.soltera.business.EncryVanhi;
import com.soltera.devices.DevType00;
import com.soltera.devices.DevType14;
import com.soltera.devices.DevType14S2;
import com.soltera.devices.DevType1AS12;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.DevTypeNo;
import com.soltera.devices.Devices;
import com.soltera.network.Decoder4Server;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd01;
import com.soltera.protocol.app.AppCmd5F;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.app.AppCmd67;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app-server frame (AppProtocal, Decoder4Server) and the device class choice
 * (DeserializerDevices). A plain Application, so no network thread starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppFramingTest {

	/** A frame as the server sends it: the JSON as the content of the command. */
	static byte[] frame(int code, String json, String key) {
		// The anonymous subclass only supplies content: composeOptContent returns the JSON as
		// string bytes. decomposeOptContent and handleCmd do nothing, since only the bytes sealed
		// by composeProto are used.
		AppProtocal p = new AppProtocal() {
			public void decomposeOptContent() {
			}

			public byte[] composeOptContent() {
				return ByteUtils.putString(json);
			}

			public int handleCmd() {
				return 0;
			}
		};
		// Only the first CmdCode byte is set. A code above 0x7F, such as 0xFF, goes through the
		// byte cast and is read back as 255 by getCmdCodeInt, as the first test shows.
		p.CmdCode[0] = (byte) code;
		return p.composeProto(key);
	}

	static byte[] join(byte[]... parts) {
		List<byte[]> l = new ArrayList<>();
		for (byte[] b : parts) l.add(b);
		return ByteUtils.toArray(l);
	}

	@Before
	public void setUp() throws Exception {
		App.mContext = RuntimeEnvironment.getApplication();
		// Resets the shared keys before each test. commandOneChangesTheKeyOfTheFramesAfterIt
		// leaves Params.initKey at "K1", while the other tests seal with "" and expect their
		// frames to decode.
		Params.innerKey = EncryVanhi.getMD5Array(EncryVanhi.innerStr);
		Params.initKey = "";
	}

	@Test
	public void frameRoundTripGivesTheCommandAndItsContent() {
		byte[] f = frame(0xFF, "{\"code\":502}", "");
		// The length field at ProtoLenPos counts the whole sealed frame, not only the content.
		assertEquals(f.length, ByteUtils.getUInt(f, AppProtocal.ProtoLenPos));
		// the content is encrypted, not the JSON text
		assertTrue(!ByteUtils.getString(f).contains("502"));

		ArrayList<AppProtocal> l = AppProtocal.decomposeProto(f);
		assertEquals(1, l.size());
		assertEquals(0xFF, l.get(0).getCmdCodeInt());
		assertEquals(502, ((AppCmdFF) l.get(0)).getAppCmdJsonFF().getCode());
	}

	@Test
	public void aBadCheckValueOrAnotherKeyDropsTheFrame() {
		byte[] f = frame(0x61, "{\"sn\":\"10A0B1C2D3E407\",\"mask\":128,\"success\":true}", "");
		byte[] bad = f.clone();
		// Flipping a single bit of the sealed frame makes decomposeProto return an empty list
		// rather than throw.
		bad[13] ^= 1;
		assertEquals(0, AppProtocal.decomposeProto(bad).size());
		// a changed header byte (the serial) breaks the check value too
		bad = f.clone();
		bad[7] ^= 1;
		assertEquals(0, AppProtocal.decomposeProto(bad).size());
		// A frame sealed under "other" is dropped the same way while initKey is empty.
		assertEquals(0, AppProtocal.decomposeProto(frame(0x61, "{}", "other")).size());
		assertTrue(((AppCmd61) AppProtocal.decomposeProto(f).get(0)).getAppCmdJson61().isSuccess());
	}

	@Test
	public void commandOneChangesTheKeyOfTheFramesAfterIt() {
		Params.initKey = "old";
		String servers = "[{\"ip\":\"" + App.srvIP + "\",\"isp\":0,\"aport\":" + App.srvPort + "}]";
		// This frame is sealed under the empty key, yet it still decodes while initKey is "old".
		// Its handleCmd returning 0 is what moves initKey to the key it carries.
		byte[] f01 = frame(0x01, "{\"key\":\"K1\",\"ip\":\"\",\"servers\":" + servers + ",\"isvalid\":true}", "");
		byte[] ffK1 = frame(0xFF, "{\"code\":1}", "K1");
		// under the old key a K1 frame fails its check
		assertEquals(0, AppProtocal.decomposeProto(ffK1).size());

		ArrayList<AppProtocal> l = AppProtocal.decomposeProto(f01);
		assertTrue(l.get(0) instanceof AppCmd01);
		assertEquals(0, l.get(0).handleCmd());
		assertEquals("K1", Params.initKey);
		assertEquals(1, AppProtocal.decomposeProto(ffK1).size());
		// After the switch, the old key no longer opens frames, so only the current initKey is
		// accepted.
		assertEquals(0, AppProtocal.decomposeProto(frame(0xFF, "{\"code\":1}", "old")).size());
	}

	@Test
	public void severalFramesInOneBufferAreSplitWhole() {
		byte[] a = frame(0xFF, "{\"code\":5}", "");
		byte[] b = frame(0xFF, "{\"code\":6}", "");
		byte[] c = frame(0x61, "{\"sn\":\"x\",\"mask\":64,\"success\":false}", "");
		byte[] all = join(a, b, c);

		// decomposeProto splits one buffer into every frame it holds and keeps their order.
		ArrayList<AppProtocal> l = AppProtocal.decomposeProto(all);
		assertEquals(3, l.size());
		assertEquals(6, ((AppCmdFF) l.get(1)).getAppCmdJsonFF().getCode());
		assertEquals(0x61, l.get(2).getCmdCodeInt());

		// the decoder hands on one whole frame at a time, whatever the reads are
		DecoderEmbedder<byte[]> dec = new DecoderEmbedder<>(new Decoder4Server());
		// The first read stops one byte short of frame a, so the decoder must hold those bytes and
		// hand on nothing.
		dec.offer(ChannelBuffers.wrappedBuffer(all, 0, a.length - 1));
		assertNull(dec.poll());
		// The second read starts at the missing byte and runs to the end of the buffer (length
		// all.length - a.length + 1). For example, with a of 40 bytes the reads cover bytes 0..38
		// and 39..end, which completes a and carries b and c whole.
		dec.offer(ChannelBuffers.wrappedBuffer(all, a.length - 1, all.length - a.length + 1));
		assertEquals(a.length, dec.poll().length);
		assertEquals(b.length, dec.poll().length);
		assertEquals(c.length, dec.poll().length);
		assertNull(dec.poll());
	}

	/** Records without rows (missing or null) and the extra info of an unlisted device are read, not dropped. */
	@Test
	public void repliesWithoutRowsOrForAnUnlistedDeviceAreRead() {
		// Both 5F replies share the same query and total. One omits rows and the other sends rows
		// as null, and both must leave getRows null.
		String query = "{\"query\":{\"id\":\"15000000000001\"},\"total\":0";
		ArrayList<AppProtocal> l = AppProtocal.decomposeProto(join(frame(0x5F, query + "}", ""),
				frame(0x5F, query + ",\"rows\":null}", ""), frame(0x67, "{\"id\":\"17000000000001\",\"act\":\"load\"}", "")));
		assertEquals(3, l.size());
		assertNull(((AppCmd5F) l.get(0)).getAppJson5F().getRows());
		assertNull(((AppCmd5F) l.get(1)).getAppJson5F().getRows());
		assertEquals("17000000000001", ((AppCmd67) l.get(2)).getAppCmdJson67().getId());
	}

	@Test
	public void theDeviceClassComesFromTheIdTypeAndTheSubtype() {
		// The registered DeserializerDevices decides the class of each element, and
		// excludeFieldsWithoutExposeAnnotation limits which fields Gson fills in.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new DeserializerDevices())
				.excludeFieldsWithoutExposeAnnotation().create();
		String json = "[{\"id\":\"14A0B1C2D3E402\",\"subtype\":2}, {\"id\":\"14A0B1C2D3E402\",\"subtype\":0},"
				+ "{\"id\":\"1AA0B1C2D3E402\",\"subtype\":4114}, {\"id\":\"1AA0B1C2D3E402\",\"subtype\":1},"
				+ "{\"id\":\"FFA0B1C2D3E406\",\"sn\":\"VSTC1\"}, {\"rt\":115}, {\"id\":\"zz\"}, null]";
		ArrayList<Devices> l = gson.fromJson(json, new TypeToken<ArrayList<Devices>>(){}.getType());
		// The first two elements share an id, so the subtype alone picks DevType14S2 (2) or
		// DevType14 (0). For type 1A, 4114 and 1 pick DevType1AS12 and DevTypeNo in the same way.
		assertEquals(DevType14S2.class, l.get(0).getClass());
		assertEquals(DevType14.class, l.get(1).getClass());
		assertEquals(DevType1AS12.class, l.get(2).getClass());
		assertEquals(DevTypeNo.class, l.get(3).getClass());
		assertEquals(DevTypeFF.class, l.get(4).getClass());
		// An element with no id, or with an id that is not hex, still becomes a DevType00 instead
		// of failing. A JSON null stays null.
		assertEquals(DevType00.class, l.get(5).getClass());
		assertEquals(DevType00.class, l.get(6).getClass());
		assertNull(l.get(7));
		// The class chosen from the id still gets that id filled in.
		assertEquals("FFA0B1C2D3E406", l.get(4).getId());
	}
}
