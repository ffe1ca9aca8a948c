/*
 * Exercises the item info screen Iteminfo: lookup by the Accept button and by Enter, the scanner
 * and calculator intents, and the confirmation asked on Back. The static flag Iteminfo.active1 is
 * true once the screen is open and false once Back is confirmed. install makes Robolectric's
 * package manager resolve an intent. Whether an intent resolves decides if the screen starts the
 * other app or only toasts that it is not available.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7 item info, J19 scanner and calculator, and Back on a work screen. */
public class ItemInfoTest extends AppTest {

	/**
	 * A known code fills textView4 to textView6 from the reply, with price, stock and multiple
	 * after their labels. An unknown code toasts the server's own not-found text and clears the
	 * description, so no old description stays beside a new code.
	 */
	@Test
	public void aKnownCodeShowsItsInfoAndAnUnknownOneTheServersMessage() {
		Iteminfo ii = open(Iteminfo.class);
		assertTrue(Iteminfo.active1);
		type(ii, R.id.editCode1, "7501000111206");
		press(ii, "Accept");
		assertEquals("GALLETAS MARIAS 170 GRS", text(ii, R.id.textView4));
		assertEquals(string(R.string.labelprice) + " 12.5", text(ii, R.id.textView5));
		assertEquals(string(R.string.labelstock) + " 50   " + string(R.string.labelmult) + " 1", text(ii, R.id.textView6));
		type(ii, R.id.editCode1, "000");
		enter(ii, R.id.editCode1);
		assertEquals("Item 000 not found", toast());
		assertEquals("", text(ii, R.id.textView4));
	}

	/**
	 * Before install, Scan and the calculator menu item only toast that the app is missing; after
	 * it, both start their intents. The scan result comes back through receiveResult on the
	 * started intent. RESULT_OK with SCAN_RESULT looks the code up as if it had been typed, while
	 * RESULT_CANCELED with no data toasts scanerror.
	 */
	@Test
	public void scannerAndCalculatorOpenWhenInstalledAndAScanIsLookedUp() {
		Iteminfo ii = open(Iteminfo.class);
		press(ii, "Scan");
		assertEquals(string(R.string.scanna), toast());
		shadowOf(ii).clickMenuItem(R.id.calculator);
		assertEquals(string(R.string.calcna), toast());

		install(ii, new Intent("com.google.zxing.client.android.SCAN").setPackage("com.google.zxing.client.android"));
		install(ii, new Intent("org.openintents.action.CALCULATOR"));
		shadowOf(ii).clickMenuItem(R.id.calculator);
		assertEquals("org.openintents.action.CALCULATOR", shadowOf(ii).getNextStartedActivity().getAction());
		press(ii, "Scan");
		Intent scan = shadowOf(ii).getNextStartedActivity();
		shadowOf(ii).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1756774024854"));
		assertEquals("PASITAS TURIN 350 GRS", text(ii, R.id.textView4));
		shadowOf(ii).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals(string(R.string.scanerror), toast());
	}

	/**
	 * The negative button leaves the screen running; only the positive one finishes it and clears
	 * active1. The main looper is idled after each click so the dialog's handling has run before
	 * the asserts.
	 */
	@Test
	public void backAsksAndOnlyYesClosesTheScreen() {
		Iteminfo ii = open(Iteminfo.class);
		ii.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ii.isFinishing());
		ii.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ii.isFinishing());
		assertFalse(Iteminfo.active1);
	}

	/**
	 * Registers a made-up activity for the intent with the shadow package manager, so the app
	 * finds a handler for it. The package and class names are arbitrary.
	 */
	static void install(Activity a, Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "other.app.Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
