package com.lansalix.sdk.core.oral.eval.util.http;

import com.lansalix.sdk.client.oral.eval.protocol.RequestPacket;
import com.lansalix.sdk.client.oral.eval.protocol.ResponsePacket;
import com.lansalix.sdk.client.oral.eval.protocol.ResultEntry;
import com.lansalix.sdk.client.oral.eval.util.VoiceBuffer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One evaluation as one chunked HTTP POST: a request packet (entries key, uid, text, service
 * params and id) goes first, then the voice as it comes into the VoiceBuffer. The reply is a
 * response packet (ResponsePacket) whose entries hold the result, the error message and the
 * audio info "a:b:c".
 */
public class HttpSession {
	public static final String KEY_URL = "url", KEY_CODE = "code", KEY_ERROR = "error", KEY_RESULT = "result";
	/** Entry types: request KEY..ID, reply RESULT, ERROR and AUDIO */
	public static final int KEY = 1, UID = 2, TEXT = 3, PARAMS = 4, ID = 5, RESULT = 1, ERROR = 2, AUDIO = 28;

	private final int connectTimeout, readTimeout;
	private InputStream voiceStream;
	private VoiceBuffer voiceSource;
	private HttpURLConnection conn;
	private OutputStream out;

	private HttpSession(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	public static HttpSession create(int connectTimeout, int readTimeout, String key, String uid, String text,
			String params, String id) {
		Set<ResultEntry> entries = new HashSet<>();
		entries.add(new ResultEntry(KEY, key));
		entries.add(new ResultEntry(UID, uid));
		entries.add(new ResultEntry(TEXT, text));
		entries.add(new ResultEntry(PARAMS, params));
		entries.add(new ResultEntry(ID, id));
		HttpSession session = new HttpSession(connectTimeout, readTimeout);
		// The request packet is built once here and sent through sendBuffered before any voice.
		session.voiceStream = new ByteArrayInputStream(new RequestPacket(17, entries).toBytes());
		return session;
	}

	public void open(String url) throws IOException {
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Chunked mode lets the body go out while the total length is still unknown, in chunks of
		// 1024 bytes.
		conn.setChunkedStreamingMode(1024);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		// Getting the output stream opens the connection, so the connect timeout applies here. It
		// can throw.
		out = conn.getOutputStream();
	}

	public void setVoiceSource(VoiceBuffer voiceSource) {
		this.voiceSource = voiceSource;
	}

	/** What is to be sent before the voice: the request packet. */
	public InputStream getVoiceStream() {
		return voiceStream;
	}

	public int sendBuffered(int count) throws IOException {
		byte[] b = new byte[count];
		// A read of -1 at the end of the packet becomes 0, so nothing is written and 0 is
		// returned.
		int n = Math.max(voiceStream.read(b, 0, count), 0);
		out.write(b, 0, n);
		out.flush();
		return n;
	}

	/** Sends what the voice buffer holds, up to b.length bytes; -1 once it is finished and empty. */
	public int sendChunk(byte[] b) throws IOException {
		// setVoiceSource must be called first. Results of 0 and -1 write nothing and are returned
		// as they are.
		int n = voiceSource.read(b, 0, b.length);
		if (n > 0) {
			out.write(b, 0, n);
			out.flush();
		}
		return n;
	}

	public void finish() throws IOException {
		// Closing the stream ends the chunked body. getResponse should come after this.
		out.close();
	}

	public HashMap<String, Object> getResponse() throws IOException {
		HashMap<String, Object> map = new HashMap<>();
		int code = conn.getResponseCode();
		map.put(KEY_CODE, code);
		// Codes of 400 and up read the error stream. When there is no stream, the map holds only
		// the code.
		InputStream raw = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (raw == null)
			return map;
		DataInputStream in = new DataInputStream(raw);
		byte[] header = new byte[8];
		// Reads an 8-byte header that gives the body length. Both reads throw EOFException if the
		// reply is shorter.
		in.readFully(header);
		ResponsePacket packet = new ResponsePacket();
		packet.parseHeader(header);
		byte[] body = new byte[packet.bodyLength];
		in.readFully(body);
		packet.parseBody(body);
		map.put(KEY_RESULT, packet.getText(RESULT));
		map.put(KEY_ERROR, packet.getText(ERROR));
		map.put(KEY_URL, packet.getText(AUDIO));
		return map;
	}

	public void close() {
		if (conn != null)
			conn.disconnect();
	}
}
