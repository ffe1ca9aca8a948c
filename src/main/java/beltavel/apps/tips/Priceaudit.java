/*
 * Runs the price audit screen. A product code is typed, scanned or found through VentanaBuscar,
 * and Accept looks it up on the server. It shows the description and whichever of five prices the
 * price1 to price5 preferences enable, disables scan and search, and reveals the action panel.
 * From there the prices can be edited and sent back one request each, a label record can be posted
 * for the code, or Cancel restores the entry state. The static active3 flag tells Preferencias
 * whether to include this screen's settings, and the back-key dialog clears it.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

	public class Priceaudit extends Activity {
		
		/**
		 * editText2 to editText6 hold prices 1 to 5 in that order, matching rows TR1 to TR5 and
		 * the order OnClickBtnChangeprice reads them.
		 */
		EditText	editCode1,editText2,editText3,editText4,editText5,editText6;
		TextView	textView7;
		Button button1,button2,buttonscan,buttonaccept,buttonsearch;
		
		InputMethodManager imm;
		/**
		 * Assigned by OnClickBtnAccept and OnClickBtnSearch; OnClickBtnChangeprice and
		 * OnClickBtnlabelrecord read it as they left it.
		 */
		SharedPreferences pref;
		TableRow TR1,TR2,TR3,TR4,TR5;
		View linearLayout10;
		
		public String contents,format;
		/**
		 * Set true on each onCreate and false only when quitting is confirmed; read by
		 * Preferencias.
		 */
		public static Boolean active3=true;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.priceaudit);
			setTitle(NetPrefs.servertitle);
			active3=true;
			editCode1=(EditText) findViewById(R.id.editCode1);
			editText2=(EditText) findViewById(R.id.editText2);
			editText3=(EditText) findViewById(R.id.editText3);
			editText4=(EditText) findViewById(R.id.editText4);
			editText5=(EditText) findViewById(R.id.editText5);
			editText6=(EditText) findViewById(R.id.editText6);
			textView7=(TextView) findViewById(R.id.textView7);
			TR1 =(TableRow) findViewById(R.id.tableRow1);
			TR2=(TableRow) findViewById(R.id.tableRow2);
			TR3=(TableRow) findViewById(R.id.tableRow3);
			TR4=(TableRow) findViewById(R.id.tableRow4);
			TR5=(TableRow) findViewById(R.id.tableRow5);
			linearLayout10=findViewById(R.id.linearLayout10);
			button1=(Button) findViewById(R.id.button1);
			button2=(Button) findViewById(R.id.button2);
			buttonscan=(Button) findViewById(R.id.buttonscan);
			buttonsearch=(Button) findViewById(R.id.buttonsearch);
			buttonaccept=(Button) findViewById(R.id.buttonaccept);
			
			OnKeyListener okl= new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Key-up only, so one Enter press runs Accept once; only editCode1 gets this
					// listener, so Enter in the price boxes is not caught here.
					if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_ENTER){
						OnClickBtnAccept(buttonaccept);
											 return true;
											}
											 else{
												 return false;
											}
										}
									};
					editCode1.setOnKeyListener(okl);
		}

		
	/**
	 * Request 0 is the scanner and request 1 is VentanaBuscar; a success fills editCode1 and
	 * immediately runs Accept.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					
					contents = intent.getStringExtra("SCAN_RESULT");
					format = intent.getStringExtra("SCAN_RESULT_FORMAT");										
					this.editCode1.setText(contents);
					this.imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
					this.imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
					this.OnClickBtnAccept(buttonaccept);
					
					} else if (resultCode == RESULT_CANCELED) {
					// A cancelled scan shows an error and forces the keyboard open for manual
					// entry.
					Toast.makeText(this, R.string.scanerror,
				Toast.LENGTH_LONG).show();	
				this.imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
				this.imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
				}}
			
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					editCode1.setText(intent.getStringExtra("codigo"));
					this.OnClickBtnAccept(buttonaccept);
					} else if (resultCode == RESULT_FIRST_USER){
						Toast.makeText(this, intent.getStringExtra("mensaje"), 
								Toast.LENGTH_LONG).show();
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
						}}
			}
		
	public void OnClickBtnScan(View button) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");			
		// Checking isCallable first turns a missing scanner app into a toast instead of an
		// exception.
		if (isCallable(intent)){
			startActivityForResult(intent, 0);
		}
		else{
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();

		}
	}
	
	/**
	 * Search options are static fields on VentanaBuscar, set from prauditp8 to prauditp11 before
	 * launch; an empty code is refused with a toast and the keyboard is reopened.
	 */
	public void OnClickBtnSearch(View button){
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
		pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		VentanaBuscar.shorttap=pref.getBoolean("prauditp8",true);
		VentanaBuscar.showprice=pref.getBoolean("prauditp9",true);
		VentanaBuscar.showinv=pref.getBoolean("prauditp10",true);
		VentanaBuscar.showmr=pref.getBoolean("prauditp11",false);
		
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
		 * Acts only while editCode1 has focus; with focus elsewhere, such as a price box after a
		 * lookup, the method does nothing.
		 */
		public void OnClickBtnAccept (View button) {

			pref = this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
			String url="http://"+pref.getString("server", "server.example:6002");
			
			if(editCode1.hasFocus()){
				if(rutinas_comunicacion.postInfoArt(url,"-1", editCode1.getText().toString())){
					
						textView7.setText(rutinas_comunicacion.descripcion);
						//Show only the prices enabled in the preferences
						if(pref.getBoolean("price1",true)){
							editText2.setText(rutinas_comunicacion.regresa_valor("precio1"));
							TR1.setVisibility(View.VISIBLE);
							}
						if(pref.getBoolean("price2",true)){
							editText3.setText(rutinas_comunicacion.regresa_valor("precio2"));
							TR2.setVisibility(View.VISIBLE);
							}
						if(pref.getBoolean("price3",true)){
							editText4.setText(rutinas_comunicacion.regresa_valor("precio3"));
							TR3.setVisibility(View.VISIBLE);
							}
						if(pref.getBoolean("price4",true)){
							editText5.setText(rutinas_comunicacion.regresa_valor("precio4"));
							TR4.setVisibility(View.VISIBLE);
							}
						if(pref.getBoolean("price5",true)){
							editText6.setText(rutinas_comunicacion.regresa_valor("precio5"));
							TR5.setVisibility(View.VISIBLE);
							}
												
						// Scan and search stay disabled until Cancel, keeping the looked-up code
						// fixed while prices are edited and sent.
						buttonscan.setEnabled(false);
						buttonsearch.setEnabled(false);
						linearLayout10.setVisibility(View.VISIBLE);
						// Moves focus to the next field down, so the first price can be typed right
						// away.
						editCode1.focusSearch(View.FOCUS_DOWN).requestFocus();
					}					
					else{
						// On failure the server message is shown and the code cleared, ready for
						// another lookup.
						Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
						editCode1.requestFocus();
						editCode1.setText("");
					}
				}
			}
		
		/**
		 * Rows and panel become INVISIBLE, keeping their layout space; the price boxes keep their
		 * text. The keyboard is hidden and then toggled with SHOW_FORCED.
		 */
		public void onClickBtnCancel(View button){
			
			buttonscan.setEnabled(true);
			buttonsearch.setEnabled(true);
					
			editCode1.setText("");
			editCode1.requestFocus();
			TR1.setVisibility(View.INVISIBLE);
			TR2.setVisibility(View.INVISIBLE);
			TR3.setVisibility(View.INVISIBLE);
			TR4.setVisibility(View.INVISIBLE);
			TR5.setVisibility(View.INVISIBLE);
			linearLayout10.setVisibility(View.INVISIBLE);
			textView7.setText("");
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editCode1.getWindowToken(), 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}
		
		/**
		 * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY; used for
		 * the scanner and the calculator.
		 */
		public boolean isCallable(Intent intent) {
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			return list.size() > 0;
			}
		
		
		/**
		 * Sends each enabled price in its own request with its number 1 to 5 and stops at the
		 * first failure. x reaches 6 only if no enabled price failed. If price 3 fails, the loop
		 * breaks with x=3 and shows the error, though prices 1 and 2 were already sent. If all
		 * five are disabled, no request is made and x still reaches 6, giving the success toast.
		 */
		public void OnClickBtnChangeprice(View button){
		int x=1;
		String[] prec={editText2.getText().toString(),editText3.getText().toString(),editText4.getText().toString(),
					   editText5.getText().toString(),editText6.getText().toString()};
		while(x<=5){
			// prec is zero-based while x counts from 1, hence prec[x-1]; a disabled price is
			// skipped but still advances x.
			if(pref.getBoolean("price"+x,true)){//Solo envia los precios que esten activados
				if(!rutinas_comunicacion.postAplicaCambioPrecio("http://"+pref.getString("server",
			    "server.example:6002"), editCode1.getText().toString(),prec[x-1], String.valueOf(x))){
					break;
				}}
			x++;
		}
		if (x>=6){
			Toast.makeText(this,getString(R.string.changepsuccess), Toast.LENGTH_LONG).show();}
		else{
		Toast.makeText(this,R.string.errorchangep,Toast.LENGTH_LONG).show();
		}}
		/**
		 * Posts a label record for the current code with "1" as the last argument and reports the
		 * boolean outcome in a toast.
		 */
		public void OnClickBtnlabelrecord(View button){
		if(rutinas_comunicacion.postRegistroEtiqueta("http://"+pref.getString("server",
	    "server.example:6002"),editCode1.getText().toString(),"1")){
			Toast.makeText(this,getString(R.string.labelrecorddone), Toast.LENGTH_LONG).show();
		}
		else{

			Toast.makeText(this, R.string.errorlabelrec, Toast.LENGTH_LONG).show();
		}
		}
		/**
		 * The calculator is optional and checked with isCallable; the method returns false for
		 * every item.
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
		        inflater.inflate(R.menu.menuauditp, menu);  
		        
		        return true;  
		    }
			
	//Forzar cierre de aplicacion
			
			@Override
			  public boolean onKeyDown(int keyCode, KeyEvent event)  {
			    boolean res = false;
			    switch(keyCode)  {
			      // Back shows a confirmation; returning true blocks the default close, so only
			      // Yes finishes the activity and clears active3.
			      case KeyEvent.KEYCODE_BACK:
			        new AlertDialog.Builder(this)
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setTitle(R.string.quit)
			        .setMessage(R.string.really_quit)
			        .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(DialogInterface dialog, int which) {
			    			 active3=false;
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
