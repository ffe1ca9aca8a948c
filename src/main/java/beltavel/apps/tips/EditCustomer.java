/*
 * Fills thirteen text fields from the caller's extras. On Accept it reads them back in the same
 * order, upper-cases them if the setting asks, sends them to the server with the customer number
 * if the setting asks, and returns the name. KEYS and IDS are parallel arrays, so index i ties
 * together an extra, a field and a postEditCliente argument. A failed send keeps the screen open
 * with the server's message.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the customer that the caller hands in as extras ("clienteno" "-1" for a new one). upperc
 * and ensendcd name the caller's preference keys: upper-case the text, send it with editCliente.
 * On success the name goes back as "cliente" with RESULT_OK.
 */
public class EditCustomer extends Activity {
	public static String upperc = "";
	public static String ensendcd = "";

	/** The extras, in the order of editText1..editText13 and of postEditCliente's fields. */
	static final String[] KEYS = {"cliente", "direccion", "noext", "noint", "colonia", "ciudad", "estado",
			"codigop", "telefono", "rfc", "curp", "email", "contacto1"};
	/**
	 * Must keep the same length and order as KEYS; a shorter array would throw in the onCreate
	 * loop.
	 */
	static final int[] IDS = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5,
			R.id.editText6, R.id.editText7, R.id.editText8, R.id.editText9, R.id.editText10, R.id.editText11,
			R.id.editText12, R.id.editText13};
	EditText[] fields = new EditText[KEYS.length];
	String clienteno;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcustomer);
		setTitle(NetPrefs.servertitle);
		Bundle extras = getIntent().getExtras();
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = (EditText) findViewById(IDS[i]);
			fields[i].setText(extras.getString(KEYS[i]));
		}
		// Passed unchanged to postEditCliente as the customer number.
		clienteno = extras.getString("clienteno");
	}

	public void OnClickBtnAccept(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		String[] v = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			v[i] = fields[i].getText().toString();
			// A missing setting counts as true, and the upper-cased text is written back so the
			// screen matches what is sent.
			if (pref.getBoolean(upperc, true)) {
				v[i] = v[i].toUpperCase();
				fields[i].setText(v[i]);
			}
		}
		if (pref.getBoolean(ensendcd, true)) {
			boolean sent = rutinas_comunicacion.postEditCliente("http://" + pref.getString("server", "server.example:6002"),
					clienteno, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
			Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			// The message is shown whether or not the send worked; on failure the screen stays
			// open for another try.
			if (!sent) {
				return;
			}
		}
		Intent data = new Intent();
		data.putExtra("cliente", v[0]);
		setResult(RESULT_OK, data);
		finish();
	}

	public void onClickBtnCancel(View button) {
		finish();
	}
}
