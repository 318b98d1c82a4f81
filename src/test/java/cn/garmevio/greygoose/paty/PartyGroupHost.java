/*
 * Lets Robolectric tests build the party activity group. ShadowApplicationPackageManager is
 * replaced so that it returns a fixed sandbox package name. prepare() supplies the system context,
 * and it must run before the group is built.
 */
package cn.garmevio.greygoose.paty;

import android.app.ActivityThread;
import android.app.ApplicationPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for ActivityGroup, which Robolectric cannot start as it comes: the activity
 * thread gets a system context, and the package manager answers the SDK sandbox question
 * (a shadow named in robolectric.properties, so that every test runs in one sandbox).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PartyGroupHost extends ShadowApplicationPackageManager {

	@Implementation
	protected String getSdkSandboxPackageName() {
		return "com.android.sdksandbox";
	}

	/**
	 * Uses reflection to point the current ActivityThread's mSystemContext at the application's
	 * base context. Call it before buildActivity on the group activity, as PartyMenuTest does
	 * first.
	 */
	public static void prepare() {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
	}
}
