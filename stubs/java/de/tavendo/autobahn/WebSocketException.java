// Replacement for the Autobahn Android WebSocketException, written from this app's callers: thrown by connect for a bad address or a second connect.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
