/*
 * Lets the user find a customer by a typed, scanned or searched code, fetch its record from the
 * server and open it for editing. A code reaches editText1 from the keyboard, from the scanner app
 * (request 0) or from the VentanaBuscar search screen (request 1), and each path ends in
 * OnClickBtnAccept. That method asks rutinas_comunicacion for the customer and, on success, hands
 * the fields to EditCustomer (request 2). onActivityResult tells these launches apart only by
 * request code. Settings come from the beltavel.apps.tips_preferences file, and static fields on
 * VentanaBuscar, EditCustomer and active6 carry state between screens.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.List;

public class CustInfo extends Activity {

	NumberFormat nf = NumberFormat.getCurrencyInstance();
	Button button5;
	Button button7;
	Button button9;

	EditText editText1;
	Button buttonAccept;
	Button buttonScan;
	String codigo;
	String descrip;
	String preciou;
	String multip;
	String cantid;
	String ittax;
	View linearLayout22;
	/**
	 * Static flag shared across classes: set true each time this screen is created, and set false
	 * only when the user confirms leaving with Back.
	 */
	public static Boolean active6 = true;
	public String contents;
	public String format;

	Intent intentExtra;
	Intent editCustIntent;
	
	Intent customerIntent;
	String codsol;
	
	 @Override
	   public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.custinfo);
	   setTitle(NetPrefs.servertitle);
	   active6 = true;
	   // These two statics on EditCustomer are set before any edit screen is launched from here;
	   // being static, they hold whatever value any code assigned last.
	   EditCustomer.upperc = "custinfp2";
	   EditCustomer.ensendcd = "custinfp3";
	   editText1 = (EditText)findViewById(R.id.editText1);
	   linearLayout22 = findViewById(R.id.linearLayout22);
	   button5 =  (Button)findViewById(R.id.button5);
	   button7 =  (Button)findViewById(R.id.button7);
	   button9 =  (Button)findViewById(R.id.button9);
	   buttonAccept = (Button)findViewById(R.id.button9);
	   buttonScan = (Button)findViewById(R.id.button6);
	   editCustIntent = new Intent(this,EditCustomer.class);
	   
	   /**
	    * enter key listener: accepts the customer unless disabled by preference
	    */
	   View.OnKeyListener okl = new View.OnKeyListener() {
		   
           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {

	   	    // Only the release of a key can be consumed; every key-down, including Enter's,
	   	    // returns false and passes on. The saleroutep16 preference, false by default, decides
	   	    // whether Enter also accepts the customer; when it is true, Enter is still swallowed
	   	    // but does nothing.
	   	    boolean resp=false;
	   			
			   if((event.getAction()==KeyEvent.ACTION_UP)){
				   if(keyCode == KeyEvent.KEYCODE_ENTER){                 	   
					   SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
					   boolean cuboldscana = pref.getBoolean("saleroutep16", false);
					   resp = true;
					  
					   if (!cuboldscana) {
							   
							   OnClickBtnAccept(buttonAccept);
						   
					   }
					   
				   }
				   
			   }

			return resp;
			   
		   }
		};
	   
	   //Enable or disable button5 by preference
	   SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
	   // custinfp1 defaults to true, so button5 stays enabled until that preference is turned off.
	   boolean cuboldscana = pref.getBoolean("custinfp1", true);
	   if(cuboldscana){
		   button5.setEnabled(true);
	   }else{
		   button5.setEnabled(false);
	   };   
	   
	   editText1.setOnKeyListener(okl);
	 }
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode,
	   Intent intent) {
		 if (requestCode == 0) {
			 if (resultCode == RESULT_OK) {
				 // Request 0 is the scanner: its SCAN_RESULT text becomes the code and is accepted
				 // at once, which only takes effect if the code field still has focus.
				 contents = intent.getStringExtra("SCAN_RESULT");
				 format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				 editText1.setText(contents);
				 OnClickBtnAccept(buttonAccept);				 
			 } else if (resultCode == RESULT_CANCELED) {
				 Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
		         // Hiding the keyboard and then toggling it with SHOW_FORCED leaves it open, so
		         // the user can type the code instead.
		         InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		         imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			 }
		 }
		 if (requestCode == 1) {
			 if (resultCode == RESULT_OK) {
				 // Request 1 is the search screen: it returns the chosen customer's codigo, or,
				 // with RESULT_FIRST_USER, a mensaje text that is shown as it comes.
				 editText1.setText(intent.getStringExtra("codigo"));
				 OnClickBtnAccept(buttonAccept);
			 } else if (resultCode == RESULT_FIRST_USER) {
				 Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
			 }
		 }    
		//Process edited cust info
		 if (requestCode == 2) {
			 // The editing is over whatever its result, so the panel comes back in every branch.
			 linearLayout22.setVisibility(View.VISIBLE);
			 if (resultCode == RESULT_OK) {
				 // After a successful edit the code field is cleared for the next customer; an
				 // empty cliente name in the returned data is reported as an error.
				 editText1.setText("");
				 if (!intent.getStringExtra("cliente").equals("")){
					 linearLayout22.setVisibility(View.VISIBLE);
				 }else{
					 Toast.makeText(this,R.string.customererrorm, Toast.LENGTH_LONG).show();
				 }
			 }else {
				 Toast.makeText(this,R.string.customererrorm, Toast.LENGTH_LONG).show();
			 }
		 }
	 }
		
		
	 /**
	  * read barcode with the scanner app
	  * */
	  public void OnClickBtnScan(View button){
		// The intent is tied to the scanner app's package, and isCallable checks that something
		// can handle it first, because starting an intent that resolves to nothing would throw.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.setPackage("com.google.zxing.client.android");
		if (isCallable(intent)) {
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
		}
	  }

	  /**
	   * clean this customer for other.
	   * */
	  public void OnClicBtnCancelCst(View button){
		
         // Same hide-then-force-show sequence as elsewhere, so the keyboard is open for a new code
         // once the field is cleared.
         InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		editText1.setText("");
		  
	  }
	  
	  /**launch search window
	   * */
	  public void OnClickBtnSearch(View button){	  
		  SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		  // These VentanaBuscar statics are set before the empty-text check below, so they change
		  // even when no search is started.
		  VentanaBuscar.shorttap=true;
		  VentanaBuscar.showprice=pref.getBoolean("prauditp9",true);
		  VentanaBuscar.showinv=pref.getBoolean("prauditp10",true);
		  VentanaBuscar.showmr=pref.getBoolean("saleroutep17",false);
		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		  Intent i = new Intent(this,VentanaBuscar.class); 
		  i.putExtra("host","http://"+pref.getString("server","tips-server.example:6002"));
		  i.putExtra("tipo","CLIENTES");
		  i.putExtra("consulta",editText1.getText().toString());
		  // An empty query is refused here; OnClickBtnallc is the path that sends an empty
		  // consulta.
		  if(!editText1.getText().toString().equals("")){
			  startActivityForResult(i, 1);  
		  }else{
			  Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show(); 
		  }
           
	  }
	  /**accept customer
	   * */
	  public void OnClickBtnAccept(View button){
		  
		  // Nothing happens unless the code field has focus, so calls from the Enter listener, the
		  // scanner result and the search result only act while that field is focused.
		  if (editText1.hasFocus()){
			  
				SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
				// postgetInfoCte sends the typed code to the server and returns true when the
				// customer is found. Its fields are then read one by one through regresa_valor
				// under the server's key names and put under this screen's extra names; for
				// example, num_ext becomes noext and codigopostal becomes codigop.
				if(rutinas_comunicacion.postgetInfoCte("http://"+pref.getString("server","tips-server.example:6002"),editText1.getText().toString())){
					// The panel stays hidden while the customer is being edited.
					linearLayout22.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText1.getWindowToken(),0);
					customerIntent = new Intent(this,EditCustomer.class);
					customerIntent.putExtra("cliente", rutinas_comunicacion.regresa_valor("nombre"));
					customerIntent.putExtra("direccion", rutinas_comunicacion.regresa_valor("direccion"));
					customerIntent.putExtra("noext", rutinas_comunicacion.regresa_valor("num_ext"));
					customerIntent.putExtra("noint", rutinas_comunicacion.regresa_valor("num_int"));
					customerIntent.putExtra("colonia", rutinas_comunicacion.regresa_valor("colonia"));
					customerIntent.putExtra("ciudad", rutinas_comunicacion.regresa_valor("ciudad"));
					customerIntent.putExtra("estado",rutinas_comunicacion.regresa_valor("estado") );
					customerIntent.putExtra("codigop", rutinas_comunicacion.regresa_valor("codigopostal"));
					customerIntent.putExtra("telefono", rutinas_comunicacion.regresa_valor("telefono"));
					customerIntent.putExtra("rfc", rutinas_comunicacion.regresa_valor("rfc"));
					customerIntent.putExtra("curp", rutinas_comunicacion.regresa_valor("curp"));
					customerIntent.putExtra("email", rutinas_comunicacion.regresa_valor("email"));
					customerIntent.putExtra("contacto1", rutinas_comunicacion.regresa_valor("contacto1"));
					// clienteno carries the code exactly as typed, while OnClickBtnNewc sends -1
					// in this extra.
					customerIntent.putExtra("clienteno", editText1.getText().toString());
		    		startActivityForResult(customerIntent, 2);						
        		      
				}else{
					// On a failed lookup the panel is shown, focus returns to the code field and
					// the keyboard is reopened, so the user can correct the code.
					Toast.makeText(this, R.string.customernotf, Toast.LENGTH_LONG).show();
					linearLayout22.setVisibility(View.VISIBLE);
					editText1.requestFocus();
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
				}		  		  
		  }
	  }
	  
	  /**Add new customer
	   * */
	  public void OnClickBtnNewc(View button){
		// Opens EditCustomer with every field blank and clienteno set to -1, under request code 4.
		customerIntent = new Intent(this,EditCustomer.class);
		customerIntent.putExtra("cliente", "");
		customerIntent.putExtra("direccion", "");
		customerIntent.putExtra("noext", "");
		customerIntent.putExtra("noint", "");
		customerIntent.putExtra("colonia", "");
		customerIntent.putExtra("ciudad", "");
		customerIntent.putExtra("estado","");
		customerIntent.putExtra("codigop", "");
		customerIntent.putExtra("telefono", "");
		customerIntent.putExtra("rfc", "");
		customerIntent.putExtra("curp", "");
		customerIntent.putExtra("email", "");
		customerIntent.putExtra("clienteno", "-1");
   		startActivityForResult(customerIntent, 4);
	}
	  /**launch search window for all customers
	   * */
	public void OnClickBtnallc(View button){
		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences", MODE_PRIVATE);
		VentanaBuscar.shorttap=true;
		VentanaBuscar.showprice=pref.getBoolean("prauditp9",true);
		VentanaBuscar.showinv=pref.getBoolean("prauditp10",true);
		VentanaBuscar.showmr=pref.getBoolean("saleroutep17",false);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
		Intent i = new Intent(this,VentanaBuscar.class);
		i.putExtra("host","http://"+pref.getString("server","tips-server.example:6002"));
		i.putExtra("tipo","CLIENTES");
		// Same as OnClickBtnSearch, except that consulta is empty and no length check is made, so
		// the search screen always opens with no filter.
		i.putExtra("consulta","");
		startActivityForResult(i, 1);  
 	
	}	 
	  /**
	   * Check if some app can handle the intent
	   * */
	  public boolean isCallable(Intent intent) {
		    // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit launches in
		    // the default category, so true means a plain startActivity call can resolve this
		    // intent.
		    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
		      PackageManager.MATCH_DEFAULT_ONLY);
		    return list.size() > 0;
	  }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Handle item selection
	    switch (item.getItemId()) {
	        case R.id.acercaDe:
	        	Intent aboutIntent = new Intent(this,AcercaDe.class);
	             startActivity(aboutIntent);
	            break;
	        case R.id.network:
	        	Intent networkIntent = new Intent(this,NetPrefs.class);
	             startActivity(networkIntent);
	            break;
	        case R.id.config:
	        	Intent configIntent = new Intent(this,Preferencias.class);
	        	startActivity(configIntent);
	            break;
	        case R.id.calculator:
	        	 // The calculator is another app reached only by action name; when nothing handles
	        	 // it, a calcna toast is shown instead of launching.
	        	 Intent calcIntent = new Intent("org.openintents.action.CALCULATOR");
	        	 if (isCallable(calcIntent)) {
	        			startActivity(calcIntent);
	        	  } else {
	        			Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
	        	   }
	        	 break;         
	        default:
	            break;
	    }
		// False is returned for every item, including those handled above.
		return false;
    }
    /**
     * Create option menu
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            super.onCreateOptionsMenu(menu);
            MenuInflater inflater = getMenuInflater();
            // This screen uses the menuvtaruta menu; only items with the acercaDe, network, config
            // and calculator ids reach the cases above.
            inflater.inflate(R.menu.menuvtaruta, menu);
            return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
     boolean resp;
     // Back does not close the screen directly. Returning true consumes the key, and only the
     // dialog's yes button clears active6 and finishes. The no button has no listener, so it just
     // dismisses the dialog.
     if (keyCode == KeyEvent.KEYCODE_BACK) {
          new AlertDialog.Builder(this)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setTitle(R.string.quit)
          .setMessage(R.string.really_quit)
          .setPositiveButton(R.string.yesm, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
        	    //Stop the activity
	             active6 = false;
                 CustInfo.this.finish();    
               }

          })
          .setNegativeButton(R.string.nom, null)
          .show();
          resp = true;
     } else {         
          resp = super.onKeyDown(keyCode, event);
     }
     return resp;
    }  

}
