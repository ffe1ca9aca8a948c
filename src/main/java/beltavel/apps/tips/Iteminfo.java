/*
 * Looks up one item code in the configured store and shows its description, price, stock and
 * multiple. The code reaches OnClickBtnAccept by four paths: the Enter key, the Accept button, a
 * barcode scanner result (request code 0) and a VentanaBuscar pick (request code 1). Each path
 * reads the item from the static fields of rutinas_comunicacion right after the call.
 * OnClickBtnSearch must set VentanaBuscar's static options before starting it. A failed lookup
 * shows the message and clears the screen.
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
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Item info screen. A typed, scanned or searched code is looked up with getInfoChec in the store
 * of the iteminfp1 setting, and its description, price, stock and multiple are shown.
 */
public class Iteminfo extends Activity {

	EditText editCode1;
	TextView textView4, textView5, textView6;
	Button buttonaccept;
	/**
	 * Hold the last scanner result; contents is copied into editCode1 before the lookup.
	 */
	public String contents,format;
	/**
	 * Preferencias reads this to decide whether to add this screen's settings. It is set true on
	 * every create and cleared only when the user confirms quitting.
	 */
	public static Boolean active1=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iteminfo);
		setTitle(NetPrefs.servertitle);
		// Set again here so that reopening the screen after a confirmed quit marks it active.
		active1=true;
		editCode1=(EditText) findViewById(R.id.editCode1);
		textView4=(TextView) findViewById(R.id.textView4);
		textView5=(TextView) findViewById(R.id.textView5);
		textView6=(TextView) findViewById(R.id.textView6);
		buttonaccept=(Button) findViewById(R.id.buttonaccept);

		editCode1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter runs the lookup and is consumed; every other key
				// returns false so normal typing goes on.
				if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_ENTER){
					OnClickBtnAccept(buttonaccept);
					return true;}else{
						return false;}}});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the barcode scanner and 1 is VentanaBuscar.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				editCode1.setText(contents);
				// A scan goes straight to the lookup without waiting for Accept.
				OnClickBtnAccept(buttonaccept);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editCode1.setText(intent.getStringExtra("codigo"));
				OnClickBtnAccept(buttonaccept);
			} else if (resultCode == RESULT_FIRST_USER){
				Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void OnClickBtnScan(View button) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// Limiting the intent to the scanner package and checking isCallable first keeps
		// startActivityForResult from failing when no scanner is installed.
		intent.setPackage("com.google.zxing.client.android");
		if (isCallable(intent)){
			startActivityForResult(intent, 0);
		}
		else{
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
		}
	}

	public void OnClickBtnAccept(View button){
		SharedPreferences pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		// The store comes from iteminfp1, or "1" when it is unset, and the host comes from the
		// server setting. On true the values are read from rutinas_comunicacion, which the next
		// call overwrites.
		if(rutinas_comunicacion.postInfoChec("http://"+pref.getString("server", "server.example:6002"),
				pref.getString("iteminfp1", "1"), editCode1.getText().toString())){
			textView4.setText(rutinas_comunicacion.descripcion);
			textView5.setText(getString(R.string.labelprice)+" "+rutinas_comunicacion.regresa_valor("precio1"));
			textView6.setText(getString(R.string.labelstock)+" "+rutinas_comunicacion.regresa_valor("existencia")
					+"   "+getString(R.string.labelmult)+" "+rutinas_comunicacion.regresa_valor("mult"));
		}
		else{
			Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
			// Clearing after a failure leaves no result of an earlier code on screen.
			onClickBtnCancel(button);
		}
	}

	public void onClickBtnCancel(View v){
		editCode1.setText("");
		textView4.setText("");
		textView5.setText("");
		textView6.setText("");
		// Focus returns to the code field so the next code can be typed or scanned.
		editCode1.requestFocus();
	}

	public boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the intent with the default category.
		return list.size() > 0;
	}

	public void OnClickBtnSearch(View button){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		SharedPreferences pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		// VentanaBuscar reads these static options when it starts. The iteminfp keys belong to
		// this screen.
		VentanaBuscar.shorttap=pref.getBoolean("iteminfp2",true);
		VentanaBuscar.showprice=pref.getBoolean("iteminfp3",true);
		VentanaBuscar.showinv=pref.getBoolean("iteminfp4",true);
		VentanaBuscar.showmr=pref.getBoolean("iteminfp5",false);
		// An empty code never starts the search; the keyboard hidden above is forced back so the
		// user can type one.
		if(editCode1.length()>0){
			Intent i = new Intent(this, VentanaBuscar.class);
			i.putExtra("host","http://"+pref.getString("server", "server.example:6002"));
			i.putExtra("consulta",editCode1.getText().toString());
			startActivityForResult(i,1 );
		}
		else{
			Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}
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
			// No break follows this case, but it is the last one, so control still reaches the
			// return.
			case R.id.calculator:
				Intent calcIntent = new Intent("org.openintents.action.CALCULATOR");
				if (isCallable(calcIntent)){
					startActivity(calcIntent);
				}
				else{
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
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Back is consumed and only asks for confirmation; only the Yes button clears active1 and
		// closes the screen, and No leaves everything as it was.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.quit)
			.setMessage(R.string.really_quit)
			.setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					active1=false;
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
