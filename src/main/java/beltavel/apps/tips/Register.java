/*
 * Registers an identifier with the server. The typed text is posted through
 * rutinas_comunicacion.postRegistrar to the configured server address, and the mensaje it leaves
 * behind is shown as a toast. Pressing Enter in the field does the same as the send button.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Register extends Activity {
	EditText editText1;
	Button button2;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
    	editText1= (EditText)findViewById(R.id.editText1);
    	View.OnKeyListener okl=new View.OnKeyListener() {
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
    			boolean status = false;
    		    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) { 
    		        // button2 is never assigned in this class, so null is passed here;
    		        // OnClickBtnSend does not read its argument.
    		        OnClickBtnSend(button2);
    		        status= true;
    		    } 
    		  return status;
    		}

    	};
    	editText1.setOnKeyListener(okl);
    }
    
    public void OnClickBtnSend(View button){
    	// Blank input makes no request and shows an error instead.
    	if(!editText1.getText().toString().equals("")){
    		SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
    		rutinas_comunicacion.postRegistrar("http://"+pref.getString("server", "server.example:6002"),editText1.getText().toString());
    		Toast.makeText(this, rutinas_comunicacion.mensaje, Toast.LENGTH_LONG).show();
    	}else{
    		Toast.makeText(this, R.string.iderror, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Cancel only clears the field; nothing is sent.
     */
    public void OnClickBtnCancel(View button){
    	editText1.setText("");
    }
}
