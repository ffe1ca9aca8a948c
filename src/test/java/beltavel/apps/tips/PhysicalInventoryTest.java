/*
 * Drives Physicalinventry through lookup, quantity entry and sending a count, then reads the
 * stored count back. The toasts show the typed quantity times the item's multiple. 37 of an item
 * with multiple 1 is stored as 37. 3 of PASITAS TURIN 350 GRS is stored as 36, and that count is
 * read back under code 756774024857, so both codes count the same item.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10 physical inventory. */
public class PhysicalInventoryTest extends AppTest {

	/**
	 * While the quantity panel linearLayout3 is shown, the scan button is disabled. An empty
	 * quantity is refused with quantityerror. A sent count hides the panel and enables scanning
	 * again.
	 */
	@Test
	public void countIsLookedUpThenSentAndStored() {
		Physicalinventry pi = open(Physicalinventry.class);
		type(pi, R.id.editCode1, "7501000111206");
		press(pi, "Accept");
		assertEquals("GALLETAS MARIAS 170 GRS", text(pi, R.id.textView4));
		assertEquals(string(R.string.labelmult) + " 1", text(pi, R.id.textView6));
		assertTrue(shown(pi, R.id.linearLayout3));
		assertFalse(pi.findViewById(R.id.buttonscan).isEnabled());
		press(pi, "Accept");
		assertEquals(string(R.string.quantityerror), toast());
		type(pi, R.id.editTextquantity, "37");
		enter(pi, R.id.editTextquantity);
		assertEquals("Count of GALLETAS MARIAS 170 GRS stored: 37", toast());
		assertFalse(shown(pi, R.id.linearLayout3));
		assertTrue(pi.findViewById(R.id.buttonscan).isEnabled());
		type(pi, R.id.editCode1, "7501000111206");
		enter(pi, R.id.editCode1);
		assertEquals(string(R.string.fiscount) + " 37.0", text(pi, R.id.textView5));
	}

	@Test
	public void unknownCodeGivesTheServersMessageCancelClearsAndTheStoreFollowsTheLink() {
		// Setup: phlink off, servsto 2 and physinstore 1. Once phlink is switched on at the end,
		// the same lookup reads a store that has no count for the item, so it shows 0.0.
		pref.edit().putBoolean("phlink", false).putString("servsto", "2").putString("physinstore", "1").commit();
		Physicalinventry pi = open(Physicalinventry.class);
		type(pi, R.id.editCode1, "000");
		press(pi, "Accept");
		assertEquals("Item 000 not found", toast());
		assertEquals("", text(pi, R.id.editCode1));
		type(pi, R.id.editCode1, "1756774024854");
		press(pi, "Accept");
		type(pi, R.id.editTextquantity, "3");
		press(pi, "Accept");
		assertEquals("Count of PASITAS TURIN 350 GRS stored: 36", toast());
		type(pi, R.id.editCode1, "756774024857");
		press(pi, "Accept");
		assertEquals(string(R.string.fiscount) + " 36.0", text(pi, R.id.textView5));
		// Cancel hides linearLayout6, clears the description and enables the search button again.
		press(pi, "Cancel");
		assertFalse(shown(pi, R.id.linearLayout6));
		assertEquals("", text(pi, R.id.textView4));
		assertTrue(pi.findViewById(R.id.buttonsearch).isEnabled());
		pref.edit().putBoolean("phlink", true).commit();
		type(pi, R.id.editCode1, "756774024857");
		press(pi, "Accept");
		assertEquals(string(R.string.fiscount) + " 0.0", text(pi, R.id.textView5));
	}
}
