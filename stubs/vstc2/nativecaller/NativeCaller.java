// Stand-in for the camera vendor's native library, not the real thing: see the class comment below.
package vstc2.nativecaller;

import com.example.camcorder2.service.BridgeService;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the camera vendor's native P2P library, which can't be had. It plays one camera
 * reachable over P2P: the camera the cloud stand-in lists for its user "demo" (DID, user "admin",
 * PASSWORD); any other did is a camera that is not online. It answers through BridgeService's callbacks as a
 * camera would: link status, the parameters it holds and changes when told, frames of a plain
 * picture it makes (colour bars, I420, 10 per second), that picture as H.264 while recording (I_PCM
 * macroblocks, uncompressed) and a tone as 8 kHz 16-bit mono PCM. Only the members the app calls;
 * the init strings the app passes are taken as they are.
 */
public class NativeCaller {

	private static final String DID = "VSTC000001ABCDE", PASSWORD = "888888";
	static final int W = 320, H = 240;

	private static final ScheduledExecutorService camera = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "camera stand-in");
		t.setDaemon(true);
		return t;
	});
	/** Links that are up: did (upper case) to the password they logged in with. */
	private static final Map<String, String> links = new ConcurrentHashMap<String, String>();
	private static volatile String streamDid, audioDid, recordDid;
	private static volatile int resolution = 0, brightness = 128, contrast = 128, flip = 0, ir = 0;
	private static int frameNo, sampleNo;

	static {
		camera.scheduleAtFixedRate(NativeCaller::tick, 100, 100, TimeUnit.MILLISECONDS);
	}

	public static int PPPPInitialOther(String initStr) { return 0; }
	/** The library starts afresh: no links, no streams; StartPPPP makes each link anew. */
	public static int Init() {
		links.clear();
		streamDid = audioDid = recordDid = null;
		return 0;
	}
	public static int Free() { return 0; }

	public static int StartPPPP(final String did, final String user, final String pwd, int camType, String extra) {
		final String key = key(did);
		// a link that is up stays up: its status has not changed, so nothing is reported
		if (pwd != null && pwd.equals(links.get(key)))
			return 0;
		camera.execute(() -> BridgeService.PPPPMsgNotify(did, 0, 0));
		camera.schedule(() -> BridgeService.PPPPMsgNotify(did, 0, 1), 50, TimeUnit.MILLISECONDS);
		camera.schedule(() -> {
			if (!DID.equalsIgnoreCase(did)) {
				BridgeService.PPPPMsgNotify(did, 0, 6);
			} else if (!"admin".equals(user) || !PASSWORD.equals(pwd)) {
				BridgeService.PPPPMsgNotify(did, 0, 8);
			} else {
				links.put(key, pwd);
				BridgeService.PPPPMsgNotify(did, 0, 2);
			}
		}, 100, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static int StartPPPPExt(String did, String user, String pwd, int camType, String extra, String key) {
		return StartPPPP(did, user, pwd, camType, extra);
	}

	public static int StopPPPP(final String did) {
		final String key = key(did);
		camera.execute(() -> {
			if (links.remove(key) == null)
				return;
			// the player of this link hears of its loss too
			if (key.equals(streamDid)) {
				streamDid = recordDid = null;
				BridgeService.MessageNotify(did, 0, 4);
			}
			if (key.equals(audioDid))
				audioDid = null;
			BridgeService.PPPPMsgNotify(did, 0, 4);
		});
		return 0;
	}

	public static int TransferMessage(String did, String cgi, int n) { return links.containsKey(key(did)) ? 0 : -1; }

	public static int PPPPGetSystemParams(final String did, int type) {
		if (!links.containsKey(key(did)))
			return -1;
		// type 2: the picture settings (hue and saturation fixed, mode = IR); type 4 (users): no answer
		if (type == 2)
			camera.execute(() -> BridgeService.CameraParamNotify(did, resolution, brightness, contrast, 128, 128, flip, ir));
		return 0;
	}

	public static int StartPPPPLivestream(final String did, int substream, int a) {
		if (!links.containsKey(key(did)))
			return -1;
		camera.execute(() -> {
			BridgeService.MessageNotify(did, 2, 0);
			streamDid = key(did);
		});
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		if (did != null && key(did).equals(streamDid)) {
			streamDid = null;
			recordDid = null;
		}
		return 0;
	}

	/** param 1 brightness, 2 contrast, 5 flip (bit 0 vertical, bit 1 mirror), 14 IR, 0x10 resolution. */
	public static int PPPPCameraControl(String did, int param, int value) {
		if (!links.containsKey(key(did)))
			return -1;
		switch (param) {
		case 1: brightness = value; break;
		case 2: contrast = value; break;
		case 5: flip = value; break;
		case 14: ir = value; break;
		// told as 0 max, 1 middle, 2 vga1; reported as 0, 2, 4
		case 0x10: resolution = value * 2; break;
		}
		return 0;
	}

	public static int PPPPPTZControl(String did, int cmd) { return links.containsKey(key(did)) ? 0 : -1; }

	public static int RecordLocal(String did, int on) {
		recordDid = on == 1 && key(did).equals(streamDid) ? key(did) : null;
		return 0;
	}

	public static int PPPPStartTalk(String did) { return 0; }
	public static int PPPPStopTalk(String did) { return 0; }
	public static int PPPPTalkAudioData(String did, byte[] pcm, int len) { return 0; }

	public static int PPPPStartAudio(String did) {
		audioDid = links.containsKey(key(did)) ? key(did) : null;
		return 0;
	}

	public static int PPPPStopAudio(String did) {
		audioDid = null;
		return 0;
	}

	/** I420 to RGB_565, two bytes a pixel, low byte first as Bitmap.copyPixelsFromBuffer takes it. */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int w, int h) {
		int uOff = w * h, vOff = uOff + w * h / 4;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = (y / 2) * (w / 2) + x / 2;
				int yy = (yuv[y * w + x] & 0xff) - 16, u = (yuv[uOff + c] & 0xff) - 128, v = (yuv[vOff + c] & 0xff) - 128;
				int r = clip((298 * yy + 409 * v + 128) >> 8, 0, 255);
				int g = clip((298 * yy - 100 * u - 208 * v + 128) >> 8, 0, 255);
				int b = clip((298 * yy + 516 * u + 128) >> 8, 0, 255);
				int p = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
				rgb[2 * (y * w + x)] = (byte) p;
				rgb[2 * (y * w + x) + 1] = (byte) (p >> 8);
			}
		}
		return 0;
	}

	private static String key(String did) {
		return did == null ? "" : did.toUpperCase();
	}

	private static int clip(int v, int lo, int hi) {
		return v < lo ? lo : v > hi ? hi : v;
	}

	/** Runs on the camera thread every 100 ms: a frame, an H.264 frame, a PCM chunk as asked. */
	private static void tick() {
		try {
			if (streamDid != null) {
				byte[] yuv = picture(frameNo++);
				BridgeService.VideoData(yuv, 1, yuv.length, W, H);
				if (recordDid != null) {
					byte[] h264 = h264(yuv, frameNo);
					BridgeService.H264Data(h264, 1, h264.length);
				}
			}
			if (audioDid != null) {
				byte[] pcm = new byte[1600];
				for (int i = 0; i < 800; i++, sampleNo++) {
					int s = (int) (8000 * Math.sin(2 * Math.PI * 440 * sampleNo / 8000));
					pcm[2 * i] = (byte) s;
					pcm[2 * i + 1] = (byte) (s >> 8);
				}
				BridgeService.AudioData(pcm, pcm.length);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Eight colour bars (white, yellow, cyan, green, magenta, red, blue, black) with a bar of light running down. */
	static byte[] picture(int n) {
		final int[][] bars = { { 235, 128, 128 }, { 210, 16, 146 }, { 170, 166, 16 }, { 145, 54, 34 },
				{ 106, 202, 222 }, { 81, 90, 240 }, { 41, 240, 110 }, { 16, 128, 128 } };
		byte[] yuv = new byte[W * H * 3 / 2];
		int run = n * 4 % H;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				int sx = (flip & 2) != 0 ? W - 1 - x : x, sy = (flip & 1) != 0 ? H - 1 - y : y;
				int[] c = bars[sx * 8 / W];
				int luma = sy >= run && sy < run + 4 ? 235 : c[0];
				luma = (luma - 128) * contrast / 128 + brightness;
				yuv[y * W + x] = (byte) clip(luma, 16, 235);
				if (x % 2 == 0 && y % 2 == 0) {
					yuv[W * H + y / 2 * W / 2 + x / 2] = (byte) c[1];
					yuv[W * H * 5 / 4 + y / 2 * W / 2 + x / 2] = (byte) c[2];
				}
			}
		}
		return yuv;
	}

	/** One access unit: SPS, PPS and an IDR slice of I_PCM macroblocks carrying the picture as it is. */
	static byte[] h264(byte[] yuv, int idr) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Nal sps = new Nal(0x67);
		sps.u(8, 66); sps.u(8, 0xc0); sps.u(8, 30); sps.ue(0); sps.ue(0); sps.ue(2); sps.ue(1); sps.u(1, 0);
		sps.ue(W / 16 - 1); sps.ue(H / 16 - 1); sps.u(1, 1); sps.u(1, 1); sps.u(1, 0); sps.u(1, 0);
		sps.end(out);
		Nal pps = new Nal(0x68);
		pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(1, 0); pps.ue(0); pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(2, 0);
		pps.se(0); pps.se(0); pps.se(0); pps.u(1, 0); pps.u(1, 0); pps.u(1, 0);
		pps.end(out);
		Nal s = new Nal(0x65);
		s.ue(0); s.ue(7); s.ue(0); s.u(4, 0); s.ue(idr & 1); s.u(1, 0); s.u(1, 0); s.se(0);
		for (int my = 0; my < H / 16; my++) {
			for (int mx = 0; mx < W / 16; mx++) {
				s.ue(25);
				while (s.n != 0) s.u(1, 0);
				for (int y = 0; y < 16; y++)
					for (int x = 0; x < 16; x++)
						s.u(8, yuv[(my * 16 + y) * W + mx * 16 + x] & 0xff);
				for (int plane = W * H; plane < W * H * 3 / 2; plane += W * H / 4)
					for (int y = 0; y < 8; y++)
						for (int x = 0; x < 8; x++)
							s.u(8, yuv[plane + (my * 8 + y) * W / 2 + mx * 8 + x] & 0xff);
			}
		}
		s.end(out);
		return out.toByteArray();
	}

	/** A NAL unit written bit by bit; end() adds the trailing bits, the start code and emulation prevention. */
	private static final class Nal {
		final ByteArrayOutputStream rbsp = new ByteArrayOutputStream();
		final int header;
		int cur, n;

		Nal(int header) { this.header = header; }

		void u(int bits, int v) {
			for (int i = bits - 1; i >= 0; i--) {
				cur = cur << 1 | (v >> i & 1);
				if (++n == 8) { rbsp.write(cur); cur = 0; n = 0; }
			}
		}

		void ue(int v) {
			int len = 32 - Integer.numberOfLeadingZeros(v + 1);
			u(len - 1, 0);
			u(len, v + 1);
		}

		void se(int v) { ue(v <= 0 ? -2 * v : 2 * v - 1); }

		void end(ByteArrayOutputStream out) {
			u(1, 1);
			while (n != 0) u(1, 0);
			out.write(0); out.write(0); out.write(0); out.write(1); out.write(header);
			int zeros = 0;
			for (byte b : rbsp.toByteArray()) {
				if (zeros >= 2 && (b & 0xff) <= 3) { out.write(3); zeros = 0; }
				out.write(b);
				zeros = b == 0 ? zeros + 1 : 0;
			}
		}
	}
}
