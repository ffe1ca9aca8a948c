/*
 * Stores item rows in a local SQLite database named tips, in one table, mnlus, holding a code, a
 * description, five p and five r values, three uc/fecha pairs, mr and inve. The nested
 * DatabaseHelper creates the table the first time the database is opened, and DBAdapter's methods
 * wrap insert, delete, query and update on it. open() must be called before any of them, since
 * they all use the db field it sets; close() releases the connection through the helper. Cursors
 * returned by the query methods belong to the caller, who must close them.
 */
package beltavel.apps.tips;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CODIGO = "codigo";
    public static final String KEY_DESCRIPCION = "descripcion";
    
    public static final String KEY_P1 = "p1";
    public static final String KEY_P2 = "p2";
    public static final String KEY_P3 = "p3";
    public static final String KEY_P4 = "p4";
    public static final String KEY_P5 = "p5";
    
    public static final String KEY_R1 = "r1";
    public static final String KEY_R2 = "r2";
    public static final String KEY_R3 = "r3";
    public static final String KEY_R4 = "r4";
    public static final String KEY_R5 = "r5";
    
    public static final String KEY_UC1 = "uc1";
    public static final String KEY_FECHA1 = "fecha1";
    
    public static final String KEY_UC2 = "uc2";
    public static final String KEY_FECHA2 = "fecha2";
    
    public static final String KEY_UC3 = "uc3";
    public static final String KEY_FECHA3 = "fecha3";
    
    public static final String KEY_MR = "mr";
    public static final String KEY_INVE = "inve";
 
    private static final String TAG = "DBAdapter";
    
    private static final String DATABASE_NAME = "tips";
    private static final String DATABASE_TABLE = "mnlus";
    /**
     * Raising this number makes the helper run onUpgrade on existing installs, which drops the
     * table and all its rows.
     */
    private static final int DATABASE_VERSION = 1;
 
    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE = 
    		"create table "+DATABASE_TABLE+" ("+
            KEY_ROWID+" integer primary key autoincrement, "
    		+ KEY_CODIGO +" text not null, "+KEY_DESCRIPCION+" text not null, " 
            +KEY_P1+" Double, "+KEY_P2+" Double, "+KEY_P3+" Double, "+KEY_P4+" Double, "+KEY_P5+" Double,"
            +KEY_R1+" Double, "+KEY_R2+" Double, "+KEY_R3+" Double, "+KEY_R4+" Double, "+KEY_R5+" Double,"
            +KEY_UC1+" Double, "+KEY_FECHA1+" text, "
            +KEY_UC2+" Double, "+KEY_FECHA2+" text,"
            +KEY_UC3+" Double, "+KEY_FECHA3+" text, "			
            +KEY_MR+" Double, "+KEY_INVE+" Double);";
    
 
    private final Context context; 
    
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
 
    public DBAdapter(Context ctx) 
    {
        this.context = ctx;
        // The helper is created here but opens nothing; the database file is only created or
        // opened when open() calls getWritableDatabase.
        DBHelper = new DatabaseHelper(context);
    }
        
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context){
            // A null cursor factory means SQLite's default cursors are used.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
 
        @Override
        public void onCreate(SQLiteDatabase db){
            // Runs only when the database file does not yet exist. The Double columns get SQLite's
            // REAL affinity, and codigo and descripcion are NOT NULL.
            db.execSQL(DATABASE_CREATE);
        }
 
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)        {
            Log.w(TAG, "Upgrading database from version " + oldVersion 
                    + " to "
                    + newVersion + ", which will destroy all old data");
            // Drop then recreate: nothing is migrated, so every stored item is lost on a version
            // change.
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
            onCreate(db);
        }
    }    
    
    //---opens the database---
    public DBAdapter open() throws SQLException 
    {
        // Returns this so a caller can chain calls, e.g. new DBAdapter(ctx).open().getAllItems().
        db = DBHelper.getWritableDatabase();
        return this;
    }
 
    //---closes the database---    
    public void close() 
    {
        // Closing goes through the helper, which closes the database it handed out; the db field
        // still refers to it, so open() must be called again before further use.
        DBHelper.close();
    }
    
    //---insert an item into the database---
    public long insertItem(
    		String codigo, String descripcion, 
    		Double p1,Double p2,Double p3,Double p4,Double p5,
    		Double r1,Double r2,Double r3,Double r4,Double r5,
    		Double uc1,String fecha1, Double uc2,String fecha2,Double uc3,String fecha3, 
    		Double mr,Double inve) 
    {
    	// Each Double argument may be null, which stores SQL NULL in that column. A null codigo or
    	// descripcion breaks the NOT NULL rule, and insert then returns -1 instead of a row id.
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CODIGO, codigo);
        initialValues.put(KEY_DESCRIPCION, descripcion);
        initialValues.put(KEY_P1, p1);
        initialValues.put(KEY_P2, p2);
        initialValues.put(KEY_P3, p3);
        initialValues.put(KEY_P4, p4);
        initialValues.put(KEY_P5, p5);
        
        initialValues.put(KEY_R1, r1);
        initialValues.put(KEY_R2, r2);
        initialValues.put(KEY_R3, r3);
        initialValues.put(KEY_R4, r4);
        initialValues.put(KEY_R5, r5);
        
        initialValues.put(KEY_UC1, uc1);
        initialValues.put(KEY_FECHA1, fecha1);
        initialValues.put(KEY_UC2, uc2);
        initialValues.put(KEY_FECHA2, fecha2);
        initialValues.put(KEY_UC3, uc3);
        initialValues.put(KEY_FECHA3, fecha3);
        
        initialValues.put(KEY_MR, mr);
        initialValues.put(KEY_INVE, inve);
        
        return db.insert(DATABASE_TABLE, null, initialValues);
    }
 
    //---deletes a particular item---
    public boolean deleteItem(long rowId) 
    {
        // rowId is a long, so the WHERE clause is built as text such as _id=5; the result is true
        // only if at least one row was removed.
        return db.delete(DATABASE_TABLE, KEY_ROWID + 
        		"=" + rowId, null) > 0;
    }
 
    //---retrieves all the items---
    public Cursor getAllItems() 
    {
        // Columns come back in this order, so callers read them by index: 0 _id, 1 codigo, 2
        // descripcion, 3 to 7 p1 to p5, 8 to 12 r1 to r5, 13 uc1, 14 fecha1, 15 uc2, 16 fecha2, 17
        // uc3, 18 fecha3, 19 mr and 20 inve. No selection or ordering is given, so every row is
        // returned in whatever order SQLite yields.
        return db.query(DATABASE_TABLE, new String[] {
                KEY_ROWID, 
                KEY_CODIGO,
                KEY_DESCRIPCION,
                KEY_P1,
                KEY_P2,
                KEY_P3,
                KEY_P4,
                KEY_P5,
                KEY_R1,
                KEY_R2,
                KEY_R3,
                KEY_R4,
                KEY_R5,
                KEY_UC1,
                KEY_FECHA1,
                KEY_UC2,
                KEY_FECHA2,
                KEY_UC3,
                KEY_FECHA3,
                KEY_MR,
                KEY_INVE
                },                 
                null, 
                null, 
                null, 
                null, 
                null);
    }
 
    //---retrieves a particular item---
    public Cursor getItem(long rowId) throws SQLException 
    {
        // Same columns and order as getAllItems, filtered to one _id; the leading true asks for
        // distinct rows.
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[] {
                		 KEY_ROWID, 
                		 KEY_CODIGO,
                         KEY_DESCRIPCION,
                         KEY_P1,
                         KEY_P2,
                         KEY_P3,
                         KEY_P4,
                         KEY_P5,
                         KEY_R1,
                         KEY_R2,
                         KEY_R3,
                         KEY_R4,
                         KEY_R5,
                         KEY_UC1,
                         KEY_FECHA1,
                         KEY_UC2,
                         KEY_FECHA2,
                         KEY_UC3,
                         KEY_FECHA3,
                            KEY_MR,
                            KEY_INVE
                        }, 
                        KEY_ROWID + "=" + rowId, 
                        null,
                        null, 
                        null, 
                        null, 
                        null);
        if (mCursor != null) {
            // The cursor is moved to its first row before being returned. When no row has that id,
            // the cursor is empty and moveToFirst leaves it with no current row, so callers should
            // check getCount before reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
 
    //---updates an item---
    public boolean updateItem(
    		long rowId, 
    		String codigo, String descripcion,
    		Double p1,Double p2,Double p3,Double p4,Double p5,
    		Double r1,Double r2,Double r3,Double r4,Double r5,
    		Double uc1,String fecha1,Double uc2,String fecha2,Double uc3,String fecha3,
    		Double mr,Double inve) 
    {
        // Every column is overwritten, so callers must pass the current values for fields they do
        // not mean to change; a null Double clears its column.
        ContentValues args = new ContentValues();
        args.put(KEY_CODIGO, codigo);
        args.put(KEY_DESCRIPCION, descripcion);
        args.put(KEY_P1, p1);
        args.put(KEY_P2, p2);
        args.put(KEY_P3, p3);
        args.put(KEY_P4, p4);
        args.put(KEY_P5, p5);
        
        args.put(KEY_R1, r1);
        args.put(KEY_R2, r2);
        args.put(KEY_R3, r3);
        args.put(KEY_R4, r4);
        args.put(KEY_R5, r5);
        
        args.put(KEY_UC1, uc1);
        args.put(KEY_FECHA1, fecha1);
        args.put(KEY_UC2, uc2);
        args.put(KEY_FECHA2, fecha2);
        args.put(KEY_UC3, uc3);
        args.put(KEY_FECHA3, fecha3);
        
        args.put(KEY_MR, mr);
        args.put(KEY_INVE, inve);
        // True only if a row with that _id existed and was updated.
        return db.update(DATABASE_TABLE, args, 
                         KEY_ROWID + "=" + rowId, null) > 0;
    }
}
