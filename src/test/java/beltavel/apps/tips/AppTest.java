/*
 * Gives every test a fresh app pointed at a local server, plus helpers that act on screens as a
 * user would. startApp runs before each test: it starts the server only on the first run, writes
 * the server address and a new phoneid, then builds the main activity. Screens started for a
 * result are followed with next and answered with handBack. The other helpers read or set views
 * and the latest toast.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.TipsServer;

/** Starts the stand-in server once, points the server setting at it and starts the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static HttpServer server;
	SharedPreferences pref;

	@Before
	public void startApp() throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, which host reads back.
			server = TipsServer.start(0);
		}
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("beltavel.apps.tips_preferences", 0);
		// The nanoTime suffix gives each test its own phoneid, and commit writes synchronously,
		// before the activity is built.
		pref.edit().putString("server", host()).putString("phoneid", "device" + System.nanoTime()).commit();
		Robolectric.buildActivity(TIPSActivity.class).setup();
	}

	static String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Opens the screen that from started last, after checking that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Each call removes the oldest recorded start, and building the screen with that intent
		// passes its extras to it.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Hands the result of a finished screen back to the one that started it. */
	static void handBack(Activity to, Activity from) {
		// The request intent is the finished screen's own intent, so the result goes back under
		// the request code that screen was started with.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Sets the text directly, so no key listener runs; use enter for that.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the button that shows this label, as a user would. */
	static void press(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// findViewsWithText matches parts of the text regardless of case, so the exact
			// comparison picks the button whose whole label matches; a disabled match fails the
			// test.
			if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
				assertTrue(label + " is enabled", v.isEnabled());
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void enter(Activity a, int id) {
		// Only the key-up of Enter is sent, which is the event the screens' key listeners act on.
		a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The stock of an item in a store, as the server has it now. */
	static double stock(String codigo, String tienda) {
		assertTrue(rutinas_comunicacion.postInfoChec("http://" + host(), tienda, codigo));
		return Double.parseDouble(rutinas_comunicacion.regresa_valor("existencia"));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
