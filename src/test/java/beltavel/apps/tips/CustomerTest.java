/*
 * Drives the customer lookup screen CustInfo and the EditCustomer screen it starts. The tests
 * cover three cases: a fetched customer keeps an edit, an unknown number leads to creating a
 * customer, and the custinfp preferences change what the edit screen does. Each test opens a fresh
 * CustInfo and moves between the two screens with next and handBack. What CustInfo shows after an
 * edit is only checked once the edit screen's result has been handed back.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

/** J8 customer info, J9 edit customer. */
public class CustomerTest extends AppTest {

	/**
	 * Customer 2 is fetched, edited, saved and fetched again. The city typed in lower case comes
	 * back as RAMOS ARIZPE, so the stored text is upper-cased on the way. Cancelling the second
	 * edit is reported with the customererrorm toast rather than passing silently.
	 */
	@Test
	public void aFetchedCustomerIsEditedAndTheChangeIsStored() {
		CustInfo ci = open(CustInfo.class);
		type(ci, R.id.editText1, "2");
		press(ci, "Accept");
		// While EditCustomer is open, the panel linearLayout22 is hidden. It shows again only
		// after the result is handed back, and the number field is then empty.
		assertFalse(shown(ci, R.id.linearLayout22));
		EditCustomer ed = next(ci, EditCustomer.class);
		assertEquals("TIENDA EL SOL", text(ed, R.id.editText1));
		assertEquals("SALTILLO", text(ed, R.id.editText6));
		type(ed, R.id.editText6, "ramos arizpe");
		press(ed, "Accept");
		assertEquals("Customer 2 saved", toast());
		handBack(ci, ed);
		assertTrue(shown(ci, R.id.linearLayout22));
		assertEquals("", text(ci, R.id.editText1));
		type(ci, R.id.editText1, "2");
		// Enter in the number field runs the same lookup as the Accept button.
		enter(ci, R.id.editText1);
		EditCustomer again = next(ci, EditCustomer.class);
		assertEquals("RAMOS ARIZPE", text(again, R.id.editText6));
		press(again, "Cancel");
		handBack(ci, again);
		assertEquals(string(R.string.customererrorm), toast());
		assertTrue(shown(ci, R.id.linearLayout22));
	}

	/**
	 * Number 999 is missing, so the New customer path is taken. The saved number is whatever the
	 * server assigns, hence the pattern match instead of a fixed number.
	 */
	@Test
	public void anUnknownNumberIsNotFoundAndANewCustomerIsStored() {
		CustInfo ci = open(CustInfo.class);
		type(ci, R.id.editText1, "999");
		press(ci, "Accept");
		assertEquals(string(R.string.customernotf), toast());
		press(ci, "New customer");
		EditCustomer ed = next(ci, EditCustomer.class);
		type(ed, R.id.editText1, "abarrotes nuevos");
		press(ed, "Accept");
		assertTrue(toast().matches("Customer \\d+ saved"));
		// The new customer is found again by a name fragment through VentanaBuscar. Picking the
		// first row opens EditCustomer with the stored, upper-cased name.
		type(ci, R.id.editText1, "nuevos");
		press(ci, "Search");
		VentanaBuscar found = next(ci, VentanaBuscar.class);
		((ListView) found.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		handBack(ci, found);
		assertEquals("ABARROTES NUEVOS", text(next(ci, EditCustomer.class), R.id.editText1));
	}

	/**
	 * With all three custinfp keys false, button5 is disabled and EditCustomer does not store
	 * anything. It finishes with RESULT_OK and passes the typed name, still in lower case, back in
	 * the cliente extra.
	 */
	@Test
	public void theCallersKeysTurnOffUpperCaseSendingAndNewCustomers() {
		pref.edit().putBoolean("custinfp1", false).putBoolean("custinfp2", false).putBoolean("custinfp3", false).commit();
		CustInfo ci = open(CustInfo.class);
		assertFalse(ci.findViewById(R.id.button5).isEnabled());
		type(ci, R.id.editText1, "3");
		press(ci, "Accept");
		EditCustomer ed = next(ci, EditCustomer.class);
		type(ed, R.id.editText1, "la esquina");
		press(ed, "Accept");
		assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
		assertEquals("la esquina", shadowOf(ed).getResultIntent().getStringExtra("cliente"));
		// Fetching customer 3 again shows the name it had before, which proves the edit was never
		// stored.
		handBack(ci, ed);
		type(ci, R.id.editText1, "3");
		press(ci, "Accept");
		assertEquals("MISCELANEA LA ESQUINA", text(next(ci, EditCustomer.class), R.id.editText1));
	}
}
