/*
 * Drives Mreception, which gathers lines through one Recepnewitem screen per item and sends them
 * all as one document. The stock helper is read before and after to see what a reception adds. add
 * runs the whole round for one line: open the item screen, look up the code, type the quantity,
 * confirm with Enter and hand the result back.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** J12 merchandise reception, J13 reception item entry and its calculator (J19). */
public class ReceptionTest extends AppTest {

	@Test
	public void twoReceivedItemsAreSentAndAddedToTheStoresStock() {
		// Expected growth: 2 boxes of 17501055300072 plus 5 single units. SearchTest lists the box
		// at 240 against a unit price of 10, so a box holds 24 units, and the total is before + 48
		// + 5. The list is empty after a successful send.
		double before = stock("7501055300075", "1");
		Mreception mr = open(Mreception.class);
		type(mr, R.id.editText1, "1");
		press(mr, "Accept");
		assertEquals("EMBOTELLADORA DEL NORTE", text(mr, R.id.textView4));
		add(mr, "17501055300072", "2");
		add(mr, "7501055300075", "5");
		assertEquals(2, ((ListView) mr.findViewById(R.id.listView1)).getCount());
		press(mr, "Send");
		assertEquals("Reception of 2 items stored in store 1", toast());
		assertEquals(before + 2 * 24 + 5, stock("7501055300075", "1"), 0);
		assertEquals(0, ((ListView) mr.findViewById(R.id.listView1)).getCount());
	}

	/**
	 * Supplier 99 is unknown. The calculator item is reached by building the options menu by hand
	 * with RoboMenu. Sending with no supplier set gives the server's message with an empty number,
	 * hence the double space.
	 */
	@Test
	public void anUnknownSupplierOrItemGivesTheServersMessage() {
		Mreception mr = open(Mreception.class);
		type(mr, R.id.editText1, "99");
		enter(mr, R.id.editText1);
		assertEquals("Supplier 99 not found", toast());
		press(mr, "Add");
		Recepnewitem item = next(mr, Recepnewitem.class);
		type(item, R.id.editText1, "000");
		press(item, "Accept");
		assertEquals("Item 000 not found", toast());
		RoboMenu menu = new RoboMenu(item);
		item.onCreateOptionsMenu(menu);
		item.onOptionsItemSelected(menu.findItem(R.id.calculator));
		assertEquals(string(R.string.calcna), toast());
		add(mr, "7501000111206", "1");
		press(mr, "Send");
		assertEquals("Supplier  not found", toast());
		type(mr, R.id.editText1, "norte");
		press(mr, "Search");
		VentanaBuscar vb = next(mr, VentanaBuscar.class);
		((ListView) vb.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		handBack(mr, vb);
		assertEquals("EMBOTELLADORA DEL NORTE", text(mr, R.id.textView4));
	}

	static void add(Mreception mr, String codigo, String cantidad) {
		press(mr, "Add");
		Recepnewitem item = next(mr, Recepnewitem.class);
		type(item, R.id.editText1, codigo);
		press(item, "Accept");
		type(item, R.id.edCantItem, cantidad);
		enter(item, R.id.edCantItem);
		// RESULT_OK is checked before handing back, so a refused item fails here and not later as
		// a missing line.
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		handBack(mr, item);
	}
}
