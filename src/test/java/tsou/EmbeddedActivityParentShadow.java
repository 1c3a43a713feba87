package tsou;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host set-up for Robolectric, used by the tests and the start: Robolectric's getParent() ignores the parent that
 * LocalActivityManager gives the tab host's child activities (all of this app's screens are ActivityGroups); this
 * one returns it as Android does.
 */
@Implements(ActivityGroup.class)
public class EmbeddedActivityParentShadow extends ShadowActivityGroup {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
