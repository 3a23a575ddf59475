// Replacement for the Autobahn Android WebSocketConnection, written from this app's callers: a text WebSocket over Java-WebSocket's client, events posted to the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
	private static final String TAG = "WebSocketConnection";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private URI mUri;
	private WebSocketConnectionHandler mHandler;
	private Client mClient;

	public void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		try {
			mUri = new URI(wsUri);
		} catch (URISyntaxException | NullPointerException e) {
			throw new WebSocketException("invalid WebSockets URI: " + wsUri);
		}
		if (!"ws".equals(mUri.getScheme()) && !"wss".equals(mUri.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI: " + wsUri);
		}
		mHandler = handler;
		open();
	}

	public boolean isConnected() {
		return mClient != null && mClient.isOpen();
	}

	/** Sends a text frame; dropped (and logged) while the socket is not open. */
	public void sendTextMessage(String payload) {
		if (isConnected()) {
			mClient.send(payload);
		} else {
			Log.w(TAG, "not connected, message dropped");
		}
	}

	/** Opens the last address again; false when already connected or never connected. */
	public boolean reconnect() {
		if (mUri == null || isConnected()) {
			return false;
		}
		open();
		return true;
	}

	public void disconnect() {
		if (mClient != null) {
			mClient.close();
		}
	}

	private void open() {
		if (mClient != null) {
			mClient.close();
		}
		mClient = new Client(mUri);
		mClient.setDaemon(true);
		mClient.connect();
	}

	private class Client extends WebSocketClient {
		private volatile boolean mOpened;

		Client(URI uri) {
			super(uri);
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			mOpened = true;
			deliver(() -> mHandler.onOpen());
		}

		@Override
		public void onMessage(final String message) {
			deliver(() -> mHandler.onTextMessage(message));
		}

		@Override
		public void onClose(int code, final String reason, boolean remote) {
			final int closeCode = !mOpened ? WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT
					: code == CloseFrame.NORMAL ? WebSocketConnectionHandler.CLOSE_NORMAL : WebSocketConnectionHandler.CLOSE_CONNECTION_LOST;
			deliver(() -> mHandler.onClose(closeCode, reason));
		}

		@Override
		public void onError(Exception ex) {
			Log.w(TAG, "websocket error " + getURI(), ex);
		}

		/** Events of a client that a reconnect has replaced are dropped. */
		private void deliver(final Runnable event) {
			mMainHandler.post(() -> {
				if (mClient == Client.this && mHandler != null) {
					event.run();
				}
			});
		}
	}
}
