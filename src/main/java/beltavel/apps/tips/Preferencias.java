/*
 * Shows the settings screen only when the server, asked through postgetPermParam with "1", allows
 * it; otherwise the activity finishes at once. When allowed, it stacks one preference XML per
 * screen whose static active flag is true, so a screen quit through its back-key dialog, such as
 * Physicalinventry clearing active2, contributes no settings.
 */
package beltavel.apps.tips;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferencias extends PreferenceActivity {
	SharedPreferences pref;
	
	Boolean enableprefs= false;

	@Override       
    protected void onCreate(Bundle savedInstanceState) {                
        super.onCreate(savedInstanceState);
         
      	pref= this.getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);
      	enableprefs=rutinas_comunicacion.postgetPermParam("http://"+pref.getString("server", 
      														 "server.example:6002"),"1");      	
      	if(enableprefs){
    	if(Iteminfo.active1){
        addPreferencesFromResource(R.xml.settingsii);}
        if(Physicalinventry.active2){
        addPreferencesFromResource(R.xml.settingspi);}
        if(Priceaudit.active3){
        addPreferencesFromResource(R.xml.settingspa);}
        if(Mreception.active4){
        addPreferencesFromResource(R.xml.settingsmr);}
        if(Vtaruta.active5){
        addPreferencesFromResource(R.xml.settingssr);}
        if(CustInfo.active6){
        addPreferencesFromResource(R.xml.settingsci);}
      	}
        else{
        	finish();
        }}

	
}
