// Replacement for RoboGuice's injector, written from this app's callers: fills @InjectView fields by reflection from an activity's or fragment's view.
package roboguice.inject;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoboInjector {
	private static final String TAG = "RoboInjector";
	private static final Map<Class<?>, List<Field>> sViewFields = new ConcurrentHashMap<Class<?>, List<Field>>();

	/** The app injects nothing but views, so there are no other members to fill. */
	public void injectMembersWithoutViews(Object instance) {
	}

	/** Fills the @InjectView fields of an activity or a fragment (either kind) from its current view tree. */
	public void injectViewMembers(Object instance) {
		View root = null;
		if (instance instanceof Activity) {
			root = ((Activity) instance).getWindow().getDecorView();
		} else if (instance instanceof android.app.Fragment) {
			root = ((android.app.Fragment) instance).getView();
		} else if (instance instanceof android.support.v4.app.Fragment) {
			root = ((android.support.v4.app.Fragment) instance).getView();
		}
		if (root == null) {
			return;
		}
		for (Field field : viewFields(instance.getClass())) {
			int id = field.getAnnotation(InjectView.class).value();
			View view = root.findViewById(id);
			if (view == null) {
				Log.w(TAG, "no view for " + field.getDeclaringClass().getSimpleName() + "." + field.getName());
				continue;
			}
			try {
				field.set(instance, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException("view " + view.getClass().getName() + " does not fit "
						+ field.getDeclaringClass().getSimpleName() + "." + field.getName(), e);
			}
		}
	}

	private static List<Field> viewFields(Class<?> type) {
		List<Field> fields = sViewFields.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(InjectView.class)) {
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			sViewFields.put(type, fields);
		}
		return fields;
	}
}
