/*
 * Shows the main menu screen and turns each button press or menu choice into the launch of another
 * screen. Each OnClickBtn handler builds an explicit Intent for one activity and starts it without
 * waiting for a result, so this screen keeps no state of its own. The options menu comes from the
 * menuaplic resource, and choosing its about or network entry opens the matching screen.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class Continua extends Activity {

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continua);
      }
    
    /**
     * Each handler has the public void (View) form Android needs for a click handler named by a
     * layout's onClick attribute; the pressed view itself is not used.
     */
    public void OnClickBtnItemi(View button){
    	Intent intent = new Intent(this,Iteminfo.class);
  		startActivity(intent);  
    	
    }
    public void OnClickBtnCusti(View button){
    	Intent intent = new Intent(this,CustInfo.class);
  		startActivity(intent);  
    	
    }
    public void OnClickBtnPie(View button){
    	Intent intent = new Intent(this,Physicalinventry.class);
  		startActivity(intent);  
    	
    }
    public void OnClickBtnPriceaudit(View button){
    	Intent intent = new Intent(this,Priceaudit.class);
  		startActivity(intent);  
    	
    }
    public void OnClickBtnReception(View button){
    	Intent intent = new Intent(this,Mreception.class);
  		startActivity(intent);  
    	
    }
    public void OnClickBtnSalesroute(View button){
    	Intent intent = new Intent(this,Vtaruta.class);
  		startActivity(intent);  
    	
    }
    /*Manejar menu de opciones */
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
	        default:
	            break;
	    }
		// False is returned whichever item was picked, including the two handled above.
		return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            super.onCreateOptionsMenu(menu);
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menuaplic, menu);
            return true;
    }
}
