package beltavel.apps.tips;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Demo screen. Each onCreate inserts the same two sample rows again, under new autoincrement ids,
 * then toasts every row. Repeated creates add two rows each time.
 */
public class DataBaseActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dbaseview);
        DBAdapter db = new DBAdapter(this);

//---insert sample items---
        db.open();
        db.insertItem(
        		"7501055300075",	//codigo
        		"COCA COLA LATA 355 ML",//descrip
        		10.00,			//p1
        		9.00,		//p2
        		8.00,		//p3
        		7.00,		//p4
        		6.00,		//p5
        		5.00,		//r1               
        		10.00,			//r2
        		15.00,		//r3
        		20.00,		//r4
        		25.00,		//r5
        		4.50,		//uc1
        		"2012-04-30",//fecha1
        		4.40,		//uc2
        		"2012-03-30",//fecha2
        		4.45,		//uc3
        		"2012-02-30",//fecha3
        		24.00,		//mr
        		1000.00);	//inve
        db.insertItem(
        		"756774024857",	//codigo
        		"PASITAS TURIN 350 GRS",//descrip
        		40.00,			//p1
        		39.00,		//p2
        		38.00,		//p3
        		37.00,		//p4
        		36.00,		//p5
        		5.00,		//r1               
        		10.00,			//r2
        		15.00,		//r3
        		20.00,		//r4
        		25.00,		//r5
        		24.50,		//uc1
        		"2012-04-30",//fecha1
        		24.40,		//uc2
        		"2012-03-30",//fecha2
        		24.45,		//uc3
        		"2012-02-30",//fecha3
        		10.00,		//mr
        		90.00);	//inve
        // Closed and reopened between the writes and the read. The read still works because open()
        // fetches the database again.
        db.close();
//---get all items---
        db.open();
        Cursor c = db.getAllItems();
        // On an empty table moveToFirst returns false and no toast is shown.
        if (c.moveToFirst())
        {
            do {          
                DisplayItem(c);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }
    
    public void DisplayItem(Cursor c)
    {
        // The indices follow the column order of getAllItems. Only columns 0 to 12 are shown. The
        // toasts for several rows queue and show one after another.
        Toast.makeText(this,
                "id: " + c.getString(0) + "\n" +
                "CODIGO: " + c.getString(1) + "\n" +
                "DESCRIPCION: " + c.getString(2) + "\n" +
                "Precio1: " + c.getString(3)+"\n"+
                "Precio2: " + c.getString(4) + "\n" +
                "Precio3: " + c.getString(5) + "\n" +
                "Precio4: " + c.getString(6) + "\n" +
                "Precio5: " + c.getString(7) + "\n"+
                "Ruptura1: " + c.getString(8) + "\n" +
                "Ruptura2: " + c.getString(9) + "\n" +
                "Ruptura3: " + c.getString(10) + "\n" +
                "Ruptura4: " + c.getString(11) + "\n" +
                "Ruptura5: " + c.getString(12) + "\n",
                Toast.LENGTH_LONG).show();
    }
}
