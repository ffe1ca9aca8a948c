/*
 * Runs a search window started with a "host" and a "consulta" extra, plus an optional "tipo" for
 * suppliers or customers. It builds an SQL LIKE query, sends it through
 * rutinas_comunicacion.postConsulta and lists the "Registro" elements from the XML reply. A tap
 * returns the chosen code as "codigo". For items, a long tap, or a tap when short taps are off,
 * replaces the list with alternate codes from postCodAlt. Picking one of those returns that
 * alternate code instead. The caller must set the static flags before starting this activity.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VentanaBuscar extends Activity {
	ListView listView1;
	ListAdapter adapter1;
	ListAdapter adapter2;
	ListAdapter adapter3;
	View linearLayout1;
	View linearLayout2;
	TextView textView3;
	TextView textView7;
	Double uprice;
	Double eprice;
	Double rmult;
	Integer almacen;
	/**
	 * statusl2 is true while the alternate-code list is showing. It decides whether the next tap
	 * returns a result or opens that list.
	 */
	Boolean statusl2=false;
	String host="";
	String tipo="0";
	/**
	 * These static flags are read in onCreate and in the listeners, so they must be assigned
	 * before this activity starts.
	 */
	static Boolean shorttap;
	static Boolean showprice;
	static Boolean showinv;
	static Boolean showmr;
	List<HashMap<String,String>> presList;
	ArrayList<HashMap<String, String>> mylist;
	/**
	 * presList is created once here and shared with adapter1. longtapresp refills it in place.
	 */
	public VentanaBuscar(){
		uprice=0.0;
		eprice=0.0;
		rmult=0.0;
		presList=new ArrayList<HashMap<String,String>>();
		mylist = new ArrayList<HashMap<String, String>>();
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.ventanabusqueda);
	    String consulta="";
	    listView1= (ListView)findViewById(R.id.listView1);
	    textView3=(TextView)findViewById(R.id.textView3);
	    textView7=(TextView)findViewById(R.id.textView7);
	    linearLayout1=findViewById(R.id.linearLayout1);
	    linearLayout2=findViewById(R.id.linearLayout2);
	    
	    Bundle extras = getIntent().getExtras(); 
	    if (extras != null){
	    	host=extras.getString("host");
			SharedPreferences pref = getSharedPreferences("beltavel.apps.tips_preferences",MODE_PRIVATE);	    
			// When inventory is shown, the store comes from "srstore" if "rslink" is on and from
			// "servsto" otherwise. -1 turns off the inventory join.
			if(showinv){
		    	if(pref.getBoolean("rslink", true)==true){
		    		almacen=Integer.parseInt(pref.getString("srstore","1"));
		    	}else{
		    		almacen=Integer.parseInt(pref.getString("servsto", "1"));
		    	}
		    }else{
		    	almacen=-1;
		    }
	    	if(extras.getString("tipo")!=null){
	    		//PARA CUALQUIERA DMAS APARTE DE LOS ARTICULOS
	    		if(extras.getString("tipo").equals("PROVEEDORES")==true){
	    			tipo="1";
	    			// Single quotes are doubled inside the LIKE literal, and the text is
	    			// upper-cased, so o'hara becomes '%O''HARA%'.
	    			consulta="Select Numero as codigo,Nombre as descripcion from Proveedores where Nombre like '%"+extras.getString("consulta").toUpperCase().replace("'", "''")+"%'";
	    		}
	    		if(extras.getString("tipo").equals("CLIENTES")==true){
	    			tipo="2";
	    			consulta="Select Numero as codigo,Nombre as descripcion from Clientes where Nombre like '%"+extras.getString("consulta").toUpperCase().replace("'", "''")+"%'";
	    		}	    		
	    	}else{
	    		//PARA LOS ARTICULOS
	    		if(almacen>0){
	    			// The inventory table name is built from the store number, so store 3 joins
	    			// inve3. The left outer join keeps items that have no inventory row.
	    			consulta="Select m.codigo,m.descripcion,i.existencia from mnlus m left outer join inve"+almacen.toString()+" i on (m.codigo=i.codigo)" +
	    					" where m.descripcion like '%"+extras.getString("consulta").toUpperCase().replace("'", "''")+"%'";
	    		}else{
	    			consulta="Select codigo,descripcion from mnlus where descripcion like '%"+extras.getString("consulta").toUpperCase().replace("'", "''")+"%'";
	    		}
	    	}
			if(host!=null&& consulta !=null){
				String respuesta=rutinas_comunicacion.postConsulta(host,consulta,showprice);
    			// Only the first record is checked: a codigo of -1 there means no matches, and it
    			// carries the server's "mensaje" instead of data.
    			NodeList nodes = rutinas_comunicacion.XMLfromString(respuesta).getElementsByTagName("Registro");
    			Element e = (Element) nodes.item(0);
    			if(!rutinas_comunicacion.getValue(e,"codigo").equals("-1")){
    				for (int i = 0; i < nodes.getLength(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
	    				e = (Element) nodes.item(i);
	   		    	    map.put("codigo", rutinas_comunicacion.getValue(e, "codigo"));
	   		    	    map.put("descripcion", rutinas_comunicacion.getValue(e, "descripcion"));
	   		    	    if(showinv){
	   		    	    	map.put("existencia", rutinas_comunicacion.getValue(e, "existencia"));
	   		    	    }else{
	   		    	    	// When inventory is hidden the field still gets "0", so every row map
	   		    	    	// has the same keys.
	   		    	    	map.put("existencia", "0");
	   		    	    }
	   		    	    mylist.add(map);
    				}
    				linearLayout1.setVisibility(View.VISIBLE);
    				linearLayout2.setVisibility(View.GONE);
    				ListAdapter adapter;
    				// The existence column and its header appear only for item searches with
    				// inventory on.
    				if(showinv==true && tipo.equals("0")){
	   		            adapter = new SimpleAdapter(this, mylist, R.layout.ventanabuscarexist, new String[] {"codigo", "descripcion","existencia"}, new int[] {R.id.lbCodigo, R.id.lbDescripcion,R.id.textView2});
		    			textView7.setVisibility(View.VISIBLE);
    				}else{
	    		    	adapter = new SimpleAdapter(this, mylist, R.layout.fontsventanabuscar, new String[] {"codigo", "descripcion"}, new int[] {R.id.lbCodigo, R.id.lbDescripcion});
		    			textView7.setVisibility(View.GONE);
    				}
	   		        listView1.setAdapter(adapter);
   		        	listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   		        	public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
	   		        		// While the alternate-code list is bound, this returns a presList row,
	   		        		// so its "codigo" holds the alternate code rather than the item code.
	   		        		HashMap<String, String> o = (HashMap<String, String>) listView1.getItemAtPosition(position);
	   		        		Intent data = new Intent();
	   		        	    data.putExtra("codigo", o.get("codigo"));
							setResult(RESULT_OK, data);
	   		        		// Example: with short taps off and an item search, the first tap on a
	   		        		// row opens its alternate codes and returns nothing yet. A tap in that
	   		        		// list then finishes with the alternate code already placed in the
	   		        		// result.
	   		        		if((shorttap==false && statusl2==false && tipo.equals("0"))){
	   		        			statusl2=true;
	   		        			longtapresp(position);
		   		        	}else{
		   		        		statusl2=false;
								finish();
		   		        	}
	   		        	}
	   		        });
	   		        // Built once here over presList. longtapresp binds it only after refilling
	   		        // that list.
	   		        adapter1 = new SimpleAdapter(this, presList,R.layout.preslayout,new String[] {"codigo","unidad","mult","mrprice","uprice","extprice"},new int[] {R.id.textView7,R.id.textView8,R.id.textView9,R.id.textView1,R.id.textView2,R.id.textView3});
   		        	listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	   		        	public boolean onItemLongClick(AdapterView<?> parent,final View view, int position, long id) {
	   		        		// Long taps open alternate codes only for item searches and only while
	   		        		// that list is not already showing.
	   		        		if((statusl2==false) && !tipo.equals("1") && !tipo.equals("2")){
		   		        	    statusl2=true;
	   		        			longtapresp(position);
	   		        		}
	   		        		return true;
	   		        	}
	   		        });
    			}else{
					// No match: the server's message goes back with RESULT_FIRST_USER, and the
					// caller shows it as a toast.
					Intent data = new Intent();
	    	   		data.putExtra("mensaje", rutinas_comunicacion.getValue(e, "mensaje"));
	   		        setResult(RESULT_FIRST_USER, data);
    				finish();
    			}
			}
		}
    }
    
    /**
     * Fetches the alternate codes of the item at row rec of mylist and shows them in place of the
     * search results. The row must come from mylist, because presList rows hold a different code.
     */
    public void longtapresp(final int rec){
    	HashMap<String, String> map = mylist.get(rec);
    	String respuesta=rutinas_comunicacion.postCodAlt(host,map.get("codigo"),showprice);
    	NodeList nodes = rutinas_comunicacion.XMLfromString(respuesta).getElementsByTagName("Registro");
    	Element e = (Element) nodes.item(0);
		if(!rutinas_comunicacion.getValue(e,"codigo").equals("-1")){
	   		linearLayout1.setVisibility(View.GONE);
	    	linearLayout2.setVisibility(View.VISIBLE);
			textView3.setText(map.get("descripcion"));
	    	// Clearing before refilling leaves only the current item's codes, since adapter1 stays
	    	// bound to this same list.
	    	presList.clear();
	    	for (int i = 0; i < nodes.getLength(); i++){
	    		HashMap<String, String> presmap = new HashMap<String, String>();
				e = (Element) nodes.item(i);
				presmap.put("codigo", rutinas_comunicacion.getValue(e, "codalt").trim());
				presmap.put("unidad", rutinas_comunicacion.getValue(e, "unidad").trim());
				presmap.put("mult", rutinas_comunicacion.getValue(e, "mult").trim());
				if(showprice){
					presmap.put("extprice", rutinas_comunicacion.getValue(e, "precio").trim());
					eprice=new Double(rutinas_comunicacion.getValue(e, "precio").trim());
					rmult=new Double(rutinas_comunicacion.getValue(e, "mult").trim());
					// Unit price is the extended price divided by its multiplier, so a price of
					// 24.0 with mult 12 gives 2.0. Because this is double division, a mult of 0
					// yields Infinity instead of throwing.
					uprice=eprice/rmult;
					presmap.put("uprice", Double.toString(uprice));
				}else{
					presmap.put("uprice","");
					presmap.put("extprice","");
				}
				if(showmr){
					presmap.put("mrprice", rutinas_comunicacion.getValue(e, "prec_x_mr").trim());
				}else{
					// Empty strings keep the hidden price columns blank while every row keeps the
					// same keys.
					presmap.put("mrprice","");
				}
   		    	presList.add(presmap);
	    	}
	    	listView1.setTextFilterEnabled(true);
   		    listView1.setAdapter(adapter1);
		}else{
			// With short taps off the next tap returns this item, which has none; else long taps work again.
			if(shorttap) statusl2=false;
			Toast.makeText(this, R.string.codalterr, Toast.LENGTH_LONG).show();
		}
    }
    

}
