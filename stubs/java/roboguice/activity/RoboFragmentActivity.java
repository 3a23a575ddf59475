// Replacement for RoboGuice's RoboFragmentActivity (support-library FragmentActivity), written from this app's callers: injects @InjectView fields each time the content view is set.
package roboguice.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import roboguice.RoboGuice;

public class RoboFragmentActivity extends FragmentActivity {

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
