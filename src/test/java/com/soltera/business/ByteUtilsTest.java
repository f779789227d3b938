/*
 * Plain JUnit tests of ByteUtils' byte helpers. They cover little-endian reads and writes of 8, 16
 * and 32-bit values at an offset, bit numbering from the most significant bit of each byte, hex
 * string conversion, sub-arrays and concatenation, and UTF-8 strings.
 */
package com.soltera.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ByteUtilsTest {

	@Test
	public void multiByteValuesAreLittleEndianAndRoundTrip() {
		byte[] b = new byte[8];
		// 0xABCD at offset 1 puts the low byte 0xCD at index 1 and the high byte 0xAB at index 2.
		ByteUtils.putUShort(b, 0xABCD, 1);
		assertEquals(0xCD, ByteUtils.getUByte(b, 1));
		assertEquals(0xAB, ByteUtils.getUByte(b, 2));
		assertEquals(0xABCD, ByteUtils.getUShort(b, 1));
		// the same two bytes read signed
		assertEquals((short) 0xABCD, ByteUtils.getShort(b, 1));

		// The value is a long so that 0xF1020304 stays positive; getUInt must give it back
		// unsigned, although the top byte is 0xF1.
		ByteUtils.putUInt(b, 0xF1020304L, 4);
		assertArrayEquals(new byte[] {4, 3, 2, (byte) 0xF1}, ByteUtils.getSubArray(b, 4, 4));
		assertEquals(0xF1020304L, ByteUtils.getUInt(b, 4));

		// sums above 255 wrap, as EncryVanhi's checksum needs
		ByteUtils.putUByte(b, 0x1FE, 0);
		// 0x1FE keeps only its low byte, 0xFE.
		assertEquals(0xFE, ByteUtils.getUByte(b, 0));
	}

	@Test
	public void bitsCountFromTheMostSignificantBit() {
		byte[] bits = new byte[2];
		// Bit 0 is the top bit of byte 0 and bit 7 its lowest, so setting both gives 0x81.
		ByteUtils.enBitInByte(0, bits);
		ByteUtils.enBitInByte(7, bits);
		assertEquals((byte) 0x81, bits[0]);
		ByteUtils.disBitInByte(0, bits);
		assertEquals(0x01, bits[0]);

		// 0x40 is the second-highest bit of byte 1, so bit 9 is set and bit 8 is not. Bit 7 is
		// still set from above, and bit 16 lies past the two bytes and must read as 0.
		bits[1] = 0x40;
		assertEquals(1, ByteUtils.getBitInByte(9, bits));
		assertEquals(0, ByteUtils.getBitInByte(8, bits));
		assertEquals(1, ByteUtils.getBitInByte(7, bits));
		assertEquals(0, ByteUtils.getBitInByte(16, bits));
		assertEquals(8, ByteUtils.countBitsInByte((byte) 0xFF));
	}

	@Test
	public void hexStringsAreUppercaseAndParseEitherCase() {
		byte[] sn = {0x0A, (byte) 0xB1, 0, 0x7F, (byte) 0xFF, 0x10, 0x01};
		// Each byte becomes two uppercase digits with leading zeros kept, so 0x0A gives 0A.
		String id = ByteUtils.getHexString(sn);
		assertEquals("0AB1007FFF1001", id);
		assertArrayEquals(sn, ByteUtils.putHexString(id.toLowerCase()));
		// An empty string parses to an empty array, and printHexString turns null into the text
		// null.
		assertEquals(0, ByteUtils.putHexString("").length);
		assertEquals("null", ByteUtils.printHexString(null));
	}

	@Test
	public void subArrayTakesALengthAndToArraySkipsNullParts() {
		byte[] src = {1, 2, 3, 4, 5, 6};
		// The third argument is a length, not an end index: three bytes starting at index 2.
		assertArrayEquals(new byte[] {3, 4, 5}, ByteUtils.getSubArray(src, 2, 3));

		List<byte[]> parts = new ArrayList<byte[]>();
		parts.add(new byte[] {1});
		parts.add(null);
		parts.add(new byte[] {2, 3});
		// The null part is skipped rather than causing a failure.
		assertArrayEquals(new byte[] {1, 2, 3}, ByteUtils.toArray(parts));
	}

	@Test
	public void stringsAreUtf8() {
		String s = "{\"name\":\"客厅灯\"}";
		byte[] b = ByteUtils.putString(s);
		// Each of the three Chinese characters takes three bytes in UTF-8, so the byte count
		// exceeds the char count; an empty array decodes to "".
		assertEquals(s.getBytes(java.nio.charset.StandardCharsets.UTF_8).length, b.length);
		assertEquals(s, ByteUtils.getString(b));
		assertEquals("", ByteUtils.getString(new byte[0]));
	}
}
