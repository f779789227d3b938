// Stand-in for a LAN device, not the real thing: see the class comment below.
package standin;

import com.prirolia.config.oneshotconfig.SmartConfig;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.EncryVanhi;
import com.soltera.protocol.dev.DevCmdNo00;
import com.soltera.protocol.dev.DevProtocal;
import com.soltera.protocol.udpserv.UdpCmdNo01;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Wi-Fi device on the LAN: a plain device that lets the app's LAN code run, not a
 * rebuilt firmware. It listens on TCP 220 of its own loopback address and speaks the device frame
 * (DevProtocal, signed with EncryVanhi.computeHash):
 * - on every connection it sends its key (00) first; frames not signed with that key are ignored;
 * - control (09) sets the state of the device or sub-device it names; the new state goes back as
 *   0A to every connected app;
 * - set-server (0F) is kept and answered with 10 (ok);
 * - after its key it sends the list of its devices with their states (02);
 * - it announces itself (UDP 01) to the app's App.udpPort on 127.0.0.1 now and then;
 * - in setup mode it takes the Wi-Fi credentials that SmartConfig sends to its bcastPort and answers
 *   with its MAC and IP.
 * Its state (the status bytes of each id) is its own.
 */
public class LanDevice {
	public static final int LAN_PORT = 220;
	public static final long ANNOUNCE_MS = 3000;

	public final String ip;
	public final String mac;
	public final String apMac;
	/** Credentials and server the device was given. */
	public volatile String ssid, pass, srvHost;
	public volatile int srvPort;

	private final Map<String, byte[]> states = new LinkedHashMap<>();
	private final List<Link> links = new CopyOnWriteArrayList<>();
	private final Random rnd = new Random();
	private ServerSocket server;
	private DatagramSocket udp;
	private static LanDevice home;

	private static class Link {
		Socket s;
		byte[] key = new byte[4];
	}

	/**
	 * @param apMac MAC of the access point it sits on, in the form UdpCmdNo01.getApMac gives
	 * @param status its own status bytes
	 */
	public LanDevice(String ip, String mac, String apMac, byte[] status) {
		this.ip = ip;
		this.mac = mac.toUpperCase();
		this.apMac = apMac;
		states.put("00" + this.mac, status);
	}

	/**
	 * The device that the cloud server stand-in lists for user "demo" (cloud-data.json: id
	 * 000A1B2C3D4E50, devip, apmac), switched on.
	 */
	public static synchronized LanDevice home() throws IOException {
		if (home == null)
			home = new LanDevice("127.0.0.2", "0A1B2C3D4E50", "02:00:00:00:aa:01", ByteUtils.putHexString("0000010000008000"));
		if (home.server == null || home.server.isClosed())
			home.start();
		return home;
	}

	public synchronized byte[] getState(String id) {
		return states.get(id.toUpperCase());
	}

