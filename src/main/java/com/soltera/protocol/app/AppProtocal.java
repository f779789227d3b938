/*
 * Builds and parses the frames of the server link. To send, a subclass supplies its JSON through
 * composeOptContent, and composeProto encrypts it, fills the header fields and patches the
 * checksum into the finished frame. To receive, decomposeProto walks a buffer frame by frame,
 * picks the subclass from the command byte, checks and decrypts the content under each candidate
 * key and lets the subclass decode it; the caller runs handleCmd afterwards. The header arrays
 * belong to the instance and are rewritten by each composeProto.
 */
package com.soltera.protocol.app;

import com.soltera.business.ByteUtils;
import com.soltera.business.EncryVanhi;
import com.soltera.business.Lol;
import com.soltera.params.Params;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器通信协议封包模块
 *
 * Frame: FF FF | ver(1) | len(4) | serial(2) | timestamp(4) | chck(4) | cmd(1) | content.
 * Numbers are little-endian (ByteUtils). len counts the whole frame. The content is the JSON text,
 * DES-encrypted with EncryVanhi.calcDesKey of the frame's timestamp; chck is
 * EncryVanhi.calcChckSum of the 18-byte header. Both depend on the login key (Params.initKey),
 * which is "" until command 1 hands one out.
 */
public abstract class AppProtocal {

	public static final String TAG = "AppProtocal";

	public static int ProtoLenPos = 3;
	/**
	 * 2+1+4+2+4+4+1 = 18, so the content starts at offset 18 and the command byte sits at 17.
	 */
	public static int FixHeaderLen = 18; //固定长度的包头

	public byte[] Header = {(byte) 0xFF, (byte) 0xFF}; //包头，默认是FF FF
	public byte[] Version = new byte[1]; //版本，默认是00
	public byte[] Length = new byte[4]; //包长
	public byte[] Serial = new byte[2]; //包序号，取自Params.xID
	public byte[] TimeStamp = new byte[4]; //时间戳，秒
	public byte[] Chck = new byte[4]; //校验
	public byte[] CmdCode = new byte[1]; //指令
	public byte[] OptContent = new byte[0]; //指令内容(json)，由子类实现

	public AppProtocal() {
	}

	/**
	 * Read unsigned, so code 0xFF gives 255 rather than -1.
	 */
	public int getCmdCodeInt() {
		return ByteUtils.getUByte(CmdCode, 0);
	}

	/**
	 * 封装成协议帧，用当前的登录密钥
	 */
	public byte[] composeProto() {
		return composeProto(Params.initKey);
	}

