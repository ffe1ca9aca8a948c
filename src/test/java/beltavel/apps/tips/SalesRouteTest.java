/*
 * Drives the sale screen Vtaruta and Vtarutanewitem, which adds or edits one line at a time, then
 * sends the sale. Each line is a map in the ListView, with its quantity under cantidad. The stock
 * helper is read before and after to see what a sale takes.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.Map;

import org.junit.Test;

/** J14 sales route, J15 sales item entry. */
public class SalesRouteTest extends AppTest {

	/**
	 * Stock drops by 4 units of 756774024857 plus one line of 1756774024854. That line is priced
	 * 468, which is 12 times the 39 of the single item, so it counts as 12 units, giving before -
	 * 4 - 12. The customer name is cleared after sending.
	 */
	@Test
	public void aSaleOfTwoItemsOneEditedIsSentAndTakenFromStock() {
		double before = stock("756774024857", "1");
		Vtaruta vr = open(Vtaruta.class);
		type(vr, R.id.editText1, "1");
		enter(vr, R.id.editText1);
		assertEquals("ABARROTES LUPITA", text(vr, R.id.textView4));

		press(vr, "Add");
		Vtarutanewitem item = next(vr, Vtarutanewitem.class);
		type(item, R.id.editText1, "756774024857");
		press(item, "Accept");
		assertEquals("39", text(item, R.id.editText3));
		assertEquals("Price 2C:", text(item, R.id.textView6));
		type(item, R.id.editText2, "3");
		press(item, "Accept");
		handBack(vr, item);
		press(vr, "Add");
		item = next(vr, Vtarutanewitem.class);
		type(item, R.id.editText1, "1756774024854");
		enter(item, R.id.editText1);
		assertEquals("468", text(item, R.id.editText3));
		press(item, "Accept");
		handBack(vr, item);

		ListView list = (ListView) vr.findViewById(R.id.listView1);
		list.performItemClick(null, 0, 0);
		item = next(vr, Vtarutanewitem.class);
		assertTrue(shown(item, R.id.linearLayout4));
		assertFalse(item.findViewById(R.id.editText1).isEnabled());
		assertEquals("3", text(item, R.id.editText2));
		type(item, R.id.editText2, "4");
		press(item, "Accept");
		handBack(vr, item);
		assertEquals("4", ((Map<?, ?>) list.getItemAtPosition(0)).get("cantidad"));
		assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(1)).get("cantidad"));

		press(vr, "Send");
		assertEquals("Sale of 2 items stored in store 1", toast());
		assertEquals(before - 4 - 12, stock("756774024857", "1"), 0);
		assertEquals("", text(vr, R.id.textView4));
	}

	@Test
	public void anUnknownCustomerIsNotFoundAndEnterFollowsTheSetting() {
		// With saleroutep16 on, Enter in the customer field does no lookup, so textView4 stays
		// empty; Accept still looks up and reports 999 missing. Sending without a customer gives
		// the server's message with an empty number.
		pref.edit().putBoolean("saleroutep16", true).commit();
		Vtaruta vr = open(Vtaruta.class);
		type(vr, R.id.editText1, "1");
		enter(vr, R.id.editText1);
		assertEquals("", text(vr, R.id.textView4));
		type(vr, R.id.editText1, "999");
		press(vr, "Accept");
		assertEquals(string(R.string.customernotf), toast());
		press(vr, "Send");
		assertEquals("Customer  not found", toast());
	}

	@Test
	public void thePriceLevelCyclesAndTheZeroAndEmptyRulesHold() {
		// Next price steps from price 1 (10) to a level priced 0, then through 8, 7 and 6, and
		// back to 10 under label 1, so the cycle has five levels. Accept refuses the zero price
		// with errorvtaz and an empty quantity with errorcantpre. The description here has a
		// leading asterisk that the search list does not show.
		pref.edit().putBoolean("changpbe", true).putBoolean("saleroutep19", false).putBoolean("saleroutep23", false).commit();
		Vtaruta vr = open(Vtaruta.class);
		press(vr, "Add");
		Vtarutanewitem item = next(vr, Vtarutanewitem.class);
		type(item, R.id.editText1, "000");
		press(item, "Accept");
		assertEquals("Item 000 not found", toast());
		type(item, R.id.editText1, "7501055300075");
		press(item, "Accept");
		assertEquals("*COCA COLA LATA 355 ML", text(item, R.id.textView4));
		assertEquals("10", text(item, R.id.editText3));
		assertEquals(string(R.string.pricelabel) + "1:", text(item, R.id.textView6));
		press(item, "Next price");
		assertEquals("0", text(item, R.id.editText3));
		press(item, "Accept");
		assertEquals(string(R.string.errorvtaz), toast());
		String[] cycle = {"8", "7", "6", "10"};
		for (String price : cycle) {
			press(item, "Next price");
			assertEquals(price, text(item, R.id.editText3));
		}
		assertEquals(string(R.string.pricelabel) + "1:", text(item, R.id.textView6));
		type(item, R.id.editText2, "");
		press(item, "Accept");
		assertEquals(string(R.string.errorcantpre), toast());
		// Cancel unlocks the code field and hides the quantity and price panel.
		press(item, "Cancel");
		assertTrue(item.findViewById(R.id.editText1).isEnabled());
		assertFalse(shown(item, R.id.linearLayout4));
	}
}
