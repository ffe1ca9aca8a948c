/*
 * Checks how Priceaudit shows and changes an item's prices, which price rows the preferences leave
 * visible, and the errors for an unknown code and a non-numeric price.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J11 price audit. */
public class PriceAuditTest extends AppTest {

	@Test
	public void enabledPricesAreShownChangedAndALabelIsRecorded() {
		// With price3 off, tableRow3 is hidden while tableRow5 stays, and focus lands on
		// editText2. The 36.5 is read back after Cancel and a new lookup, which proves it was
		// stored and not only left on screen.
		pref.edit().putBoolean("price3", false).commit();
		Priceaudit pa = open(Priceaudit.class);
		type(pa, R.id.editCode1, "7501020512345");
		enter(pa, R.id.editCode1);
		assertEquals("ACEITE VEGETAL 1 LT", text(pa, R.id.textView7));
		assertEquals("35", text(pa, R.id.editText2));
		assertEquals("31", text(pa, R.id.editText6));
		assertTrue(shown(pa, R.id.tableRow5));
		assertFalse(shown(pa, R.id.tableRow3));
		assertTrue(pa.findViewById(R.id.editText2).hasFocus());
		type(pa, R.id.editText2, "36.5");
		press(pa, "Change prices");
		assertEquals(string(R.string.changepsuccess), toast());
		press(pa, "Record label");
		assertEquals(string(R.string.labelrecorddone), toast());
		press(pa, "Cancel");
		assertFalse(shown(pa, R.id.tableRow1));
		type(pa, R.id.editCode1, "7501020512345");
		press(pa, "Accept");
		assertEquals("36.5", text(pa, R.id.editText2));
	}

	@Test
	public void aRefusedPriceAndAnUnknownCodeAreReported() {
		Priceaudit pa = open(Priceaudit.class);
		type(pa, R.id.editCode1, "000");
		press(pa, "Accept");
		assertEquals("Item 000 not found", toast());
		type(pa, R.id.editCode1, "7501020512345");
		press(pa, "Accept");
		// Typing abc into editText3 makes Change prices fail with the errorchangep toast.
		type(pa, R.id.editText3, "abc");
		press(pa, "Change prices");
		assertEquals(string(R.string.errorchangep), toast());
	}
}
