/*
 * Covers the Register screen and the Preferencias screen. Preferencias finishes at once unless the
 * server grants settings to this device.
 */
package beltavel.apps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J4 register, J17 settings granted by the server to a registered device only. */
public class RegisterTest extends AppTest {

	/**
	 * An empty name is refused with iderror, and Cancel clears the field. Enter sends the name,
	 * and the toast echoes the device id stored under phoneid.
	 */
	@Test
	public void registerSendsTheNameAndRefusesAnEmptyOne() {
		Register reg = open(Register.class);
		press(reg, "Send");
		assertEquals(string(R.string.iderror), toast());
		type(reg, R.id.editText1, "Caja 3");
		press(reg, "Cancel");
		assertEquals("", text(reg, R.id.editText1));
		type(reg, R.id.editText1, "Caja 3");
		enter(reg, R.id.editText1);
		assertEquals("Device " + pref.getString("phoneid", "") + " registered as Caja 3", toast());
	}

	@Test
	public void settingsShowTheActiveScreensGroupsOnlyToARegisteredDevice() {
		// Before registering, Preferencias finishes at once. After registering, only the groups of
		// screens already opened appear: Physicalinventry's phyinvp3 is there, while the price and
		// customer keys are absent.
		open(Physicalinventry.class);
		assertTrue(open(Preferencias.class).isFinishing());

		Register reg = open(Register.class);
		type(reg, R.id.editText1, "Caja 4");
		press(reg, "Send");
		Preferencias settings = open(Preferencias.class);
		assertFalse(settings.isFinishing());
		assertNotNull(settings.findPreference("phyinvp3"));
		assertNull(settings.findPreference("price1"));
		assertNull(settings.findPreference("custinfp1"));
	}
}
