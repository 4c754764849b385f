/*
 * Stand-in for the speech SDK's scoring server: an HTTP server on 127.0.0.1 (a port it picks) that
 * answers the SDK's evaluation requests (HttpSession: a chunked POST of a request packet, then the
 * 16 kHz 16-bit mono PCM) with a response packet carrying the result JSON, scored by the offline
 * engine's stand-in (cn.yunzhisheng.oralEdu.score) from the text the request carries.
 * Point the SDK at it: ServerSelector.setServer("127.0.0.1", server.getPort()).
 * failStatus != 0 answers every request with that HTTP status and an error entry (501: unknown word).
 */
package stubs.server;

import cn.yunzhisheng.oralEdu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ScoringServer {
	/** Entry types of HttpSession: request key, uid, text, params, id; reply result, error, audio */
	static final int TEXT = 3, ID = 5, RESULT = 1, ERROR = 2, AUDIO = 28;
	/** When not 0, the HTTP status every request is answered with */
	public volatile int failStatus;
	/** The texts of the requests received, in order */
	public final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
	/** Bytes of voice the last request carried */
	public volatile int lastVoiceBytes;
	private final HttpServer server;

	public ScoringServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; )
			body.write(b, 0, n);
		byte[] req = body.toByteArray();
		// request packet: 8 marker bytes, length, then entry count, 8-byte descriptors, texts
		// masked with 0x40, payload and "!@"; the voice follows it
		int len = readInt(req, 8), count = readInt(req, 12), pos = 16 + 8 * count;
		Map<Integer, String> entries = new HashMap<>();
		for (int i = 0; i < count; i++) {
			int l = readInt(req, 16 + 8 * i + 4);
			byte[] t = new byte[l];
			for (int j = 0; j < l; j++)
				t[j] = (byte) (req[pos + j] ^ 0x40);
			entries.put((int) req[16 + 8 * i], new String(t));
			pos += l;
		}
		String text = entries.get(TEXT);
		byte[] voice = new byte[Math.max(req.length - 12 - len, 0)];
		System.arraycopy(req, 12 + len, voice, 0, voice.length);
		texts.add(text);
		lastVoiceBytes = voice.length;

		Map<Integer, String> reply = new HashMap<>();
		int status = failStatus;
		if (status != 0) {
			reply.put(ERROR, status == 501 ? "unknown word in: " + text : "scoring failed");
		} else {
			status = 200;
			reply.put(RESULT, oralEdu.score(text, voice, voice.length));
			reply.put(AUDIO, entries.get(ID) + ":" + voice.length + ":pcm");
		}
		// response packet: version and body length, then count, descriptors and masked texts
		ByteArrayOutputStream descriptors = new ByteArrayOutputStream(), masked = new ByteArrayOutputStream();
		for (Map.Entry<Integer, String> e : reply.entrySet()) {
			byte[] t = e.getValue().getBytes();
			descriptors.write(new byte[]{e.getKey().byteValue(), 0, 0, 0});
			writeInt(descriptors, t.length);
			for (byte x : t)
				masked.write(x ^ 0x40);
		}
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		writeInt(res, 1);
		writeInt(res, 4 + descriptors.size() + masked.size());
		writeInt(res, reply.size());
		descriptors.writeTo(res);
		masked.writeTo(res);
		exchange.sendResponseHeaders(status, res.size());
		try (OutputStream out = exchange.getResponseBody()) {
			res.writeTo(out);
		}
	}

	static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	static void writeInt(OutputStream out, int v) throws IOException {
		out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
	}
}
