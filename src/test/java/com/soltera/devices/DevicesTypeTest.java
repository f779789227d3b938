/*
 * Robolectric test of Devices' factory methods and of each device class's attribute bytes. Ids 0
 * to 0x1A map to classes, subtypes pick variants for ids 20 and 26, 255 has its own class and
 * unknown ids get a fallback. Hex id strings go by their first two characters. For each type,
 * bytes made of a subtype, firmware version 0x0203 and a type-specific tail are decomposed into a
 * fresh device, composed back and compared, and a clone must give the same bytes.
 */
package com.soltera.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.soltera.app.App;
import com.soltera.business.CvMapping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Id to device class, and the attribute bytes of every device type through compose, decompose
 * and clone. The models only need App.mContext for their texts, so a plain Application is
 * enough here and no network thread starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicesTypeTest {

	/** The Power[] block of DevType00: pktno 0x1234, ways 0, 2, 5 and 7 known, ways 2 and 7 on. */
	private static final int[] WAYS = { 0x34, 0x12, 0xA5, 0x21 };
	/** DevType06: the ways block, then red, green, blue, brightness, frequency, mode. */
	private static final int[] RGB = { 0x34, 0x12, 0x80, 0x80, 200, 100, 50, 9, 7, 12 };
	/** Scaled values that convert back exactly: 5.00 kWh, 0.5 kW, 220.0 V, 1.500 A. */
	private static final int[] METER = { 0xF4, 0x01, 0, 0, 0x88, 0x13, 0x98, 0x08, 0xDC, 0x05 };

	@Before
	public void setUp() {
		// Must run before any device is built, since the models use App.mContext for their texts.
		App.mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void idsGiveTheirDeviceClasses() {
		// The index is the id; ids 0x19 and 0x1A with subtype 0 both give DevTypeNo.
		Class<?>[] byId = { DevType00.class, DevType01.class, DevType02.class, DevType03.class,
				DevType04.class, DevType05.class, DevType06.class, DevType07.class, DevType08.class,
				DevType09.class, DevType0A.class, DevType0B.class, DevType0C.class, DevType0D.class,
				DevType0E.class, DevType0F.class, DevType10.class, DevType11.class, DevType12.class,
				DevType13.class, DevType14.class, DevType15.class, DevType16.class, DevType17.class,
				DevType18.class, DevTypeNo.class, DevTypeNo.class };
		for (int id = 0; id < byId.length; id++) {
			// Subtype 0 picks the base class for each id.
			Devices d = Devices.getObjById(id, 0);
			assertSame("id " + id, byId[id], d.getClass());
			// getItemViewId must be a valid index into CvMapping.resArray.
			assertTrue("row of id " + id, d.getItemViewId() >= 0 && d.getItemViewId() < CvMapping.resArray.length);
			// The two DevTypeNo ids are skipped, as their getType is not required to equal the id.
			if (id < 0x19) assertEquals("type of id " + id, id, d.getType());
			// The hex id string names the same class.
			assertSame(byId[id], Devices.getObjByStr(String.format("%02x0000000001", id)).getClass());
		}
		// Subtypes pick variants: 2 for id 20 (0x14), and 0x1012 for id 26 (0x1A), which gave
		// DevTypeNo with subtype 0 above.
		assertSame(DevType14S2.class, Devices.getObjById(20, 2).getClass());
		assertSame(DevType1AS12.class, Devices.getObjById(26, 0x1012).getClass());
		assertSame(DevTypeFF.class, Devices.getObjById(255, 0).getClass());
		assertSame(DevTypeNo.class, Devices.getObjById(0x42, 0).getClass());
		// Null, one character and non-hex strings fall back to type 0.
		assertSame(DevType00.class, Devices.getObjByStr(null).getClass());
		assertSame(DevType00.class, Devices.getObjByStr("1").getClass());
		assertSame(DevType00.class, Devices.getObjByStr("ZZ00").getClass());

		// Attribute bytes of a device nobody lists are read as DevType00, whatever their length.
		Devices d = Devices.getDevAttrById(bytes(new int[] { 0x7E, 1, 2, 3, 4, 5, 6, 1, 0, 3, 2 }, WAYS));
		// The firmware version is read little-endian from the bytes 3, 2 as 0x0203, and the ways
		// come from the WAYS block as its comment gives them.
		assertSame(DevType00.class, d.getClass());
		assertEquals(0x0203, d.getFirmver());
		assertEquals(4, d.getWays());
		assertTrue(d.getPowerByWay(2) && d.getPowerByWay(7) && !d.getPowerByWay(0));
		// Attribute bytes that stop before any ways block must still be accepted; returning
		// without an exception is the check.
		Devices.getDevAttrById(bytes(new int[] { 0x7E, 1, 2, 3, 4, 5, 6, 1 }));
	}

	@Test
	public void attributeBytesSurviveComposeDecomposeAndClone() {
		// Each case is id, subtype and the tail after the four-byte header; ids 0x18 and 0x19 have
		// no tail.
		Object[][] cases = {
				{ 0x13, 0, bytes(new int[] { 0xE0, 0xA0, 25 }, METER) },
				{ 0x14, 0, bytes(new int[] { 25, 0xA1, 0xB1, 0xA2, 0x1A }) },
				{ 0x14, 2, bytes(new int[] { 25, 0xA1, 0xB1, 0xA2, 0x1A }) },
				{ 0x15, 0, bytes(new int[] { 0x34, 0x12, 0x80, 0x80 }) },
				{ 0x16, 0, bytes(new int[] { 0x34, 0x12, 0x80, 0x80 }) },
				{ 0x17, 0, bytes(new int[] { 0x68, 0, 0, 0x80, 0x12, 0x34 }, METER) },
				{ 0x18, 0, bytes() },
				{ 0x1A, 0x1012, bytes(new int[] { 0x34, 0x12, 2, 0 }) },
				{ 0x19, 0, bytes() } };
		// Ids 0 to 0x12 share the ways block, except 6 and 0x0F, which carry the RGB tail.
		for (int id = 0; id <= 0x12; id++) {
			check(id, 0, bytes(id == 6 || id == 0x0F ? RGB : WAYS));
		}
		for (Object[] c : cases) {
			check((Integer) c[0], (Integer) c[1], (byte[]) c[2]);
		}
	}

	/**
	 * attr, with the subtype and firmver 0x0203 in front, read into a new device must compose back
	 * unchanged, and so must its clone.
	 */
	private void check(int id, int subtype, byte[] tail) {
		// The header holds the subtype little-endian in two bytes, then 03 02 for firmver 0x0203;
		// for example, subtype 0x1012 gives 12 10 03 02.
		byte[] attr = bytes(new int[] { subtype & 0xFF, subtype >> 8, 0x03, 0x02 }, tail);
		Devices d = Devices.getObjById(id, subtype);
		d.setSubtype(subtype);
		d.decomposeRealAttr(attr);
		String name = d.getClass().getSimpleName();
		assertArrayEquals(name, attr, d.composeRealAttr());
		// The clone must keep the class and every attribute byte, so a clone that drops a field
		// fails here.
		Devices c = d.clone();
		assertSame(name, d.getClass(), c.getClass());
		assertArrayEquals(name + " clone", attr, c.composeRealAttr());
	}

	/**
	 * Int arrays are written value by value as low bytes, byte arrays as they are; bytes() with no
	 * parts is empty.
	 */
	private static byte[] bytes(Object... parts) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof byte[]) out.write((byte[]) p, 0, ((byte[]) p).length);
			else for (int v : (int[]) p) out.write(v);
		}
		return out.toByteArray();
	}
}
