// Replacement for RoboGuice's RoboActivity, written from this app's callers: injects @InjectView fields each time the content view is set.
package roboguice.activity;

import android.app.Activity;
import android.os.Bundle;

import roboguice.RoboGuice;

public class RoboActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RoboGuice.getInjector(this).injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		RoboGuice.getInjector(this).injectViewMembers(this);
	}
}