	public byte[] composeProto(String initKey) {
		byte[] json = composeOptContent();
		// Seconds since the epoch; this one reading keys the DES cipher, goes into the header and
		// feeds the checksum, so all three agree.
		long ts = System.currentTimeMillis() / 1000;
		try {
			// A subclass that returns null still has an empty array encrypted as its content.
			OptContent = EncryVanhi.desEncrypto(EncryVanhi.calcDesKey(ts, initKey),
					json == null ? new byte[0] : json);
			// Counts the header plus the encrypted content, for example 18 + 16 = 34 for a 16-byte
			// ciphertext.
			ByteUtils.putUInt(Length, FixHeaderLen + OptContent.length, 0);
			// Each composed frame takes the next value of the shared counter.
			ByteUtils.putUShort(Serial, Params.xID.getAndIncrement(), 0);
			ByteUtils.putUInt(TimeStamp, ts, 0);
			// The check bytes are zero in the frame that calcChckSum reads; the real value is
			// written afterwards.
			Chck = new byte[4];
			List<byte[]> totalBytes = new ArrayList<>();
			totalBytes.add(Header);
			totalBytes.add(Version);
			totalBytes.add(Length);
			totalBytes.add(Serial);
			totalBytes.add(TimeStamp);
			totalBytes.add(Chck);
			totalBytes.add(CmdCode);
			totalBytes.add(OptContent);
			byte[] frame = ByteUtils.toArray(totalBytes);
			ByteUtils.putUInt(Chck, EncryVanhi.calcChckSum(frame, ts, initKey), 0);
			// Offset 13 (2+1+4+2+4) is the check field of the returned frame.
			ByteUtils.copyArray(Chck, 0, frame, 13, 4);
			return frame;
		} catch (Exception e) {
			// Encryption errors surface unchecked, so send methods need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks one whole frame under each key in turn and returns its decrypted content, or null
	 * when no key gives its check value.
	 */
	public static byte[] openFrame(byte[] frame, String... keys) throws Exception {
		// The timestamp is at offset 9 and the check value at 13, both read as unsigned 4-byte
		// numbers.
		long ts = ByteUtils.getUInt(frame, 9);
		long chck = ByteUtils.getUInt(frame, 13);
		// Keys are tried in the order given, and the first whose checksum matches decrypts the
		// content, so the current login key is tried before the fallback.
		for (String key : keys) {
			// calcChckSum zeroes the check field of what it gets, so it gets a copy
			if (EncryVanhi.calcChckSum(frame.clone(), ts, key) == chck) {
				byte[] body = ByteUtils.getSubArray(frame, FixHeaderLen, frame.length - FixHeaderLen);
				return EncryVanhi.desDecrypto(EncryVanhi.calcDesKey(ts, key), body);
			}
		}
		return null;
	}

	/**
	 * 解析报文：返回缓存中每个完整的帧（当前密钥或空密钥校验通过的）
	 */
	public static ArrayList<AppProtocal> decomposeProto(byte[] totalBytes) {
		return decomposeProto(totalBytes, Params.initKey, "");
	}

	public static ArrayList<AppProtocal> decomposeProto(byte[] totalBytes, String... keys) {
		ArrayList<AppProtocal> list = new ArrayList<AppProtocal>();
		int pos = 0;
		// Stops once fewer than 18 bytes remain; a trailing partial header is left unparsed and is
		// not logged.
		while (totalBytes.length - pos >= FixHeaderLen) {
			long len = ByteUtils.getUInt(totalBytes, pos + ProtoLenPos);
			// A bad start mark, or a length below the header size or past the buffer's end, ends
			// the whole scan, because the next frame's start can no longer be found; frames
			// already parsed are still returned.
			if (totalBytes[pos] != (byte) 0xFF || totalBytes[pos + 1] != (byte) 0xFF
					|| len < FixHeaderLen || len > totalBytes.length - pos) {
				Lol.i(TAG, "不正确的协议帧，长度：" + len);
				break;
			}
			// For a buffer of two frames of 34 and 50 bytes, pos goes 0, 34, 84 and the loop ends.
			byte[] frame = ByteUtils.getSubArray(totalBytes, pos, (int) len);
			pos += (int) len;
			//按无符号字节读取指令码
			int cmdCode = ByteUtils.getUByte(frame, 17);
			try {
				AppProtocal p = getObjByCode(cmdCode);
				byte[] content = openFrame(frame, keys);
				// An unknown command or a failed check skips only this frame, because pos has
				// already moved past it.
				if (p == null || content == null) {
					Lol.i(TAG, "不支持的指令或校验失败：" + Integer.toHexString(cmdCode));
					continue;
				}
				p.CmdCode[0] = frame[17];
				p.OptContent = content;
				p.decomposeOptContent();
				list.add(p);
			} catch (Exception e) {
				Lol.e(TAG, "指令解析失败：" + Integer.toHexString(cmdCode) + " " + e);
			}
		}
		return list;
	}

	private static AppProtocal getObjByCode(int cmdCode) {
		// Only the codes listed here are decoded; any other gives null and the frame is dropped.
		// Each call makes a fresh instance, so parsed commands share no state.
		switch (cmdCode) {
		case AppCmd01.CommandCode: return new AppCmd01();
		case AppCmd03.CommandCode: return new AppCmd03();
		case AppCmd05.CommandCode: return new AppCmd05();
		case AppCmd07.CommandCode: return new AppCmd07();
		case AppCmd09.CommandCode: return new AppCmd09();
		case AppCmd0D.CommandCode: return new AppCmd0D();
		case AppCmd0F.CommandCode: return new AppCmd0F();
		case AppCmd11.CommandCode: return new AppCmd11();
		case AppCmd13.CommandCode: return new AppCmd13();
		case AppCmd19.CommandCode: return new AppCmd19();
		case AppCmd21.CommandCode: return new AppCmd21();
		case AppCmd25.CommandCode: return new AppCmd25();
		case AppCmd2D.CommandCode: return new AppCmd2D();
		case AppCmd31.CommandCode: return new AppCmd31();
		case AppCmd37.CommandCode: return new AppCmd37();
		case AppCmd39.CommandCode: return new AppCmd39();
		case AppCmd3B.CommandCode: return new AppCmd3B();
		case AppCmd3D.CommandCode: return new AppCmd3D();
		case AppCmd43.CommandCode: return new AppCmd43();
		case AppCmd5F.CommandCode: return new AppCmd5F();
		case AppCmd61.CommandCode: return new AppCmd61();
		case AppCmd65.CommandCode: return new AppCmd65();
		case AppCmd67.CommandCode: return new AppCmd67();
		case AppCmdFF.CommandCode: return new AppCmdFF();
		default: return null;
		}
	}

	/**
	 * 解析指令内容
	 */
	public abstract void decomposeOptContent();

	/**
	 * 封装指令内容
	 */
	public abstract byte[] composeOptContent();

	/**
	 * 处理解析之后的指令内容
	 * @return 0：处理成功；指令1返回1时断开并重连
	 */
	public abstract int handleCmd();
}
