/*
 * Covers the start screen TIPSActivity, the NetPrefs and AcercaDe screens, the Continua menu, and
 * the local table behind DBAdapter and DataBaseActivity. The start screen creates the phoneid
 * preference once and shares it through rutinas_comunicacion.id. The server setting shows up in
 * NetPrefs.servertitle and in the titles of work screens opened afterwards.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.preference.EditTextPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 start screen, J2 network setting, J3 about, J5 local table, J6 menu. */
public class StartTest extends AppTest {

	@Test
	public void startScreenKeepsTheDeviceIdAndOpensItsScreens() {
		// phoneid is removed so that the first open has to create it. A second open must show the
		// same id, not a new one.
		pref.edit().remove("phoneid").commit();
		TIPSActivity start = open(TIPSActivity.class);
		String id = pref.getString("phoneid", "");
		assertNotEquals("", id);
		assertEquals(id, text(start, R.id.textView4));
		assertEquals(id, rutinas_comunicacion.id);
		assertEquals(id, text(open(TIPSActivity.class), R.id.textView4));
		assertEquals("TIPS server: " + host(), NetPrefs.servertitle);

		// Each menu item starts one screen. So do the two button handlers lanzarContinua and
		// dBase, which are called here with null as their view.
		shadowOf(start).clickMenuItem(R.id.acercaDe);
		ViewGroup about = next(start, AcercaDe.class).findViewById(android.R.id.content);
		assertEquals(string(R.string.abouttext), ((TextView) about.getChildAt(0)).getText().toString());
		shadowOf(start).clickMenuItem(R.id.network);
		next(start, NetPrefs.class);
		shadowOf(start).clickMenuItem(R.id.register);
		next(start, Register.class);
		start.lanzarContinua(null);
		next(start, Continua.class);
		start.dBase(null);
		next(start, DataBaseActivity.class);
	}

	/**
	 * onPause is called by hand. After it, the server preference holds the new value and a newly
	 * opened Priceaudit names that server in its title.
	 */
	@Test
	public void networkSettingRetitlesTheWorkScreens() {
		NetPrefs net = open(NetPrefs.class);
		((EditTextPreference) net.findPreference("server")).setText("127.0.0.1:9");
		net.onPause();
		assertEquals("127.0.0.1:9", pref.getString("server", ""));
		assertEquals("TIPS server: 127.0.0.1:9", open(Priceaudit.class).getTitle().toString());
	}

	/**
	 * Every open of DataBaseActivity adds its two sample rows and toasts all rows. The first open
	 * toasts 2, and the second adds 4 more, 6 in all, so rows from earlier opens are kept.
	 */
	@Test
	public void localTableDemoToastsTheTwoSampleRowsOfEachCreate() {
		open(DataBaseActivity.class);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(toast().startsWith("id: 2\nCODIGO: 756774024857\nDESCRIPCION: PASITAS TURIN 350 GRS\nPrecio1: 40\n"));
		open(DataBaseActivity.class);
		assertEquals(6, ShadowToast.shownToastCount());
	}

	/**
	 * Columns are read by index: 2 is the description and 3 the first price. A second delete of
	 * the same row returns false, and an item with a null code is not inserted, giving -1.
	 */
	@Test
	public void localTableGetsUpdatesAndDeletesAnItem() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		long row = db.insertItem("1", "ITEM", 1.0, 2.0, 3.0, 4.0, 5.0, null, null, null, null, null,
				null, null, null, null, null, null, 1.0, 10.0);
		assertTrue(db.updateItem(row, "1", "ITEM CHANGED", 9.0, 2.0, 3.0, 4.0, 5.0, null, null, null, null, null,
				null, null, null, null, null, null, 1.0, 10.0));
		Cursor c = db.getItem(row);
		assertEquals("ITEM CHANGED", c.getString(2));
		assertEquals(9.0, c.getDouble(3), 0);
		assertEquals(1, db.getAllItems().getCount());
		assertTrue(db.deleteItem(row));
		assertFalse(db.deleteItem(row));
		assertEquals(0, db.getItem(row).getCount());
		assertEquals(-1, db.insertItem(null, "NO CODE", null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null));
	}

	/**
	 * The buttons are the children of the layout's root view, in the same order as screens, and
	 * each click starts the matching screen.
	 */
	@Test
	public void menuButtonsOpenTheSixWorkScreens() {
		Continua menu = open(Continua.class);
		Class<?>[] screens = {Iteminfo.class, CustInfo.class, Physicalinventry.class, Priceaudit.class,
				Mreception.class, Vtaruta.class};
		ViewGroup buttons = (ViewGroup) menu.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			next(menu, screens[i].asSubclass(android.app.Activity.class));
		}
		shadowOf(menu).clickMenuItem(R.id.network);
		next(menu, NetPrefs.class);
		shadowOf(menu).clickMenuItem(R.id.acercaDe);
		next(menu, AcercaDe.class);
	}
}
