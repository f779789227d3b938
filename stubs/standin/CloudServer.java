// Stand-in for the cloud server, not the real thing: see the class comment below.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.business.ByteUtils;
import com.soltera.business.EncryVanhi;
import com.soltera.network.Decoder4Server;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppProtocal;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

/**
 * Stand-in for the cloud server: a plain server that lets the app run, not a rebuilt one (the real
 * server also commands the devices; this one only keeps their state). It listens on
 * 127.0.0.1:220 (App.srvPort; another 127.0.22.x if that is taken), frames with the app's own
 * classes (Decoder4Server, AppProtocal) and keeps everything in memory, starting from
 * stubs/standin/cloud-data.json (read from the project root). Every answer is made from that state.
 *
 * Connection: on connect it sends 01 {key, ip, servers:[{ip, isp, aport}], isvalid:true} sealed
 * under the empty key, naming itself as the only server. Every later frame, both ways, is sealed
 * under "key" (one key for the server's life). Requests other than 02 need a login first. Every
 * 30 s each connection gets 00 {}, a keep-alive the app drops, so that LinkState4Server (60 s
 * without a byte: link dead) keeps the link.
 *
 * Requests (A->S) and answers (S->A). A "device" is the device object of the 05 list; errors are
 * FF {code}:
 *   02 {user, pass}               -> 03 {}, or FF 501 (no such user) / 502 (wrong password);
 *                                    the user may carry the OEM suffix ("%005")
 *   04 {md5}                      -> 05 [device, ...]
 *   08 device                     -> 09 device with the state sent (power, devdata, ...), but
 *                                    the readings the device owns kept (see READINGS; operation
 *                                    100 zeroes its energy); for a T17 the learn bits are set in
 *                                    stat (a learnt code)
 *   0C {mac, pass, name, place, flag} -> 0D {result:true, info:device}: takes the pool device whose
 *                                    id ends with mac; flag true needs its pass (else FF 602);
 *                                    flag false with no pool device adds a new type-0 device;
 *                                    a camera's P2P id ("VS...") as mac adds a camera (type FF)
 *                                    with that sn, user admin and pass as its password
 *   0E {pass, pid, mac, name, place} -> 0F {result:true, info:device}: pool device with id mac
 *                                    under the user's device pid
 *   10 {id}                       -> 11 {result:true, info:{id}}; its sub-devices go too, and
 *                                    their favourites, tasks and scene actions
 *   12 device                     -> 13 {result:true, info:device} (name, place, alarmconfig...),
 *                                    the readings kept as for 08
 *   18 {schedinfo, ctrlinfo}      -> 19 {ctrlnfo} (the task gets the next id)
 *   20 {schedinfo(with id), ctrlinfo} -> 21 {ctrlnfo}, or FF 603
 *   24 {id}                       -> 25 [{schedinfo, ctrlinfo}, ...] of that device ("" = all)
 *   26 {id, order}                -> 2D (favourites full: FF 604)
 *   2A [{id, order}, ...]         -> 2D (the whole new list)
 *   2C (empty)                    -> 2D [{id, order}, ...]
 *   30 {}                         -> 31 [{sceneid, name, imageno, order}, ...] by order
 *   32 {name, imageno, order}     -> 31 (the new scene gets the next id)
 *   34 [{sceneid, order}, ...]    -> 31
 *   36 {scenedev{sceneid, enabled}, ctrlinfo} -> 37 {result:true, ctrlinfo}, or FF 603
 *   3A the same                   -> 3B {result:true, ctrlinfo}, or FF 603
 *   38 {scenedev{sceneid}, ctrlinfo{id}} -> 39 {result, ctrlinfo}
 *   3C {sceneid}                  -> 3D [{scenedev, ctrlinfo}, ...]
 *   5E {id, start, end, ...}      -> 5F {query, total, rows:[{key, ...}]}: the rows whose key
 *                                    ("yyyy-MM-dd HH:mm:ss") is within start..end
 *   60 {sn, mask}                 -> 61 {sn, mask, success:true}
 *   66 {id, act:"save", info}     -> 67 {id, act, info}; act "load" gives the saved info
 * Any device id the user doesn't have: FF 601; a device the user has already (0C, 0E): FF 620;
 * not logged in: FF 101.
 */