	public synchronized void start() throws IOException {
		InetAddress addr = InetAddress.getByName(ip);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(addr, LAN_PORT));
		udp = new DatagramSocket(new InetSocketAddress(addr, SmartConfig.bcastPort));
		final ServerSocket ss = server;
		final DatagramSocket ds = udp;
		thread(() -> {
			while (!ss.isClosed()) {
				try {
					Link l = new Link();
					l.s = ss.accept();
					links.add(l);
					thread(() -> serve(l));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		thread(() -> takeCredentials(ds));
		thread(() -> {
			while (!ds.isClosed()) {
				announce();
				try {
					Thread.sleep(ANNOUNCE_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
	}

	/** Switches the device off: every link closes. */
	public synchronized void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		udp.close();
		for (Link l : links) {
			close(l);
		}
	}

	/** Sends the announcement (01) to the app. */
	public void announce() {
		byte[] b = new UdpCmdNo01(mac, ip, apMac, 0, true).composeProto();
		try {
			udp.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), App.udpPort));
		} catch (IOException e) {
			// switched off
		}
	}

	/** Sends the list of its devices with their states (02) to every connected app. */
	private void pushList() {
		List<byte[]> l = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<String, byte[]> e : states.entrySet()) {
				l.add(ByteUtils.putHexString(e.getKey()));
				l.add(new byte[]{1, (byte) e.getValue().length});
				l.add(e.getValue());
			}
		}
		sendAll(0x02, ByteUtils.toArray(l));
	}

	private void serve(Link l) {
		try {
			rnd.nextBytes(l.key);
			DevCmdNo00 c00 = new DevCmdNo00();
			c00.setKeys(l.key);
			write(l, c00.composeProto());
			pushList();
			DataInputStream in = new DataInputStream(l.s.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				int len = head[3] & 0xFF;
				if (head[0] != (byte) 0xFF || head[1] != (byte) 0xFF || len < DevProtocal.FixHeaderLen)
					break;
				byte[] frame = Arrays.copyOf(head, len);
				in.readFully(frame, 4, len - 4);
				byte[] check = EncryVanhi.computeHash(frame.clone(), l.key);
				if (Arrays.equals(Arrays.copyOfRange(check, 6, 10), Arrays.copyOfRange(frame, 6, 10)))
					handle(l, frame[10] & 0xFF, Arrays.copyOfRange(frame, 11, len));
			}
		} catch (IOException e) {
			// the app or stop() closed the link
		}
		close(l);
	}

	private void handle(Link l, int code, byte[] content) throws IOException {
		if (code == 0x09 && content.length >= 8) {
			// sn 7 | statlen 1 | status
			byte[] sn = Arrays.copyOf(content, 7);
			byte[] status = Arrays.copyOfRange(content, 8, Math.min(content.length, 8 + (content[7] & 0xFF)));
			synchronized (this) {
				states.put(ByteUtils.getHexString(sn), status);
			}
			sendAll(0x0A, ByteUtils.toArray(Arrays.asList(sn, new byte[]{1, (byte) status.length}, status)));
		} else if (code == 0x0F && content.length >= 7) {
			// len 1 (4) | IPv4 4 | port 2, low byte first
			srvHost = (content[1] & 0xFF) + "." + (content[2] & 0xFF) + "." + (content[3] & 0xFF) + "." + (content[4] & 0xFF);
			srvPort = (content[5] & 0xFF) | (content[6] & 0xFF) << 8;
			write(l, frame(0x10, new byte[]{1}, l.key));
		}
	}

	/** Setup mode: answers each "ssid\npassword" datagram with its MAC (6) and IP (4). */
	private void takeCredentials(DatagramSocket ds) {
		byte[] buf = new byte[256];
		while (!ds.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				ds.receive(p);
				String[] cred = new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).split("\n", 2);
				if (cred.length < 2)
					continue;
				ssid = cred[0];
				pass = cred[1];
				byte[] ans = ByteUtils.toArray(Arrays.asList(ByteUtils.putHexString(mac), InetAddress.getByName(ip).getAddress()));
				ds.send(new DatagramPacket(ans, ans.length, p.getSocketAddress()));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void sendAll(int code, byte[] content) {
		for (Link l : links) {
			try {
				write(l, frame(code, content, l.key));
			} catch (IOException e) {
				close(l);
			}
		}
	}

	private static byte[] frame(int code, final byte[] content, byte[] key) {
		DevProtocal p = new DevProtocal() {
			public void decomposeCmdContent() {
			}

			public byte[] composeCmdContent() {
				return content;
			}

			public int handleCmd(Object object) {
				return 0;
			}
		};
		p.CmdCode[0] = (byte) code;
		return EncryVanhi.computeHash(p.composeProto(), key);
	}

	private static void write(Link l, byte[] b) throws IOException {
		synchronized (l) {
			OutputStream out = l.s.getOutputStream();
			out.write(b);
			out.flush();
		}
	}

	private void close(Link l) {
		links.remove(l);
		try {
			l.s.close();
		} catch (IOException e) {
		}
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "LanDevice");
		t.setDaemon(true);
		t.start();
	}
}
