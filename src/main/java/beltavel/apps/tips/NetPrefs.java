/*
 * Shows the network settings from netprefs and, on each pause, rebuilds the title that the work
 * screens read when they are created.
 */
package beltavel.apps.tips;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Network settings: the server address and the server's store. The work screens take
 * servertitle as their title, so it is set again from the server setting on every pause.
 */
public class NetPrefs extends PreferenceActivity {
	/**
	 * Empty until this screen has paused once; screens created before that keep an empty title.
	 */
	public static String servertitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.netprefs);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		servertitle = getResources().getText(R.string.servert) + pref.getString("server", "server.example:6002");
	}
}
