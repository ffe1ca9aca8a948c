/*
 * Runs a two-step merchandise entry screen that sends its result back to whichever activity
 * started it. First, a code typed in the code field, or returned by a barcode scanner (request 0)
 * or by VentanaBuscar (request 1), is checked with rutinas_comunicacion.postConsultaInvFis against
 * the configured server and store. A match shows the description and multiplier, opens the
 * quantity panel and moves focus to the quantity field. A second accept, made while the code field
 * no longer has focus, returns code, quantity, multiplier and description and closes the screen.
 * OnClickBtnAccept picks between these two steps by focus, so focus is the state that ties the
 * steps together.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class Recepnewitem extends Activity {
	EditText editText1;
	EditText editText2;
	TextView textView4;
	TextView textView5;
	/**
	 * Hold the last scanner result; only contents is copied into the code field.
	 */
	public String format;
    public String contents;
    Button buttonaccept;
    View linearLayout2;
	
	
    @Override
	    public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		    setContentView(R.layout.recepnewitem);
		    
	    	editText1= (EditText)findViewById(R.id.editText1);
	    	editText2= (EditText)findViewById(R.id.edCantItem);
	    	textView4= (TextView)findViewById(R.id.textView4);
	    	textView5= (TextView)findViewById(R.id.textView5);
	    	linearLayout2=findViewById(R.id.linearLayout2);
	    	buttonaccept=(Button)findViewById(R.id.button2);
	    	
	    	
	    	// Releasing Enter in the code field runs accept, which performs the lookup while this
	    	// field has focus. The key is consumed only in that case, so other keys and the Enter
	    	// press-down still reach the field normally.
	    	editText1.setOnKeyListener(new View.OnKeyListener() {
	    		public boolean onKey(View v, int keyCode, KeyEvent event) {
	    			    boolean status = false;
	    			    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { 
	    			        OnClickBtnAccept(buttonaccept);
	    			        status= true;
	    			    } 
	    			  return status;
	    		}

	    	});
	    	
	    	// Enter in the quantity field runs accept while the code field lacks focus, so it
	    	// takes the return branch and closes the screen.
	    	editText2.setOnKeyListener(new View.OnKeyListener() {
	    		public boolean onKey(View v, int keyCode, KeyEvent event) {
	    			    boolean status = false;
	    			    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { 
	    			        OnClickBtnAccept(buttonaccept);
	    			        status = true;
	    			    } 
	    			  return status;
	    		}

	    	});
    	
    }
    
    /**
     * Request 0 comes from the scanner and request 1 from the search window. Both put a code into
     * the code field and then call accept, so the lookup follows without a second key press as
     * long as the code field still has focus. Request 2, from the calculator menu, is not handled
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                contents = intent.getStringExtra("SCAN_RESULT");
                format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                editText1.setText(contents);
                OnClickBtnAccept(buttonaccept);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else if (resultCode == RESULT_CANCELED) {
                // A canceled scan leaves the fields unchanged and only shows an error toast.
                Toast.makeText(this, R.string.scanerror, Toast.LENGTH_LONG).show();
            }
        }
        
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result=intent.getStringExtra("codigo");
                editText1.setText(result);
                OnClickBtnAccept(buttonaccept);
            }else if (resultCode == RESULT_FIRST_USER){
            	Toast.makeText(this, intent.getStringExtra("mensaje"), Toast.LENGTH_LONG).show();
            }
            // This runs for every result of request 1, canceled ones included, so the keyboard
            // comes back after the search window closes.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        
    }
    
    public void OnClickBtnScan(View button){
    	Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.setPackage("com.google.zxing.client.android");
        if(isCallable(intent)){
		    startActivityForResult(intent, 0);
        }else{
            Toast.makeText(this, R.string.scanna, Toast.LENGTH_LONG).show();
        }
    }
    

    
    /**
     * With MATCH_DEFAULT_ONLY, only activities that accept implicit intents are counted. An empty
     * list means no installed app can answer, and the callers then show a toast instead of
     * starting anything.
     */
    public boolean isCallable(Intent intent) {
	    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
    }
    
    /**
     * The step is chosen by focus, not by which control called it. If the code field has focus,
     * the code is looked up; otherwise the screen returns its data to the caller. The return step
     * reads descripcion and mult as they were left by the last lookup, so it depends on a
     * successful lookup having come first.
     */
    public void OnClickBtnAccept(View button){
    	SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
    	if(editText1.hasFocus()==true){
    		// The server defaults to server.example:6002 and the store to "1" when the preferences
    		// hold no value.
    		Boolean results=rutinas_comunicacion.postConsultaInvFis("http://"+pref.getString("server", "server.example:6002"),pref.getString("store", "1"), editText1.getText().toString());
    	    if(results){
    	    	textView4.setText(rutinas_comunicacion.descripcion);
	    		// The multiplier string is parsed as a float before display, so a value of "12"
	    		// appears as 12.0 after the label.
	    		textView5.setText(getString(R.string.labelmult)+" "+Float.parseFloat(rutinas_comunicacion.regresa_valor("mult")));
	    		linearLayout2.setVisibility(View.VISIBLE);
	    		editText2.setText("");
	    		editText2.requestFocus();
    	    }else{
    	    	// After a failed lookup every field is cleared and focus returns to the code
    	    	// field, so the next attempt starts from the first step.
    	    	Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
    	    	textView4.setText("");
    	    	textView5.setText("");
    	    	editText2.setText("");
    	    	editText1.setText("");
    	    	editText1.requestFocus();
    	    }
    	}else{
    		Intent data = new Intent();
        	data.putExtra("codigo",editText1.getText().toString());
        	data.putExtra("cantidad",editText2.getText().toString());
        	data.putExtra("mult",rutinas_comunicacion.regresa_valor("mult"));
        	data.putExtra("descripcion",rutinas_comunicacion.descripcion);
    	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	    // The keyboard is hidden before finishing so it does not stay open over the calling
    	    // screen.
    	    imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
        	setResult(RESULT_OK, data);
        	finish();
    	}
    }
    
    /**
     * Resets the screen to its first step. It hides the keyboard and then forces it open again,
     * clears all four fields, hides the quantity panel and puts focus back on the code field.
     */
    public void onClickBtnCancel1(View v){
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    	editText1.setText("");
    	editText2.setText("");
    	textView4.setText("");
    	textView5.setText("");
    	linearLayout2.setVisibility(View.INVISIBLE);
    	editText1.requestFocus();
    	
    }
    
    public void OnClickBtnSearchrec1(View button){
    	SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
    	// VentanaBuscar reads these static flags in its onCreate and in its tap handlers, so they
    	// must be set before it is started.
    	VentanaBuscar.shorttap=pref.getBoolean("merchrecp3", true);
    	VentanaBuscar.showprice=pref.getBoolean("merchrecp4", true);
    	VentanaBuscar.showinv=pref.getBoolean("merchrecp5",true);
    	VentanaBuscar.showmr=pref.getBoolean("merchrecp6",false);
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
    	
    	// An empty code sends no search; the user gets an error and the keyboard is shown again.
    	if(editText1.length()>0){
    		Intent i = new Intent(this, VentanaBuscar.class);
    		i.putExtra("host", "http://"+pref.getString("server", "server.example:6002"));
    		i.putExtra("consulta", editText1.getText().toString());
    		startActivityForResult(i,1);
    	}else{
    		Toast.makeText(this, R.string.errorcodelen, Toast.LENGTH_LONG).show();
    		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    	}
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    Intent i;
	    switch (item.getItemId()) {
	    case R.id.acercaDe:
		    i = new Intent(this, AcercaDe.class);
		    startActivity(i);
		    break;
	    case R.id.network:
		    i = new Intent(this, NetPrefs.class);
		    startActivity(i);
		    break;
	    case R.id.calculator:
	    	i = new Intent("org.openintents.action.CALCULATOR");
	    	
	        if(isCallable(i)){
			    // The calculator is started with request code 2, which onActivityResult ignores,
			    // so any value it returns is discarded.
			    startActivityForResult(i, 2);
	        }else{
	            Toast.makeText(this, R.string.calcna, Toast.LENGTH_LONG).show();
	        }
	        break;
	    default:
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
