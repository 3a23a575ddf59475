// The host's application: the app's own BaseApplication, with its env_url setting pointed at the
// stand-in server before the app's classes first read it, as a device set up for testing would have it.
package host;

import android.content.Context;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.base.common.constants.ConfigurationSettings;

import stubserver.StubServer;

public class HostApplication extends BaseApplication {
	/** The in-process server, when the host did not name one in the stub.url property. */
	public static StubServer server;

	@Override
	public void onCreate() {
		String url = System.getProperty("stub.url");
		if (url == null) {
			try {
				if (server == null) {
					server = StubServer.start(0);
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			url = server.getUrl();
		}
		getSharedPreferences(ConfigurationSettings.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
				.putString("env_url", url).commit();
		super.onCreate();
	}
}
