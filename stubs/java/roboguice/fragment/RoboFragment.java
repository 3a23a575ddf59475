// Replacement for RoboGuice's RoboFragment over android.app.Fragment, written from this app's callers: injects @InjectView fields once the view is created.
package roboguice.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import roboguice.RoboGuice;

public abstract class RoboFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RoboGuice.getInjector(getActivity()).injectViewMembers(this);
	}
}
