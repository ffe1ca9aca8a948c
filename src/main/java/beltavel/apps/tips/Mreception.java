/*
 * Collects a supplier and a list of received items, then sends them as one document.
 * OnClickBtnAccept sets proveedor only when the server knows the number, whether typed or picked
 * from a supplier search (request code 1). Each item comes back from Recepnewitem (request code 2)
 * and is kept as a map in items, which showItems redraws. OnClickBtnSend turns proveedor and items
 * into XML. Only a successful send empties them, so a failed send can be retried as is.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Merchandise reception. The supplier is looked up by number or searched by name, each item comes
 * back from Recepnewitem (request code 2), and Send sends the whole reception as one XML document
 * to the store of the "store" setting.
 */
public class Mreception extends Activity {

	EditText editText1;
	TextView textView4;
	ListView listView1;
	/**
	 * Empty until a lookup succeeds, and empty again after a failed lookup or a successful send;
	 * Send puts it in the document as it is.
	 */
	String proveedor = "";
	/**
	 * Items in the order they were added; each map holds the ITEMKEYS values plus descripcion.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	/** The keys that Recepnewitem hands back and that each item of the document carries. */
	static final String[] ITEMKEYS = {"codigo", "cantidad", "mult"};
	/**
	 * Cleared only when the user confirms quitting, and set true on every create.
	 */
	public static Boolean active4 = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mreception);
		setTitle(NetPrefs.servertitle);
		active4 = true;
		editText1 = (EditText) findViewById(R.id.editText1);
		textView4 = (TextView) findViewById(R.id.textView4);
		listView1 = (ListView) findViewById(R.id.listView1);
		editText1.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key-up of Enter looks up the supplier and is consumed; other keys pass
				// through.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					OnClickBtnAccept(v);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the supplier search and 2 is Recepnewitem.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editText1.setText(intent.getStringExtra("codigo"));
				// A picked supplier is looked up again, so proveedor and the name are set the same
				// way as for a typed number.
				OnClickBtnAccept(editText1);
			} else if (resultCode == RESULT_FIRST_USER) {
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			HashMap<String, String> item = new HashMap<String, String>();
			for (String key : ITEMKEYS) {
				item.put(key, intent.getStringExtra(key));
			}
			// The description is kept only for the list; Send writes just the ITEMKEYS values.
			item.put("descripcion", intent.getStringExtra("descripcion"));
			items.add(item);
			showItems();
		}
	}

	public void OnClickBtnAccept(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		if (rutinas_comunicacion.postgetInfoProv("http://" + pref.getString("server", "server.example:6002"),
				editText1.getText().toString())) {
			proveedor = editText1.getText().toString();
			textView4.setText(rutinas_comunicacion.regresa_valor("nombre"));
		} else {
			Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			// Clearing proveedor on failure keeps an earlier supplier from going into the next
			// document.
			proveedor = "";
			textView4.setText("");
		}
	}

	public void OnClickBtnSearch(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		// shorttap is always true on this screen; the other options come from the merchrecp
		// settings and must be set before VentanaBuscar starts.
		VentanaBuscar.shorttap = true;
		VentanaBuscar.showprice = pref.getBoolean("merchrecp4", true);
		VentanaBuscar.showinv = pref.getBoolean("merchrecp5", true);
		VentanaBuscar.showmr = pref.getBoolean("merchrecp6", false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		if (editText1.length() > 0) {
			Intent i = new Intent(this, VentanaBuscar.class);
			i.putExtra("host", "http://" + pref.getString("server", "server.example:6002"));
			i.putExtra("tipo", "PROVEEDORES");
			i.putExtra("consulta", editText1.getText().toString());
			startActivityForResult(i, 1);
		} else {
			// Unlike the item info screen, this screen does not show the keyboard again.
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
		}
	}

	public void OnClickBtnAdd(View button) {
		startActivityForResult(new Intent(this, Recepnewitem.class), 2);
	}

	public void OnClickBtnSend(View button) {
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		// For supplier 2 and one item with codigo A, cantidad 4 and mult 1, this builds
		// <RecMcia><proveedor>2</proveedor><Partida><codigo>A</codigo><cantidad>4</cantidad><mult>1</mult></Partida></RecMcia>;
		// with no items, only the proveedor element is inside.
		StringBuilder xml = new StringBuilder("<RecMcia><proveedor>" + proveedor + "</proveedor>");
		for (HashMap<String, String> item : items) {
			xml.append("<Partida>");
			for (String key : ITEMKEYS) {
				xml.append("<" + key + ">" + item.get(key) + "</" + key + ">");
			}
			xml.append("</Partida>");
		}
		xml.append("</RecMcia>");
		boolean sent = rutinas_comunicacion.postEnvioDocRecMcia("http://" + pref.getString("server", "server.example:6002"),
				pref.getString("store", "1"), xml.toString());
		Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
		// The server's message is shown either way; on failure the items and the supplier stay for
		// another send.
		if (sent) {
			items.clear();
			showItems();
			proveedor = "";
			editText1.setText("");
			textView4.setText("");
		}
	}

	void showItems() {
		// A new adapter is built each time, showing the codigo, descripcion and cantidad of every
		// item in the ventanabuscarexist layout.
		listView1.setAdapter(new SimpleAdapter(this, items, R.layout.ventanabuscarexist,
				new String[] {"codigo", "descripcion", "cantidad"}, new int[] {R.id.lbCodigo, R.id.lbDescripcion, R.id.textView2}));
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
		getMenuInflater().inflate(R.menu.menuinginvf, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; only confirming clears active4 and finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.quit)
			.setMessage(R.string.really_quit)
			.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					active4 = false;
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
