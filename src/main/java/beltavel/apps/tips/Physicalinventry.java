/*
 * Runs the physical count screen. The user types, scans or searches a product code, and Accept
 * runs one of two steps depending on which field has focus. With the code field focused, it asks
 * the server for the product's counted stock in the store taken from preferences and reveals the
 * quantity panel. With focus elsewhere, it posts the typed quantity and resets the screen. Scanner
 * results (request 0) and search results (request 1) arrive in onActivityResult, which writes the
 * code and calls Accept, while the static active2 flag tells Preferencias whether to load this
 * screen's settings.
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

public class Physicalinventry extends Activity {	
	
	EditText editCode1, editTextquantity;
	TextView textView2, textView4, textView5, textView6;
	View linearLayout3,linearLayout6;
	Button buttonaccept,buttonscan,buttonsearch;
	public String contents,format,multiplier;
	/**
	 * Set true on every onCreate and false only when quitting is confirmed in the back-key dialog;
	 * Preferencias reads it.
	 */
	public static Boolean active2=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physicalinv);
		setTitle(NetPrefs.servertitle);
		

		
	//Inicializar variables	
		active2=true;
		editCode1=(EditText) findViewById(R.id.editCode1);
		editTextquantity=(EditText) findViewById(R.id.editTextquantity);	 
		textView2=(TextView) findViewById(R.id.textView2);
		textView4=(TextView) findViewById(R.id.textView4);
		textView5=(TextView) findViewById(R.id.textView5);
		textView6=(TextView) findViewById(R.id.textView6);
		linearLayout3= findViewById(R.id.linearLayout3);
		linearLayout6= findViewById(R.id.linearLayout6);
		buttonaccept=(Button) findViewById(R.id.buttonaccept);
		buttonscan=(Button) findViewById(R.id.buttonscan);
		buttonsearch=(Button) findViewById(R.id.buttonsearch);
		
	//Enter en editCode1 y editTextquantity equivale a pulsar Aceptar

		OnKeyListener okl= new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on the key-up of Enter runs Accept once per press even though both
				// the down and up events reach here; returning true marks it handled, and other
				// keys fall through to the field.
				if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_ENTER){
					OnClickBtnAccept(buttonaccept);
					return true;}else{
						return false;}}};
		
		// Both fields share one listener, and Accept uses focus to decide between lookup and
		// submit.
		editCode1.setOnKeyListener(okl);
		editTextquantity.setOnKeyListener(okl);

    }
	/**
	 * Request 0 comes from the barcode scanner and request 1 from VentanaBuscar; each success
	 * fills editCode1 and runs Accept straight away.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT");
				format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				editCode1.setText(contents);
				this.OnClickBtnAccept(buttonaccept);				
				} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, R.string.scanerror,
			Toast.LENGTH_LONG).show();
			
			}}
		
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				editCode1.setText(intent.getStringExtra("codigo"));
				this.OnClickBtnAccept(buttonaccept);
				} else if (resultCode == RESULT_FIRST_USER){
					Toast.makeText(this, intent.getStringExtra("mensaje"), 
							Toast.LENGTH_LONG).show();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					}
					}
		}
			
	/**
	 * Checking isCallable first turns a missing scanner app into a toast instead of an exception
	 * from startActivityForResult.
	 */
	public void OnClickBtnScan(View button) {
		Intent intent = new Intent(
				"com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");
		if (isCallable(intent)){
			startActivityForResult(intent, 0);
		}
		else{
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * Because the step is chosen by focus, the lookup branch must move focus to editTextquantity
	 * so the next call submits.
	 */
	public void OnClickBtnAccept(View button){
		String lstore;
		// This file name must match the one Preferencias reads.
		SharedPreferences pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		
		// The store is physinstore when phlink is true or unset, else servsto, each defaulting to
		// "1"; with phlink false and no servsto saved, store "1" is used.
		if(pref.getBoolean("phlink", true)){
			lstore=pref.getString("physinstore", "1");
		}else{
			lstore=pref.getString("servsto", "1");			
		}
		
		// Lookup step: on success, scan and search are disabled so the code stays fixed while a
		// count is pending.
		if(editCode1.hasFocus()){			
			if(rutinas_comunicacion.postConsultaInvFis("http://"+pref.getString("server", "server.example:6002"), lstore,editCode1.getText().toString())){
				linearLayout6.setVisibility(View.VISIBLE);
				linearLayout3.setVisibility(View.VISIBLE);
				buttonscan.setEnabled(false);
				buttonsearch.setEnabled(false);	
				// exisfis is parsed as a float before being shown, so a server value of 12
				// displays as 12.0; text that is not a number makes parseFloat throw.
				float unidext=Float.parseFloat(rutinas_comunicacion.regresa_valor("exisfis"));
				textView4.setText(rutinas_comunicacion.descripcion);
				textView5.setText(this.getResources().getText(R.string.fiscount)+" "+unidext);
				textView6.setText(this.getResources().getText(R.string.labelmult)+" "+ rutinas_comunicacion.regresa_valor("mult"));

				
				editTextquantity.setText("");
				editTextquantity.requestFocus();
			}
			else{
				// A failed lookup clears the fields and leaves focus on the code box, so the next
				// Accept again does a lookup.
				Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
				editTextquantity.setText("");
				textView5.setText("");
				textView6.setText("");
				editCode1.setText("");
				editCode1.requestFocus();
			}
		}
		else{
			// Submit step: a blank quantity is refused locally before any request is sent.
			if(editTextquantity.getText().toString().trim().equals("")){
				Toast.makeText(this, R.string.quantityerror, Toast.LENGTH_LONG).show();
			}else{
			if(!rutinas_comunicacion.postAplicaInvFis("http://"+ pref.getString("server", "server.example:6002"),lstore, editCode1.getText().toString(),editTextquantity.getText().toString())){
			
				Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();				
		}
		else{
		 // Success shows the server message and returns to the lookup state, matching
		 // onClickBtnCancel, then hides the keyboard and toggles it with SHOW_FORCED for the next
		 // code.
		 Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
		 linearLayout3.setVisibility(View.INVISIBLE);
		 linearLayout6.setVisibility(View.INVISIBLE);
		 buttonscan.setEnabled(true);
		 buttonsearch.setEnabled(true);
		 editTextquantity.setText("");
		 textView4.setText("");
		 textView5.setText("");
		 textView6.setText("");
		 editCode1.setText("");
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		 imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		 editCode1.requestFocus();
		}
	}
	}
	}//end OnClickaccept
	/**
	 * Abandons the current item without sending anything; INVISIBLE keeps the panels' layout
	 * space.
	 */
	public void onClickBtnCancel(View v){
		linearLayout3.setVisibility(View.INVISIBLE);
		linearLayout6.setVisibility(View.INVISIBLE);
		buttonscan.setEnabled(true);
		buttonsearch.setEnabled(true);
		editCode1.setText("");
		editTextquantity.setText("");
		textView4.setText("");
		textView5.setText("");
		textView6.setText("");
		editCode1.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
	
	}
	/**
	 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY; used for both
	 * the scanner and the calculator.
	 */
	public boolean isCallable(Intent intent) {
		
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	
	}

	/**
	 * VentanaBuscar's display options are static fields, so they are set from phyinvp3 to phyinvp6
	 * before launch; the typed code becomes the query and must be non-empty.
	 */
	public void OnClickBtnSearch(View button){
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		SharedPreferences pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		VentanaBuscar.shorttap=pref.getBoolean("phyinvp3",true);
		VentanaBuscar.showprice=pref.getBoolean("phyinvp4",true);
		VentanaBuscar.showinv=pref.getBoolean("phyinvp5",true);
		VentanaBuscar.showmr=pref.getBoolean("phyinvp6",false);
		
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


	/**
	 * The calculator is optional and checked with isCallable; the method returns false for every
	 * item.
	 */
	@Override
	public boolean onOptionsItemSelected
	(MenuItem item) {
	    	switch (item.getItemId()) {
	    
	    		case R.id.acercaDe:
	    			Intent aboutIntent = new Intent(this, AcercaDe.class);
	    			startActivity(aboutIntent);
	    			break;
 
	    		case R.id.network:
	    			Intent networkIntent = new Intent(this, NetPrefs.class);  
	    			startActivity(networkIntent);  
	    			break;
	    			
	    		case R.id.config:
	    			Intent configIntent = new Intent(this, Preferencias.class);  
	    			startActivity(configIntent);
	    			break;  
	    			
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
	    	MenuInflater inflater = getMenuInflater();  
	        inflater.inflate(R.menu.menuinginvf, menu);  
	       
	        return true;  
	    }
		
//Forzar cierre de aplicacion
		
		@Override
		  public boolean onKeyDown(int keyCode, KeyEvent event)  {
		    boolean res = false;
		    switch(keyCode)  {
		      // Back shows a confirmation; returning true blocks the default close, so only Yes
		      // finishes the activity and clears active2.
		      case KeyEvent.KEYCODE_BACK:
		        new AlertDialog.Builder(this)
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setTitle(R.string.quit)
		        .setMessage(R.string.really_quit)
		        .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			 active2=false;
		    	         finish();
		    			}
		        })
		        .setNegativeButton(R.string.nom, null)
		        .show();
		        res = true;
		        break;		      
		      default:
		        res = super.onKeyDown(keyCode, event);
		        break;}
		    return res;}

}