public class CloudServer {

	public static final int ISP = 0;
	public static final int PORT = 220;
	static final String DATA = "stubs/standin/cloud-data.json";

	private static CloudServer server;

	public final String host;
	public final String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	private final Map<String, JsonObject> users = new HashMap<>();
	private final JsonArray pool;
	private final JsonObject records;
	private final JsonObject extras;
	private int nextId = 100;
	private int replyCode;
	private final ChannelGroup channels = new DefaultChannelGroup();

	/** Starts the server once; returns the host it listens on. */
	public static synchronized String start() {
		if (server == null) {
			server = new CloudServer();
		}
		return server.host;
	}

	/** The running server, for tests to look at its state. */
	public static CloudServer get() {
		return server;
	}

	public static void main(String[] args) {
		System.out.println("cloud server stand-in on " + start() + ":" + PORT);
	}

	private CloudServer() {
		try {
			Params.innerKey = EncryVanhi.getMD5Array(EncryVanhi.innerStr);
			JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement u : data.getAsJsonArray("users")) {
				users.put(u.getAsJsonObject().get("user").getAsString(), u.getAsJsonObject());
			}
			pool = data.getAsJsonArray("pool");
			extras = data.getAsJsonObject("extras");
			// records are given as minutes before now ("ago"); they get their key here
			records = data.getAsJsonObject("records");
			for (Map.Entry<String, JsonElement> e : records.entrySet()) {
				for (JsonElement r : e.getValue().getAsJsonArray()) {
					long ago = r.getAsJsonObject().remove("ago").getAsLong();
					r.getAsJsonObject().addProperty("key", time(System.currentTimeMillis() - ago * 60000));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
		ServerBootstrap boot = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		boot.setPipelineFactory(() -> Channels.pipeline(new Decoder4Server(), new Handler()));
		String bound = null;
		for (int i = 0; bound == null && i < 10; i++) {
			String h = i == 0 ? "127.0.0.1" : "127.0.22." + i;
			try {
				boot.bind(new InetSocketAddress(h, PORT));
				bound = h;
			} catch (Exception e) {
				System.err.println("cloud server stand-in: " + h + ":" + PORT + " taken");
			}
		}
		if (bound == null) throw new IllegalStateException("no loopback address free on " + PORT);
		host = bound;
		Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "cloud server stand-in keep-alive");
			t.setDaemon(true);
			return t;
		}).scheduleAtFixedRate(() -> {
			for (Channel ch : channels) send(ch, key, 0x00, new JsonObject());
		}, 30, 30, TimeUnit.SECONDS);
	}

	/**
	 * The user's state as loaded and changed since: pass, devices, favors, scenes, scenedevs and
	 * schedules.
	 */
	public synchronized JsonObject user(String name) {
		return users.get(name);
	}

	/** A device of the user, or null. */
	public synchronized JsonObject device(String name, String id) {
		return find(users.get(name).getAsJsonArray("devices"), "id", id);
	}

	/** The saved extra info of a device (66 save), or null. */
	public synchronized JsonElement extra(String id) {
		return extras.get(id.toUpperCase());
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && v.getAsString().equalsIgnoreCase(value)) return e.getAsJsonObject();
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement v = o == null ? null : o.get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** A string inside an object of e, "" when absent. */
	static String in(JsonElement e, String obj, String key) {
		return str(e.getAsJsonObject().getAsJsonObject(obj), key);
	}

	/** One reply frame: the JSON text as the content of the given command. */
	static class Frame extends AppProtocal {
		private final byte[] json;

		Frame(int code, JsonElement json) {
			CmdCode[0] = (byte) code;
			this.json = ByteUtils.putString(json.toString());
		}

		@Override
		public void decomposeOptContent() {
		}

		@Override
		public byte[] composeOptContent() {
			return json;
		}

		@Override
		public int handleCmd() {
			return 0;
		}
	}

	static void send(Channel ch, String key, int code, JsonElement json) {
		ch.write(ChannelBuffers.wrappedBuffer(new Frame(code, json).composeProto(key)));
	}

	class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
			JsonObject si = new JsonObject();
			si.addProperty("ip", host);
			si.addProperty("isp", ISP);
			si.addProperty("aport", PORT);
			JsonArray servers = new JsonArray();
			servers.add(si);
			JsonObject o = new JsonObject();
			o.addProperty("key", key);
			o.addProperty("ip", ((InetSocketAddress) e.getChannel().getRemoteAddress()).getAddress().getHostAddress());
			o.add("servers", servers);
			o.addProperty("isvalid", true);
			send(e.getChannel(), "", 0x01, o);
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			byte[] frame = (byte[]) e.getMessage();
			byte[] content = AppProtocal.openFrame(frame, key, "");
			if (content == null) {
				System.err.println("cloud server stand-in: frame with a bad check value dropped");
				return;
			}
			String text = new String(content, StandardCharsets.UTF_8).trim();
			JsonElement req = JsonParser.parseString(text.isEmpty() ? "{}" : text);
			int code = frame[17] & 0xFF;
			Channel ch = e.getChannel();
			synchronized (CloudServer.this) {
				replyCode = answerCode(code);
				JsonElement reply = answer(ch, code, req);
				if (reply != null) send(ch, key, replyCode, reply);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			System.err.println("cloud server stand-in: " + e.getCause());
			e.getChannel().close();
		}
	}

	/**
	 * The devdata bytes that a device measures itself, by id prefix (the layouts of DevType13, 14
	 * and 17): {temperature byte, where the app sends an operation code; first and end byte of
	 * energy (4 bytes), power, voltage and current}.
	 */
	static final Map<String, int[]> READINGS = Map.of("13", new int[] {6, 7, 17}, "14", new int[] {4, 5, 5},
			"17", new int[] {4, 10, 20});

	/** The devdata sent, with the readings of old kept; operation 100 zeroes the energy. */
	static String keepReadings(String id, String old, String sent) {
		int[] at = READINGS.get(id.substring(0, 2));
		if (at == null || Math.min(old.length(), sent.length()) < 2 * at[2]) return sent;
		String meters = old.substring(2 * at[1], 2 * at[2]);
		if (at[2] > at[1] && sent.substring(2 * at[0], 2 * at[0] + 2).equals("64")) meters = "00000000" + meters.substring(8);
		return sent.substring(0, 2 * at[0]) + old.substring(2 * at[0], 2 * at[0] + 2)
				+ sent.substring(2 * at[0] + 2, 2 * at[1]) + meters + sent.substring(2 * at[2]);
	}

	/** The code of the answer to a request: the next code, or the list that a change shows. */
	static int answerCode(int code) {
		switch (code) {
		case 0x26: case 0x2A: case 0x2C: return 0x2D;
		case 0x30: case 0x32: case 0x34: return 0x31;
		default: return code + 1;
		}
	}

	private JsonElement fail(JsonElement req, int code) {
		replyCode = 0xFF;
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	/** Answers one request from the state (fail makes it an FF answer). */
	JsonElement answer(Channel ch, int code, JsonElement req) {
		if (code == 0x02) {
			JsonObject r = req.getAsJsonObject();
			String name = str(r, "user").replaceAll("%\\d+$", "");
			JsonObject u = users.get(name);
			if (u == null) return fail(req, 501);
			if (!str(u, "pass").equals(str(r, "pass"))) return fail(req, 502);
			ch.setAttachment(u);
			return new JsonObject();
		}
		JsonObject u = (JsonObject) ch.getAttachment();
		if (u == null) return fail(req, 101);
		JsonArray devs = u.getAsJsonArray("devices");
		JsonObject r = req.isJsonObject() ? req.getAsJsonObject() : null;
		switch (code) {
		case 0x04:
			return devs.deepCopy();
		case 0x08:
		case 0x12: {
			JsonObject d = find(devs, "id", str(r, "id"));
			if (d == null) return fail(req, 601);
			String old = str(d, "devdata");
			for (String k : r.keySet()) {
				if (code == 0x08 && (k.equals("name") || k.equals("place"))) continue;
				if (!k.equals("id") && !k.equals("pid") && !k.equals("type") && !k.equals("netinfo")) d.add(k, r.get(k));
			}
			String dd = keepReadings(str(d, "id"), old, str(d, "devdata"));
			if (code == 0x08 && str(d, "id").startsWith("17") && dd.length() >= 20) {
				int learn = Integer.parseInt(dd.substring(16, 18), 16);
				int stat = Integer.parseInt(dd.substring(18, 20), 16);
				dd = dd.substring(0, 18) + String.format("%02X", learn | stat) + dd.substring(20);
			}
			if (d.has("devdata")) d.addProperty("devdata", dd);
			if (code == 0x08) return d.deepCopy();
			return result(true, "info", d);
		}
		case 0x0C:
		case 0x0E: {
			String mac = str(r, "mac");
			JsonObject p = null;
			for (JsonElement e : pool) {
				String id = str(e.getAsJsonObject().getAsJsonObject("device"), "id");
				boolean same = code == 0x0C ? id.length() == 14 && id.substring(2).equalsIgnoreCase(mac)
						: id.equalsIgnoreCase(mac);
				if (same) p = e.getAsJsonObject();
			}
			if (code == 0x0E && find(devs, "id", str(r, "pid")) == null) return fail(req, 601);
			JsonObject d;
			if (p == null && code == 0x0C && mac.startsWith("VS")) {
				d = new JsonObject();
				d.addProperty("id", String.format("FF%012X", mac.hashCode() & 0xFFFFFFFFL));
				d.addProperty("type", 255);
				d.addProperty("sn", mac);
				d.addProperty("usr", "admin");
				d.addProperty("pwd", str(r, "pass"));
			} else if (p == null) {
				if (code == 0x0E || r.get("flag").getAsBoolean()) return fail(req, 601);
				d = new JsonObject();
				d.addProperty("id", "00" + mac.toUpperCase());
				d.addProperty("type", 0);
				d.addProperty("devdata", "00000100");
			} else {
				boolean checked = code == 0x0E || r.get("flag").getAsBoolean();
				if (checked && !str(p, "pass").equals(str(r, "pass"))) return fail(req, 602);
				d = p.getAsJsonObject("device").deepCopy();
			}
			if (find(devs, "id", str(d, "id")) != null) return fail(req, 620);
			d.addProperty("pid", code == 0x0E ? str(r, "pid").toUpperCase() : "");
			d.addProperty("name", str(r, "name"));
			d.addProperty("place", str(r, "place"));
			d.addProperty("online", true);
			devs.add(d);
			return result(true, "info", d);
		}
		case 0x10: {
			String id = str(r, "id");
			if (find(devs, "id", id) == null) return fail(req, 601);
			// the device, its sub-devices, and the favourites, tasks and scene actions of them
			Set<String> gone = new HashSet<>();
			for (Iterator<JsonElement> it = devs.iterator(); it.hasNext();) {
				JsonObject d = it.next().getAsJsonObject();
				if (str(d, "id").equalsIgnoreCase(id) || str(d, "pid").equalsIgnoreCase(id)) {
					gone.add(str(d, "id").toUpperCase());
					it.remove();
				}
			}
			for (String list : new String[] {"favors", "schedules", "scenedevs"}) {
				for (Iterator<JsonElement> it = u.getAsJsonArray(list).iterator(); it.hasNext();) {
					JsonObject o = it.next().getAsJsonObject();
					if (gone.contains(str(o.has("ctrlinfo") ? o.getAsJsonObject("ctrlinfo") : o, "id").toUpperCase())) it.remove();
				}
			}
			JsonObject info = new JsonObject();
			info.addProperty("id", id.toUpperCase());
			return result(true, "info", info);
		}
		case 0x18:
		case 0x20: {
			JsonObject task = r.getAsJsonObject("schedinfo");
			JsonObject ctrl = r.getAsJsonObject("ctrlinfo");
			if (find(devs, "id", str(ctrl, "id")) == null) return fail(req, 601);
			JsonArray tasks = u.getAsJsonArray("schedules");
			if (code == 0x18) {
				task.addProperty("id", String.valueOf(nextId++));
				tasks.add(r);
			} else {
				JsonObject old = null;
				for (JsonElement e : tasks) {
					if (in(e, "schedinfo", "id").equals(str(task, "id"))) old = e.getAsJsonObject();
				}
				if (old == null) return fail(req, 603);
				old.add("schedinfo", task);
				old.add("ctrlinfo", ctrl);
			}
			JsonObject o = new JsonObject();
			o.add("ctrlnfo", ctrl.deepCopy());
			return o;
		}
		case 0x24: {
			JsonArray list = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("schedules")) {
				String id = str(r, "id");
				if (id.isEmpty() || in(e, "ctrlinfo", "id").equalsIgnoreCase(id)) list.add(e.deepCopy());
			}
			return list;
		}
		case 0x26:
		case 0x2A:
		case 0x2C: {
			JsonArray favors = u.getAsJsonArray("favors");
			if (code == 0x26 && find(favors, "id", str(r, "id")) == null) {
				if (find(devs, "id", str(r, "id")) == null) return fail(req, 601);
				if (favors.size() >= 10) return fail(req, 604);
				favors.add(r);
			}
			if (code == 0x2A) {
				u.add("favors", req);
				favors = req.getAsJsonArray();
			}
			return favors.deepCopy();
		}
		case 0x30:
		case 0x32:
		case 0x34: {
			JsonArray scenes = u.getAsJsonArray("scenes");
			if (code == 0x32) {
				r.addProperty("sceneid", String.valueOf(nextId++));
				scenes.add(r);
			}
			if (code == 0x34) {
				for (JsonElement e : req.getAsJsonArray()) {
					JsonObject s = find(scenes, "sceneid", str(e.getAsJsonObject(), "sceneid"));
					if (s != null) s.add("order", e.getAsJsonObject().get("order"));
				}
			}
			JsonArray sorted = scenes.deepCopy();
			sorted.asList().sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("order").getAsInt()));
			return sorted;
		}
		case 0x36:
		case 0x3A:
		case 0x38: {
			String sceneid = str(r.getAsJsonObject("scenedev"), "sceneid");
			String id = str(r.getAsJsonObject("ctrlinfo"), "id");
			if (find(u.getAsJsonArray("scenes"), "sceneid", sceneid) == null) return fail(req, 603);
			JsonArray items = u.getAsJsonArray("scenedevs");
			JsonObject old = null;
			for (JsonElement e : items) {
				if (in(e, "scenedev", "sceneid").equals(sceneid) && in(e, "ctrlinfo", "id").equalsIgnoreCase(id)) {
					old = e.getAsJsonObject();
				}
			}
			if (code == 0x38) {
				if (old != null) items.remove(old);
				return result(old != null, "ctrlinfo", old == null ? r.get("ctrlinfo") : old.get("ctrlinfo"));
			}
			if (find(devs, "id", id) == null) return fail(req, 601);
			if (code == 0x3A && old == null) return fail(req, 603);
			if (old != null) items.remove(old);
			items.add(r);
			return result(true, "ctrlinfo", r.get("ctrlinfo"));
		}
		case 0x3C: {
			JsonArray list = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("scenedevs")) {
				if (in(e, "scenedev", "sceneid").equals(str(r, "sceneid"))) list.add(e.deepCopy());
			}
			return list;
		}
		case 0x5E: {
			if (find(devs, "id", str(r, "id")) == null) return fail(req, 601);
			JsonArray rows = new JsonArray();
			JsonElement all = records.get(str(r, "id").toUpperCase());
			for (JsonElement e : all == null ? new JsonArray() : all.getAsJsonArray()) {
				String k = str(e.getAsJsonObject(), "key");
				if (k.compareTo(str(r, "start")) >= 0 && k.compareTo(str(r, "end")) <= 0) rows.add(e.deepCopy());
			}
			JsonObject o = new JsonObject();
			o.add("query", r);
			o.addProperty("total", rows.size());
			o.add("rows", rows);
			return o;
		}
		case 0x60: {
			if (find(devs, "id", str(r, "sn")) == null) return fail(req, 601);
			r.addProperty("success", true);
			return r;
		}
		case 0x66: {
			String id = str(r, "id").toUpperCase();
			if (find(devs, "id", id) == null) return fail(req, 601);
			if (str(r, "act").equals("save")) extras.add(id, r.get("info"));
			else if (extras.has(id)) r.add("info", extras.get(id).deepCopy());
			return r;
		}
		default:
			System.err.println("cloud server stand-in: no answer to " + Integer.toHexString(code));
			return null;
		}
	}

	static JsonObject result(boolean result, String name, JsonElement e) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.add(name, e == null ? null : e.deepCopy());
		return o;
	}
}
