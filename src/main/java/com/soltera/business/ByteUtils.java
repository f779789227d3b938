/*
 * Static helpers for reading and writing fields in protocol byte buffers: unsigned and signed
 * integers, sub-arrays and joins, UTF-8 text, hex text and single bits. getUInt and putUInt are
 * built from two 16-bit halves, low half first, so all widths share one byte order. A position
 * must leave room for the whole field; only getBitInByte checks its range.
 */
package com.soltera.business;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Byte helpers for the device and app protocols. Multi-byte values are little-endian (low byte
 * at pos), bits are counted from the most significant bit, and strings are UTF-8.
 */
public class ByteUtils {

	public static void copyArray(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
		System.arraycopy(src, srcPos, dst, dstPos, length);
	}

	public static int getUByte(byte[] b, int pos) {
		// The mask gives 0..255, e.g. (byte)0xFE reads as 254, not -2.
		return b[pos] & 0xFF;
	}

	/**
	 * Keeps the low 8 bits, so sums above 255 wrap modulo 256.
	 */
	public static void putUByte(byte[] b, int value, int pos) {
		b[pos] = (byte) value;
	}

	public static int getUShort(byte[] b, int pos) {
		// Example: bytes 0x34, 0x12 at pos give 0x1234 = 4660.
		return (b[pos] & 0xFF) | ((b[pos + 1] & 0xFF) << 8);
	}

	public static void putUShort(byte[] b, int value, int pos) {
		// Low byte first; bits above 16 are dropped, e.g. 0x12345 writes 0x45, 0x23.
		b[pos] = (byte) value;
		b[pos + 1] = (byte) (value >> 8);
	}

	public static short getShort(byte[] b, int pos) {
		// Reinterprets the unsigned value as signed, e.g. 0xFF, 0xFF gives -1.
		return (short) getUShort(b, pos);
	}

	public static long getUInt(byte[] b, int pos) {
		// Returned as a long so values above 0x7FFFFFFF stay positive, e.g. four 0xFF bytes give
		// 4294967295.
		return ((long) getUShort(b, pos)) | (((long) getUShort(b, pos + 2)) << 16);
	}

	public static void putUInt(byte[] b, long value, int pos) {
		// Low 16 bits at pos, next 16 at pos + 2; bits above 32 are dropped.
		putUShort(b, (int) (value & 0xFFFF), pos);
		putUShort(b, (int) ((value >> 16) & 0xFFFF), pos + 2);
	}

	/**
	 * The third argument is a length, not an end index.
	 */
	public static byte[] getSubArray(byte[] src, int start, int length) {
		byte[] res = new byte[length];
		System.arraycopy(src, start, res, 0, length);
		return res;
	}

	/**
	 * Joins the parts in list order; null parts are skipped.
	 */
	public static byte[] toArray(List<byte[]> parts) {
		int len = 0;
		for (byte[] p : parts) {
			if (p != null) len += p.length;
		}
		// Null parts are skipped in both passes, so the length counted matches what is copied.
		byte[] res = new byte[len];
		int pos = 0;
		for (byte[] p : parts) {
			if (p != null) {
				System.arraycopy(p, 0, res, pos, p.length);
				pos += p.length;
			}
		}
		return res;
	}

	public static String getString(byte[] b) {
		if (b == null) return "";
		// Bytes that are not valid UTF-8 become replacement characters instead of failing.
		return new String(b, StandardCharsets.UTF_8);
	}

	public static byte[] putString(String s) {
		// Mirrors getString: null gives an empty array, just as a null array reads back as "".
		if (s == null) return new byte[0];
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Two uppercase hex digits per byte, no separators.
	 */
	public static String getHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masked to avoid sign extension, so -1 prints as "FF", not "FFFFFFFF".
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Inverse of getHexString, either case; "" gives an empty array.
	 */
	public static byte[] putHexString(String hex) {
		// Integer division: with an odd length the last character is ignored. A pair that is not
		// hex throws NumberFormatException.
		byte[] res = new byte[hex.length() / 2];
		for (int i = 0; i < res.length; i++) {
			// A pair parses to 0..255 and the cast stores it as a signed byte, e.g. "FF" gives -1.
			res[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return res;
	}

	/**
	 * Readable dump for logs, e.g. "01 0A FF"; null gives "null".
	 */
	public static String printHexString(byte[] b) {
		if (b == null) return "null";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) sb.append(' ');
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Bits count from the most significant bit of bits[0]: bitNo 0 sets 0x80, bitNo 7 sets 0x01.
	 * Only the first byte is touched, so bitNo should be 0 to 7.
	 */
	public static void enBitInByte(int bitNo, byte[] bits) {
		// Example: bitNo 2 gives 1 << 5 = 0x20.
		byte pos = (byte) (1 << (7 - bitNo));
		bits[0] |= pos;
	}

	/**
	 * Same bit order as enBitInByte; only bits[0] changes.
	 */
	public static void disBitInByte(int bitNo, byte[] bits) {
		byte pos = (byte) (1 << (7 - bitNo));
		// The complement clears only that bit, e.g. ~0x20 = 0xDF.
		byte mask = (byte) (~pos);
		bits[0] &= mask;
	}

	/**
	 * bitNo runs across the whole array, e.g. bitNo 9 reads byte 1 with mask 0x40. Out-of-range
	 * numbers return 0.
	 */
	public static int getBitInByte(int bitNo, byte[] bits) {
		if (bitNo >= bits.length * 8) return 0;
		int segNo = bitNo / 8;
		int realNo = bitNo % 8;
		// Example: bitNo 9 gives segNo 1 and realNo 1, so the mask is 64. Masking and then
		// dividing by the mask always yields 0 or 1, and the sign of the byte does not matter
		// because the mask is at most 128.
		return ((128 >> realNo) & bits[segNo]) / (128 >> realNo);
	}

	/**
	 * Only the low 8 bits are tested, so (byte)0xFF gives 8.
	 */
	public static int countBitsInByte(byte b) {
		int count = 0;
		for (int i = 0; i < 8; i++) {
			// Only i < 8 is tested, so the sign-extended bits of a negative byte are never
			// counted.
			if ((b & (1 << i)) != 0) {
				count++;
			}
		}
		return count;
	}
}
