// The host for the start command: Robolectric plays the device. It starts the stand-in server,
// launches the manifest's launcher activity with the env_url setting pointing at it, follows the
// app until MainActivity shows, and prints what the screen shows (and writes target/start.png).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvonia.main.MainActivity;
import com.valvonia.main.R;
import com.valvonia.main.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApplication.class)
public class AppHost {

	public static void main(String[] args) throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("stub.url", server.getUrl());
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle(2000);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager_topfragment);
		if (pager.getVisibility() == View.VISIBLE) {
			// First launch: page to the last guide page and press its start button, as a person would.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			settle(200);
			View start = null;
			for (int i = 0; i < pager.getChildCount(); i++) {
				View b = pager.getChildAt(i).findViewById(R.id.viewpager_tv_start_btn);
				if (b != null && b.getVisibility() == View.VISIBLE) start = b;
			}
			start.performClick();
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		}
		settle(200);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash started: " + next);
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle(4000);
		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getSimpleName() + " shows ==");
		printTexts(root);
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen written to target/start.png");
	}

	/** Runs the main looper for a while, so that replies from the server are handled. */
	private static void settle(long ms) {
		long wallEnd = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < wallEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) System.out.println(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
		}
	}
}
