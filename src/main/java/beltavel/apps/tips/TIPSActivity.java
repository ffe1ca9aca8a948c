/*
 * Serves as the start screen that sets up the device identifier used by the server helpers. On the
 * first run it saves the platform's ANDROID_ID under "phoneid", or a random fallback if that ID is
 * unavailable. Later runs read the saved value back. The identifier is then handed to
 * rutinas_comunicacion.id and shown on screen. Every creation of this screen also clears the
 * static active flags of the other screens.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Random;

public class TIPSActivity extends Activity {
	SharedPreferences pref;
	SharedPreferences.Editor prefed;
	String androidID;
	TextView textView4;
	Random phoner;
	
	public void onCreate(final Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.main);
		pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
		NetPrefs.servertitle=getResources().getText(R.string.servert)+pref.getString("server", "server.example:6002");
		// An empty stored "phoneid" marks the first run, so the identifier stays the same across
		// launches once it is saved.
		if(pref.getString("phoneid", "").length()==0){
		    androidID = Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
		    if(androidID==null || androidID.length()==0){
		    	phoner=new Random();
		    	Calendar c = Calendar.getInstance();
		    	// The fallback joins a random int and the current second as text, so nextInt()
		    	// returning -123 at second 45 gives "-12345".
		    	androidID=phoner.nextInt()+""+c.get(Calendar.SECOND);
		    }
		    prefed=pref.edit();
		    prefed.putString("phoneid", androidID);
		    // commit writes synchronously, so the identifier is stored before the screen goes on.
		    prefed.commit();
		}else{
			androidID=pref.getString("phoneid","");
		}
		textView4=(TextView)findViewById(R.id.textView4);
		// Putting the identifier in this static field lets later requests from other screens use
		// it.
		rutinas_comunicacion.id=androidID;
		textView4.setText(androidID);
		// These static flags of the other screens are all set to false each time this screen is
		// created.
		Iteminfo.active1=false;
		Physicalinventry.active2=false;
		Priceaudit.active3=false;
		Mreception.active4=false;
		Vtaruta.active5=false;
		CustInfo.active6=false;
	}

	public void lanzarContinua(View button) {
		Intent i = new Intent(this, Continua.class);
		startActivity(i);
	}

	public void dBase(View button) {
		Intent i = new Intent(this, DataBaseActivity.class);
		startActivity(i);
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
	    case R.id.register:
	    	i = new Intent(this, Register.class);
		    startActivity(i);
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
