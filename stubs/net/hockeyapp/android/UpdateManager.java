// Stand-in for HockeyApp's UpdateManager: no update check here.
package net.hockeyapp.android;

import android.app.Activity;

public class UpdateManager {
	public static void register(Activity activity, String appIdentifier) {
	}
}
