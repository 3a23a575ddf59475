// Stand-in for the app's server (stubs/server), written from the app's own client code: its REST
// paths (MethodUrlEnum and the hard-coded ones), the chat WebSocket and the web pages its WebViews
// load, on one port of 127.0.0.1, kept in memory and seeded from stubserver-seed.json.
package stubserver;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class StubServer {
	private final Nano mNano;
	final Api mApi;
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	private StubServer(int port) throws IOException {
		mApi = new Api(this);
		mNano = new Nano(port);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		// No read timeout: chat sockets stay open between the app's 30 s keepalives.
		s.mNano.start(0, true);
		return s;
	}

	public int getPort() {
		return mNano.getListeningPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		mNano.stop();
	}

	/** The last code made for that phone, or null. */
	public String lastCaptcha(String phone) {
		return mApi.lastCaptcha(phone);
	}

	/** The version record that version/read_version answers. */
	public void setLatestVersion(String versionCode, boolean force) {
		mApi.setLatestVersion(versionCode, force);
	}

	/** Marks an order paid, as a payment notice would. */
	public void payOrder(String orderDetailId) {
		mApi.payOrder(orderDetailId);
	}

	/** The requests received, in order, as "METHOD /path" without the query. */
	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	/** Registers a user with that phone and password and opens a session, as register and login would. */
	public Map<String, String> registerAndLogin(String phone, String password) throws Exception {
		return mApi.registerAndLogin(phone, password);
	}

	/** Forgets the requests received so far, so that requests() tells what came after. */
	public void clearRequests() {
		synchronized (mRequests) {
			mRequests.clear();
		}
	}

	/** The doctor side of a consultation says text, as a doctor's chat connection would. */
	public void doctorSays(String tempMessageId, String text) {
		mApi.doctorSays(tempMessageId, null, text);
	}

	/** The stored feedback and complaints (user/feedback), each as its form fields plus userId. */
	public List<Map<String, String>> feedback() {
		return mApi.records(mApi.mFeedback);
	}

	/** The recorded audit calls (sys/operante_audit), each as its query fields. */
	public List<Map<String, String>> audits() {
		return mApi.records(mApi.mAudits);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stub server at " + s.getUrl());
		new CountDownLatch(1).await();
	}

	private static Map<String, String> first(Map<String, List<String>> m) {
		Map<String, String> f = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : m.entrySet()) {
			f.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
		}
		return f;
	}

	/** One request: method, path, query and form fields, headers. */
	static final class Req {
		final String method;
		final String path;
		final Map<String, String> params;
		final Map<String, String> headers;

		Req(String method, String path, Map<String, String> params, Map<String, String> headers) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.headers = headers;
		}

		/** A field, or null when absent or sent as empty or "null". */
		String p(String k) {
			String v = params.get(k);
			return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
		}

		int n(String k, int def) {
			try {
				return p(k) == null ? def : Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A cookie from the Cookie header, else a query field of that name (the chat socket sends them so). */
		String cookie(String name) {
			String c = headers.get("cookie");
			if (c != null) {
				for (String part : c.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
						String v = part.substring(eq + 1).trim();
						return v.isEmpty() || "null".equals(v) ? null : v;
					}
				}
			}
			return p(name);
		}

		String host() {
			String h = headers.get("host");
			return h == null ? "127.0.0.1" : h;
		}
	}

	/** A chat connection: the user's, or the doctor's when the query says role=doctor. */
	final class Chat extends NanoWSD.WebSocket {
		final String tempMessageId;
		final boolean doctor;
		final String doctorId;

		Chat(NanoHTTPD.IHTTPSession s) {
			super(s);
			Map<String, String> q = first(s.getParameters());
			tempMessageId = q.get("tempMessageId");
			doctor = "doctor".equals(q.get("role"));
			doctorId = q.get("doctorId");
			mApi.join(this);
		}

		void say(String text) {
			try {
				send(text);
			} catch (Exception e) {
				mApi.leave(this);
			}
		}

		@Override
		protected void onOpen() {
		}

		@Override
		protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
			mApi.leave(this);
		}

		@Override
		protected void onMessage(NanoWSD.WebSocketFrame frame) {
			String text = frame.getTextPayload();
			if ("@keepalive_request@".equals(text)) {
				say("@keepalive_response@");
			} else if (doctor && text != null && !text.trim().isEmpty()) {
				mApi.doctorSays(tempMessageId, doctorId, text);
			}
			// The user's connection sends its tempMessageId after each submit; the message itself
			// came with consulting/submit, so nothing more is done.
		}

		@Override
		protected void onPong(NanoWSD.WebSocketFrame pong) {
		}

		@Override
		protected void onException(IOException e) {
			mApi.leave(this);
		}
	}

	private final class Nano extends NanoWSD {
		Nano(int port) {
			super("127.0.0.1", port);
		}

		@Override
		public Response serve(IHTTPSession s) {
			mRequests.add(s.getMethod() + " " + s.getUri());
			return super.serve(s);
		}

		@Override
		protected WebSocket openWebSocket(IHTTPSession s) {
			return new Chat(s);
		}

		@Override
		protected Response serveHttp(IHTTPSession s) {
			try {
				if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) {
					s.parseBody(new HashMap<String, String>());
				}
				// FoodMenuDetailActivity builds GET_FOOD_MENU on HTTP_BASE_URL: "/api//open/...".
				String path = s.getUri().replaceAll("/+", "/");
				if (path.startsWith("/api/open/")) {
					path = path.substring(4);
				}
				Req r = new Req(s.getMethod().name(), path, first(s.getParameters()), s.getHeaders());
				if (path.startsWith(Api.PICTURES)) {
					byte[] b = mApi.picture(path);
					boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
					return bytes(Response.Status.OK, png ? "image/png" : "image/jpeg", b);
				}
				Object out = mApi.call(r);
				if (out == null) {
					return json(Response.Status.NOT_FOUND, J.fail("404", "no such path: " + path));
				}
				if (out instanceof JsonObject) {
					return json(Response.Status.OK, (JsonObject) out);
				}
				return bytes(Response.Status.OK, "text/html;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
				return json(Response.Status.INTERNAL_ERROR, J.fail("500", String.valueOf(e)));
			}
		}

		private Response json(Response.Status status, JsonObject o) {
			return bytes(status, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
		}

		private Response bytes(Response.Status status, String mime, byte[] b) {
			InputStream in = new ByteArrayInputStream(b);
			return newFixedLengthResponse(status, mime, in, b.length);
		}
	}
}
