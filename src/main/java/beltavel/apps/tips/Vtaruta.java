/*
 * Builds a sale for one customer and sends it as one document. A customer lookup, whether typed or
 * picked from a customer search (request code 1), sets cliente and the price level cprice, which
 * newItemIntent passes to every item editor. Vtarutanewitem returns a new item for request code 2,
 * or a changed one for request code 3 that replaces the entry at editpos. OnClickBtnSend turns
 * cliente and items into XML for the store chosen by the rslink setting. Only a successful send
 * resets the sale.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sales route. The customer is looked up by number or searched by name, each item comes back from
 * Vtarutanewitem (request code 2 to add, 3 to edit a tapped item), and Send sends the whole sale as
 * one XML document to the store of the sales route settings.
 */
public class Vtaruta extends Activity {

	EditText editText1;
	TextView textView4;
	ListView listView1;
	/**
	 * Empty until a lookup succeeds, and empty again after a failed lookup or a successful send.
	 */
	String cliente = "";
	/** The customer's price level, 0 to 4, or empty for the default level. */
	String cprice = "";
	/**
	 * Index of the last tapped item; it must still point at that item when the request code 3
	 * result arrives.
	 */
	int editpos;
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/** The keys that Vtarutanewitem hands back and that each item of the document carries. */
	static final String[] ITEMKEYS = {"codigo", "codsol", "cantidad", "mult", "preciou", "factax"};
	/**
	 * Cleared only when the user confirms quitting, and set true on every create.
	 */
	public static Boolean active5 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vtaruta);
		setTitle(NetPrefs.servertitle);
		active5 = true;
		editText1 = (EditText) findViewById(R.id.editText1);
		textView4 = (TextView) findViewById(R.id.textView4);
		listView1 = (ListView) findViewById(R.id.listView1);
		editText1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
					// With saleroutep16 on, Enter is still consumed but no longer runs the lookup,
					// which then needs the Accept button.
					if (!pref.getBoolean("saleroutep16", false)) {
						OnClickBtnAccept(v);
					}
					return true;
				}
				return false;
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item's values go to the editor with edit "true", and its position is
				// remembered for the result.
				HashMap<String, String> item = items.get(position);
				editpos = position;
				startActivityForResult(newItemIntent(item.get("codsol"), item.get("descripcion"), item.get("mult"),
						item.get("cantidad"), item.get("preciou"), item.get("codigo"), item.get("factax"), "true"), 3);
			}
		});
	}

	/**
	 * The extra names differ from ITEMKEYS: descripcion goes as descrip, mult as multip, cantidad
	 * as cantid, codigo as codig and factax as ittax. cpricei always carries the current
	 * customer's level, so items added before a customer is chosen get an empty level.
	 */
	Intent newItemIntent(String codsol, String descrip, String multip, String cantid, String preciou, String codig,
			String ittax, String edit) {
		Intent i = new Intent(this, Vtarutanewitem.class);
		i.putExtra("codsol", codsol);
		i.putExtra("descrip", descrip);
		i.putExtra("multip", multip);
		i.putExtra("cantid", cantid);
		i.putExtra("preciou", preciou);
		i.putExtra("codig", codig);
		i.putExtra("ittax", ittax);
		i.putExtra("cpricei", cprice);
		i.putExtra("edit", edit);
		return i;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the customer search, 2 a new item and 3 an edited item.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(intent.getStringExtra("codigo"));
				OnClickBtnAccept(editText1);
			} else if (resultCode == RESULT_FIRST_USER) {
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
			}
		}
		// Both codes rebuild the item from ITEMKEYS and descripcion. Code 2 appends it and code 3
		// overwrites the entry at editpos, so list positions must not change while an edit is
		// open.
		if ((requestCode == 2 || requestCode == 3) && resultCode == RESULT_OK) {
			HashMap<String, String> item = new HashMap<String, String>();
			for (String key : ITEMKEYS) {
				item.put(key, intent.getStringExtra(key));
			}
			item.put("descripcion", intent.getStringExtra("descripcion"));
			if (requestCode == 2) {
				items.add(item);
			} else {
				items.set(editpos, item);
			}
			// The list shows codsol, not codigo, as the code.
			listView1.setAdapter(new SimpleAdapter(this, items, R.layout.ventanabuscarexist,
					new String[] {"codsol", "descripcion", "cantidad"}, new int[] {R.id.lbCodigo, R.id.lbDescripcion, R.id.textView2}));
		}
	}

	public void OnClickBtnAccept(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		if (rutinas_comunicacion.postgetInfoCte("http://" + pref.getString("server", "server.example:6002"),
				editText1.getText().toString())) {
			cliente = editText1.getText().toString();
			// The price level comes from the nivelprecio value of the same reply as the name.
			cprice = rutinas_comunicacion.regresa_valor("nivelprecio");
			textView4.setText(rutinas_comunicacion.regresa_valor("nombre"));
		} else {
			// The toast is a fixed text rather than the server's message, and the price level is
			// dropped along with the customer.
			Toast.makeText(this, R.string.customernotf, Toast.LENGTH_LONG).show();
			cliente = "";
			cprice = "";
			textView4.setText("");
		}
	}

	public void OnClickBtnSearch(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		// shorttap is always true here; the other options come from the saleroutep settings, and
		// VentanaBuscar reads them when it starts.
		VentanaBuscar.shorttap = true;
		VentanaBuscar.showprice = pref.getBoolean("saleroutep14", true);
		VentanaBuscar.showinv = pref.getBoolean("saleroutep15", true);
		VentanaBuscar.showmr = pref.getBoolean("saleroutep17", false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		if (editText1.length() > 0) {
			Intent i = new Intent(this, VentanaBuscar.class);
			i.putExtra("host", "http://" + pref.getString("server", "server.example:6002"));
			i.putExtra("tipo", "CLIENTES");
			i.putExtra("consulta", editText1.getText().toString());
			startActivityForResult(i, 1);
		} else {
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
		}
	}

	public void OnClickBtnAdd(View button) {
		// A new item starts with every field empty and edit "false".
		startActivityForResult(newItemIntent("", "", "", "", "", "", "", "false"), 2);
	}

	public void OnClickBtnSend(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		// With rslink on or unset the store is srstore, otherwise servsto; either one is "1" when
		// unset.
		String store = pref.getBoolean("rslink", true) ? pref.getString("srstore", "1") : pref.getString("servsto", "1");
		// For customer 3 with one item, this builds <VtaRuta><cliente>3</cliente><Partida> with
		// codigo, codsol, cantidad, mult, preciou and factax elements, then </Partida></VtaRuta>.
		// With no items it is just the cliente element inside VtaRuta, which the server refuses
		// with the message The document has no items.
		StringBuilder xml = new StringBuilder("<VtaRuta><cliente>" + cliente + "</cliente>");
		for (HashMap<String, String> item : items) {
			xml.append("<Partida>");
			for (String key : ITEMKEYS) {
				xml.append("<" + key + ">" + item.get(key) + "</" + key + ">");
			}
			xml.append("</Partida>");
		}
		xml.append("</VtaRuta>");
		boolean sent = rutinas_comunicacion.postEnvioDocVtaRuta("http://" + pref.getString("server", "server.example:6002"),
				store, xml.toString());
		Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
		// On failure the items and the customer stay for another send.
		if (sent) {
			items.clear();
			// A null adapter empties the list view.
			listView1.setAdapter(null);
			cliente = "";
			cprice = "";
			editText1.setText("");
			textView4.setText("");
		}
	}

	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.acercaDe:
				startActivity(new Intent(this, AcercaDe.class));
				break;
			case R.id.network:
				startActivity(new Intent(this, NetPrefs.class));
				break;
			case R.id.config:
				startActivity(new Intent(this, Preferencias.class));
				break;
			case R.id.calculator:
				Intent calcIntent = new Intent("org.openintents.action.CALCULATOR");
				if (isCallable(calcIntent)) {
					startActivity(calcIntent);
				} else {
					Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
				}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menuvtaruta, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed; only confirming clears active5 and finishes the screen.
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.quit)
			.setMessage(R.string.really_quit)
			.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					active5 = false;
					finish();
				}
			})
			.setNegativeButton(R.string.nom, null)
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
