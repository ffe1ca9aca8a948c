/*
 * Screen for entering one sale item. The user types or scans a code, the code is looked up on a
 * server through rutinas_comunicacion, and description, multiplier and a price fill in; quantity
 * and unit price are then checked and sent back to the caller as result extras. OnClickBtnAccept
 * drives both phases, choosing between them by whether editText1 has focus: first the lookup that
 * reveals the quantity and price rows, then the validation that finishes. Launch extras preset the
 * fields, and an "edit" extra of "true" skips the server lookup. Scanner, search and calculator
 * activities report back through onActivityResult by request code.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Vtarutanewitem extends Activity {
	EditText editText1;
	EditText editText2;
	EditText editText3;
	TextView textView4;
	TextView textView5;
	TextView textView6;
	Button buttonaccept;
	Button button4;
	Button button1;
	Button button5;
	/**
	 * Text and barcode format of the last successful scan.
	 */
	public String contents;
	public String format;
	SharedPreferences pref;
	/**
	 * Item codes and tax factor come from the launch extras or from the last lookup, and are
	 * returned unchanged in the result.
	 */
	String codigo;
	String codsol;
	/**
	 * Non-empty means the caller fixed the price level; empty lets the user cycle levels with
	 * OnClickBtnChangep.
	 */
	String cpindex;
	String factax;
	String editsts;
	View linearLayout2;
	View linearLayout4;
	View linearLayout5;
	/**
	 * With cpindex empty this is the zero-based price level and the label shows prind+1; with
	 * cpindex set it holds the one-based level and is only used for the label.
	 */
	int prind = 0;
	Double itemqty = 0.0, itemprice = 0.0, extprice = 0.0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vtarutanewitem);

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);

		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);

		linearLayout2 = findViewById(R.id.linearLayout2);
		linearLayout4 = findViewById(R.id.linearLayout4);
		linearLayout5 = findViewById(R.id.linearLayout5);

		buttonaccept = (Button) findViewById(R.id.button2);
		button1 = (Button) findViewById(R.id.button1);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);

		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);

		// changpbe enables button5, and editpe decides whether the unit price can be edited.
		if (pref.getBoolean("changpbe", false))
			button5.setEnabled(true);
		else
			button5.setEnabled(false);

		if (pref.getBoolean("editpe", false))
			editText3.setEnabled(true);
		else
			editText3.setEnabled(false);

		// length() and equals() are called on the cpricei and edit extras, so the launching intent
		// must supply both.
		Bundle extras = getIntent().getExtras();

		editText1.setText(extras.getString("codsol"));
		textView4.setText(extras.getString("descrip"));
		textView5.setText(extras.getString("multip"));
		editText2.setText(extras.getString("cantid"));
		editText3.setText(extras.getString("preciou"));

		codigo = extras.getString("codig");
		codsol = extras.getString("codsol");
		editsts = extras.getString("edit");
		factax = extras.getString("ittax");

		cpindex = extras.getString("cpricei");
		// Example: cpricei "2" gives prind 3 and the label pricelabel + "3C:". Here saleroutep24
		// overrides the earlier editpe choice for the price field.
		if (cpindex.length() != 0) {
			this.prind = Integer.parseInt(cpindex) + 1;

			textView6.setText(getString(R.string.pricelabel)
					+ prind + "C:");
			if (pref.getBoolean("saleroutep24", true)) {
				editText3.setEnabled(true);
				editText3.setFocusable(true);
			} else {
				editText3.setEnabled(false);
				editText3.setFocusable(false);
			}
		} else {
			// Example: preciodf1 "0" gives prind 0 and the label pricelabel + "1:".
			this.prind = Integer.parseInt(pref.getString("preciodf1", "0"));

			textView6.setText(getString(R.string.pricelabel)
					+ (prind + 1) + ":");
		}

		// In edit mode Accept runs at once with the preset fields; resp stays true because the
		// server is not queried.
		if (editsts.equals("true")) {
			OnClickBtnAccept(buttonaccept);
		}

		// Reacting only to ACTION_UP makes one Enter press submit once, though both key down and
		// key up are delivered; returning true consumes the key.
		OnKeyListener okl = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean retb = false;

				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						OnClickBtnAccept(buttonaccept);
						retb = true;
					}
				}

				return retb;
			}

		};

		this.editText1.setOnKeyListener(okl);
		this.editText3.setOnKeyListener(okl);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the barcode scanner.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = data.getStringExtra("SCAN_RESULT");
				format = data.getStringExtra("SCAN_RESULT_FORMAT");
				// The scanned code is put into the code field, and Accept looks it up only if
				// editText1 still has focus.
				editText1.setText(contents);
				OnClickBtnAccept(buttonaccept);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG)
						.show();
			}
		}

		// Request 1 is the search screen; RESULT_FIRST_USER carries an error text in "mensaje".
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(data.getStringExtra("codigo"));
				OnClickBtnAccept(buttonaccept);
			} else if (resultCode == RESULT_FIRST_USER) {
				Toast.makeText(this, data.getStringExtra("mensaje"),
						Toast.LENGTH_LONG).show();
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	public void OnClickBtnScan(View button) {
		// Limiting the intent to the scanner's package and checking isCallable first avoids
		// launching an intent that no activity resolves.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");
		if (isCallable(intent)) {
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Two phases by focus. With editText1 focused it looks up the code and opens the detail rows.
	 * Otherwise it checks quantity and price and returns them with setResult.
	 */
	public void OnClickBtnAccept(View button) {
		boolean resp = true;

		// validacion de campos de captura
		SharedPreferences pref = getSharedPreferences(
				"beltavel.apps.tips_preferences", MODE_PRIVATE);
		// The server is queried only for a new item whose code field is focused; postgetPrecio
		// leaves its data in rutinas_comunicacion for the regresa_valor reads below.
		if ((editsts.equals("false")) && (editText1.hasFocus()))
			resp = rutinas_comunicacion.postgetPrecio("http://"
					+ pref.getString("server", "tips.example:6002"),
					editText1.getText().toString());

		if (editText1.hasFocus()) {
			if (resp) {
				// llenar componentes ciudadoso con el estatus
				if (editsts.equals("false")) {
					factax = rutinas_comunicacion.regresa_valor("factorimps");

					// A tax factor other than "0" marks the description with a leading "*".
					if (factax.equals("0"))
						textView4.setText(rutinas_comunicacion.descripcion);
					else
						textView4.setText("*"
								+ rutinas_comunicacion.descripcion);
					textView5.setText(rutinas_comunicacion.regresa_valor("mult"));
					codigo = rutinas_comunicacion.regresa_valor("codigo");
					codsol = rutinas_comunicacion.regresa_valor("codsol");
					// Must follow the successful lookup, since fprices reads prices from that
					// response.
					editText3.setText(fprices());
				}

				linearLayout2.setVisibility(View.VISIBLE);
				linearLayout4.setVisibility(View.VISIBLE);
				linearLayout5.setVisibility(View.VISIBLE);

				// The code field and buttons stay locked until the item is accepted or cancelled,
				// so the looked-up data cannot drift from the code.
				editText1.setEnabled(false);

				button1.setEnabled(false);
				button4.setEnabled(false);

				// An empty quantity defaults to "1".
				if (editText2.getText().toString().equals(""))
					editText2.setText("1");

				editText2.requestFocus();

			} else {
				// enviar mensaje de error
				Toast.makeText(this, rutinas_comunicacion.mensaje,
						Toast.LENGTH_LONG).show();
				// A failed lookup clears the fields and returns focus to the code field,
				// restarting the first phase.
				textView4.setText("");
				textView5.setText("");
				editText2.setText("");
				editText1.setText("");

				editText1.requestFocus();
			}
		} else
			if (!editText2.getText().toString().equals("")
					&& !editText3.getText().toString().equals("")) {
				// Zero is refused only when saleroutep23 is false. The test is an exact string
				// match, so "0.00" passes.
				if (editText3.getText().toString().equals("0")
						&& (!pref.getBoolean("saleroutep23", true))) {
					Toast.makeText(this, R.string.errorvtaz, Toast.LENGTH_LONG)
							.show();
				} else {
					linearLayout2.setVisibility(View.INVISIBLE);
					linearLayout4.setVisibility(View.INVISIBLE);
					linearLayout5.setVisibility(View.INVISIBLE);

					// These extras, with RESULT_OK, are the caller's sole output from this screen.
					Intent data = new Intent();

					data.putExtra("codsol", codsol);
					data.putExtra("cantidad", editText2.getText().toString());
					data.putExtra("mult", textView5.getText().toString());
					data.putExtra("descripcion", textView4.getText().toString());
					data.putExtra("preciou", editText3.getText().toString());
					data.putExtra("codigo", codigo);
					data.putExtra("factax", factax);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);

					// Fields are unlocked before finishing.
					editText1.setEnabled(true);

					button1.setEnabled(true);
					button4.setEnabled(true);

					setResult(RESULT_OK, data);
					finish();
				}
			} else {
				Toast.makeText(this, R.string.errorcantpre, Toast.LENGTH_LONG)
						.show();
			}
	}

	public void onClickCalc(View v) {
		// The calculator is launched with request code 2 only when an activity resolves the
		// intent.
		final Intent intent = new Intent("org.openintents.action.CALCULATOR");
		if (isCallable(intent)) {
			intent.putExtra("TODO", 1);
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, as implicit
	 * startActivity needs. An empty list means no handler.
	 */
	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public void onClickBtnCancel1(View v) {
		// For a new item, cancel resets to the first phase on the same screen. In edit mode the
		// screen just finishes without setResult, so the caller gets RESULT_CANCELED.
		if (editsts.equals("false")) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			editText1.setText("");
			editText2.setText("");
			textView4.setText("");
			textView5.setText("");

			linearLayout2.setVisibility(View.INVISIBLE);
			linearLayout4.setVisibility(View.INVISIBLE);
			linearLayout5.setVisibility(View.INVISIBLE);

			editText1.setEnabled(true);

			button1.setEnabled(true);
			button4.setEnabled(true);
			editText1.requestFocus();
		} else {
			finish();
		}
	}

	/**
	 * Returns the unit price text from the last lookup for the starting level. Example: cpindex ""
	 * and preciodf1 "2" give precio3 if saleroutep20 is true, else "0".
	 */
	public String fprices() {
		String pricea = "";
		pref = getSharedPreferences("beltavel.apps.tips_preferences",
				MODE_PRIVATE);
		int i;

		// colocar precio de venta
		// Index 0..4 selects precio1..precio5, each gated by saleroutep18..saleroutep22. A
		// disabled level yields "0", and an index outside 0..4 yields "".
		if (cpindex.length() == 0) {
			// A non-numeric preciodf1 or cpricei makes parseInt throw.
			i = Integer.parseInt(pref.getString("preciodf1", "0"));
		} else {
			i = Integer.parseInt(cpindex);
		}

		switch (i) {
		case 0:
			if (pref.getBoolean("saleroutep18", true))
				pricea = rutinas_comunicacion.regresa_valor("precio1").trim();
			else
				pricea = "0";
			break;
		case 1:
			if (pref.getBoolean("saleroutep19", true))
				pricea = rutinas_comunicacion.regresa_valor("precio2").trim();
			else
				pricea = "0";
			break;
		case 2:
			if (pref.getBoolean("saleroutep20", true))
				pricea = rutinas_comunicacion.regresa_valor("precio3").trim();
			else
				pricea = "0";
			break;
		case 3:
			if (pref.getBoolean("saleroutep21", true))
				pricea = rutinas_comunicacion.regresa_valor("precio4").trim();
			else
				pricea = "0";
			break;
		case 4:
			if (pref.getBoolean("saleroutep22", true))
				pricea = rutinas_comunicacion.regresa_valor("precio5").trim();
			else
				pricea = "0";
			break;
		}
		return pricea;

	}

	/**
	 * Cycles the price level only when the caller did not fix one. prind goes 0,1,2,3,4 and then
	 * wraps to 0. Example: prind 4 becomes 0, showing precio1 and the label pricelabel + "1:".
	 */
	public void OnClickBtnChangep(View button) {
		String pricea = "";
		// codigo para cambiar los precios

		if ((cpindex.length() == 0)) {
			if (prind < 4)
				prind++;
			else
				prind = 0;

			switch (prind) {
			// Same level-to-price mapping and saleroutep18..22 gates as fprices.
			case 0:
				if (pref.getBoolean("saleroutep18", true))
					pricea = rutinas_comunicacion.regresa_valor("precio1")
							.trim();
				else
					pricea = "0";
				break;
			case 1:
				if (pref.getBoolean("saleroutep19", true))
					pricea = rutinas_comunicacion.regresa_valor("precio2")
							.trim();
				else
					pricea = "0";
				break;
			case 2:
				if (pref.getBoolean("saleroutep20", true))
					pricea = rutinas_comunicacion.regresa_valor("precio3")
							.trim();
				else
					pricea = "0";
				break;
			case 3:
				if (pref.getBoolean("saleroutep21", true))
					pricea = rutinas_comunicacion.regresa_valor("precio4")
							.trim();
				else
					pricea = "0";
				break;
			case 4:
				if (pref.getBoolean("saleroutep22", true))
					pricea = rutinas_comunicacion.regresa_valor("precio5")
							.trim();
				else
					pricea = "0";
				break;
			}
			editText3.setText(pricea);
			textView6.setText(getString(R.string.pricelabel)
					+ (prind + 1) + ":");
		}
	}

	/**
	 * Copies the display preferences into static fields of VentanaBuscar, which must be set before
	 * the search screen starts.
	 */
	public void OnClickBtnSearchrec1(View button) {
		SharedPreferences pref = getSharedPreferences(
				"beltavel.apps.tips_preferences", MODE_PRIVATE);
		VentanaBuscar.shorttap = pref.getBoolean("saleroutep13", true);
		VentanaBuscar.showprice = pref.getBoolean("saleroutep14", true);
		VentanaBuscar.showinv = pref.getBoolean("saleroutep15", true);
		VentanaBuscar.showmr = pref.getBoolean("saleroutep17", false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		// An empty code is rejected with a toast, and the keyboard is shown again so the user can
		// type.
		if (editText1.length() > 0) {
			Intent i = new Intent(this, VentanaBuscar.class);
			i.putExtra("host",
					"http://"
							+ pref.getString("server",
									"tips.example:6002"));

			i.putExtra("consulta", editText1.getText().toString());

			// The chosen code returns through onActivityResult under request 1.
			startActivityForResult(i, 1);
		} else {
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG)
					.show();
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu choices only open other screens; every path returns false.
		switch (item.getItemId()) {
		case R.id.acercaDe:
			Intent aboutIntent = new Intent(this, AcercaDe.class);
			startActivity(aboutIntent);
			break;
		case R.id.network:
			Intent networkIntent = new Intent(this, NetPrefs.class);
			startActivity(networkIntent);
			break;
		case R.id.calculator:
			final Intent intent = new Intent(
					"org.openintents.action.CALCULATOR");
			if (isCallable(intent)) {
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
			}
			break;

		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

}
