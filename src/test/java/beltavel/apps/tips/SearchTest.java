/*
 * Opens VentanaBuscar the way each work screen does, by typing text and pressing Search, then
 * checks the listed rows and what a tap returns. Each row is a map with fields such as codigo,
 * descripcion and existencia, and for presentations unidad, extprice, uprice and mrprice.
 * VentanaBuscar.shorttap is static, so its value outlives a single search window.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** J16 search window, opened from the screens as they open it. */
public class SearchTest extends AppTest {

	/**
	 * From Physicalinventry, lata matches one item and the stock column textView7 is shown. A tap
	 * finishes the window and hands the code back, and the caller then looks it up.
	 */
	@Test
	public void itemsAreListedWithStockAndATapHandsTheCodeBack() {
		Physicalinventry pi = open(Physicalinventry.class);
		type(pi, R.id.editCode1, "lata");
		press(pi, "Search");
		VentanaBuscar vb = next(pi, VentanaBuscar.class);
		ListView list = (ListView) vb.findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(0);
		assertEquals("7501055300075", row.get("codigo"));
		assertTrue(Double.parseDouble((String) row.get("existencia")) > 0);
		assertTrue(shown(vb, R.id.textView7));
		list.performItemClick(null, 0, 0);
		assertTrue(vb.isFinishing());
		handBack(pi, vb);
		assertEquals("COCA COLA LATA 355 ML", text(pi, R.id.textView4));
	}

	/**
	 * A long tap on GALLETAS, which has no other presentations, toasts codalterr. A long tap on
	 * the can switches the list to its presentations and names the item in textView3. The box row
	 * has extprice 240 and uprice 10.0, which is 240 over its 24 units. Tapping the box puts 240
	 * into Priceaudit's editText2.
	 */
	@Test
	public void aLongTapListsThePresentationsWithTheirUnitPrice() {
		pref.edit().putBoolean("prauditp11", true).commit();
		Priceaudit pa = open(Priceaudit.class);
		type(pa, R.id.editCode1, "a");
		press(pa, "Search");
		VentanaBuscar vb = next(pa, VentanaBuscar.class);
		ListView list = (ListView) vb.findViewById(R.id.listView1);
		int galletas = position(list, "7501000111206");
		list.getOnItemLongClickListener().onItemLongClick(list, null, galletas, 0);
		assertEquals(string(R.string.codalterr), toast());
		list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "7501055300075"), 0);
		assertTrue(shown(vb, R.id.linearLayout2));
		assertEquals("COCA COLA LATA 355 ML", text(vb, R.id.textView3));
		Map<?, ?> box = (Map<?, ?>) list.getItemAtPosition(0);
		assertEquals("17501055300072", box.get("codigo"));
		assertEquals("CAJA", box.get("unidad"));
		assertEquals("240", box.get("extprice"));
		assertEquals("10.0", box.get("uprice"));
		assertEquals("216", box.get("mrprice"));
		list.performItemClick(null, 0, 0);
		handBack(pa, vb);
		assertEquals("240", text(pa, R.id.editText2));
	}

	@Test
	public void aShortTapShowsThePresentationsFirstWhenTheScreenSaysSo() {
		// With phyinvp3 and phyinvp4 off, the first short tap does not close the window; it lists
		// the presentations, with an empty uprice. The second tap returns the presentation's code.
		pref.edit().putBoolean("phyinvp3", false).putBoolean("phyinvp4", false).commit();
		Physicalinventry pi = open(Physicalinventry.class);
		type(pi, R.id.editCode1, "pasitas");
		press(pi, "Search");
		VentanaBuscar vb = next(pi, VentanaBuscar.class);
		ListView list = (ListView) vb.findViewById(R.id.listView1);
		list.performItemClick(null, 0, 0);
		assertFalse(vb.isFinishing());
		assertEquals("", ((Map<?, ?>) list.getItemAtPosition(0)).get("uprice"));
		list.performItemClick(null, 0, 0);
		assertEquals("1756774024854", shadowOf(vb).getResultIntent().getStringExtra("codigo"));
	}

	/**
	 * A customer search lists rows by name with the stock column hidden. When nothing matches, the
	 * window finishes with RESULT_FIRST_USER and the caller toasts the no-match text. A reply that
	 * is not XML gives a structure error toast. The local server has to be stopped at the end so
	 * its port is released.
	 */
	@Test
	public void customersAreSearchedByNameAndNoMatchOrNoReplyGivesAMessage() throws Exception {
		CustInfo ci = open(CustInfo.class);
		type(ci, R.id.editText1, "sol");
		press(ci, "Search");
		VentanaBuscar.shorttap = false; // as an item search with short taps off leaves it
		VentanaBuscar vb = next(ci, VentanaBuscar.class);
		ListView list = (ListView) vb.findViewById(R.id.listView1);
		assertEquals("TIENDA EL SOL", ((Map<?, ?>) list.getItemAtPosition(0)).get("descripcion"));
		assertEquals(View.GONE, vb.findViewById(R.id.textView7).getVisibility());
		list.performItemClick(null, 0, 0);
		assertTrue(vb.isFinishing());
		type(ci, R.id.editText1, "zzz");
		press(ci, "Search");
		vb = next(ci, VentanaBuscar.class);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(vb).getResultCode());
		handBack(ci, vb);
		assertEquals("Nothing matches the search", toast());
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bare.start(); // with no context it answers with the JDK's own 404 page, which is no XML
		pref.edit().putString("server", "127.0.0.1:" + bare.getAddress().getPort()).commit();
		press(ci, "Search");
		handBack(ci, next(ci, VentanaBuscar.class));
		assertEquals("Wrong XML file structure", toast());
		bare.stop(0);
	}

	/**
	 * Finds a row by its code, so the test does not depend on the list's order; fails the test
	 * when the code is not listed.
	 */
	static int position(ListView list, String codigo) {
		for (int i = 0; i < list.getCount(); i++) {
			if (codigo.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("codigo"))) {
				return i;
			}
		}
		throw new AssertionError(codigo + " not listed");
	}
}
