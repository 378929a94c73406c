package it.fi.appstyx.nametheworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.fi.appstyx.nametheworld.domain.Item;
import it.fi.appstyx.nametheworld.domain.Level;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**Classe che permette di gestire il database dell'applicazione
 */
public class Database extends SQLiteOpenHelper {
	
	private SQLiteDatabase myDataBase; 
	/**
	 * Set only inside upgrade and closed there once the four lists are read; getUpdateItems,
	 * getUpdateLevels, getRemoveItemIDs and getRemoveLevelIDs query this field, so they work only
	 * while upgrade holds it open.
	 */
	private SQLiteDatabase updateDatabase; 
	
	private Context context;
	
	public final static String UPDATE_DB_NAME = "update_db.sqlite";
	/**
	 * Both db.sqlite and the copied update_db.sqlite are placed in this folder, and every path
	 * below is built by appending a file name to it. The constructor points it at the context's
	 * database folder.
	 */
	public static String DB_PATH = "/data/data/it.fi.appstyx.nametheworld/databases/";
	public static final String DB_NAME= "db.sqlite"; 
	public static final int DB_VERSION = 1;
	
	 // Database table names
    private static final String TABLE_ITEM = "Item";
    private static final String TABLE_LEVEL = "Level";
    private static final String TABLE_REMOVE_ITEM = "remove_item";
    private static final String TABLE_REMOVE_LEVEL = "remove_level";

    // Common column names
    private static final String ITEM_ID = "id";
    private static final String LEVEL_ID = "id";
    private static final String ITEM_VERSION = "version";
    private static final String LEVEL_VERSION = "version";
    
    // TABLE_ITEM Table - column names
    private static final String ITEM_ID_LEVEL= "level";
    private static final String ITEM_NAME = "name";
    private static final String ITEM_ALIAS = "alias";
    private static final String ITEM_FILENAME = "filename";
    private static final String ITEM_FILENAME_CAPTIONS = "filename_captions";
    private static final String ITEM_FILENAME_THUMBS = "filename_thumbs";
    private static final String ITEM_HINT1 = "hint1";
    private static final String ITEM_HINT2 = "hint2";
    private static final String ITEM_HINT3= "hint3";
    private static final String ITEM_HINT1_SHOWN= "hint1Shown";
    private static final String ITEM_HINT2_SHOWN= "hint2Shown";
    private static final String ITEM_HINT3_SHOWN= "hint3Shown";
    private static final String ITEM_COMPLETED= "completed";
    private static final String ITEM_USER_ANSWER= "userAnswer";
    private static final String ITEM_STARS= "stars";
    
    // TABLE_LEVEL Table - column names
    private static final String LEVEL_NUMBER= "number";
    private static final String LEVEL_TITLE= "title";
    private static final String LEVEL_SCORE= "score";
    private static final String LEVEL_TOTAL_ITEMS= "totalItems";
    private static final String LEVEL_GUESSED_ITEMS= "guessedItems";
    private static final String LEVEL_UNLOCKED= "unlocked";
    private static final String LEVEL_TOTAL_STARS= "totalStars";

    // REMOVE_ITEM Table - column names 
    private static final String REMOVE_ITEM_ID = "id_item";
    private static final String REMOVE_ITEM_VERSION = "version";
    
    // REMOVE_LEVEL Table - column names
    private static final String REMOVE_LEVEL_ID = "id_level";
    private static final String REMOVE_LEVEL_VERSION = "version";
	

	public Database(Context context) {
		// The helper version stays at 1 and onCreate and onUpgrade do nothing, so schema and
		// content changes arrive through manuallyUpgrade, which tracks its own version in shared
		// preferences.
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * This function checks if there is some DB upgrade and, in that case, does that
	 */
	public void manuallyUpgrade(){

		//the current DB version is kept in the shared preferences
		SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
		// With no stored value the installed content counts as version 1, so a first run receives
		// every update row with a version from 2 to newVersion.
		int oldVersion = sharedPreferences.getInt("db_current_version", 1);
		// Raising this number applies the update rows whose version is above the stored one and at
		// most this one; with 1 stored, rows tagged 2, 3 and 4 are applied and rows tagged 1 or 5
		// are ignored.
		int newVersion= 4;

		// When the stored version is equal or higher, the update file is neither copied nor
		// opened.
		if(oldVersion < newVersion){

			//upgrade the database; a failed copy of the update file leaves the stored version
			if(!upgrade(oldVersion, newVersion))
				return;

			//update the database version
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
			// Written only after upgrade returns, so an unchecked exception inside upgrade leaves
			// the old version stored and the same range is tried again next time.
			sharedPreferencesEditor.putInt("db_current_version",newVersion);
			sharedPreferencesEditor.commit();

		}

	}

	/**
	 * This function is used to copy update data from the update DB (update_db.sqlite) to the 
	 * current DB (db.sqlite)
	 * 
	 * How it works:
	 * 
	 * The update DB is shipped in the assets folder with the name "update_db.sqlite".
	 * 
	 * Its format is the same of the current DB with the difference that in the tables "Item", "Level"
	 * there is a field called "version"; the tables "remove_item" and "remove_level" have a field with the
	 * id to remove ("id_item" / "id_level") and a field called "version"
	 * 
	 * 1- The old version (current db version) and the new version (version that we are upgrading to) are given
	 * 2- Then the process of update starts:
	 * 		- the list of items to add/modify is extracted: all "Items" of the update db that 
	 * 		  have a version<=newVersion && >oldVersion are added in an ArrayList
	 * 		- the list of levels to add/modify is extracted: all "Levels" of the update db that 
	 * 		  have a version<=newVersion && >oldVersion are added in an ArrayList
	 * 		- the same is done for items/levels to remove
	 * 3- all the items are added/modified;
	 * 4- all the levels are added/modified;
	 * 5- the items are removed;
	 * 6- the levels are removed.
	 * 
	 * @param oldVersion the current db version
	 * @param newVersion the version to upgrade to
	 * @return false when the update DB could not be copied, so nothing was applied
	 */
	private boolean upgrade(int oldVersion, int newVersion) {
		
		Log.i("DB upgrade", "from " + oldVersion + " to " + newVersion);
		
		//List of items/levels to add/modify of the current db
		ArrayList<Item> updateItems;
		ArrayList<Level> updateLevels;
		
		//List of items/levels to remove from the current db
		ArrayList<Integer> removeItemIDs;
		ArrayList<Integer> removeLevelIDs;
		
		//We copy the new updated db from assets
		try {
			// FileOutputStream truncates any earlier copy, so the file opened next is the one
			// shipped in the assets. After an IOException no file at that path is read.
			copyDataBase(UPDATE_DB_NAME, DB_PATH);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		//we open the updated db (UPDATE_DB_NAME) in order to read the data
		updateDatabase = SQLiteDatabase.openDatabase(DB_PATH + UPDATE_DB_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		if (updateDatabase!=null)
		{		
			//Extraction of items to add/modify of the current db
			updateItems = getUpdateItems(oldVersion, newVersion);
			
			//Extraction of levels to add/modify of the current db
			updateLevels = getUpdateLevels(oldVersion, newVersion);
			
			//Extraction of items to remove from the current db
			removeItemIDs = getRemoveItemIDs(oldVersion, newVersion);
			
			//Extraction of levels to remove from the current db	
			removeLevelIDs = getRemoveLevelIDs(oldVersion, newVersion);

			//close the updated db (UPDATE_DB_NAME)
			updateDatabase.close();
			
			//open the current db (DB_NAME)
			SQLiteDatabase db = getReadableDatabase();
			
			//Iteration for inserting updated items in the current db
			for (Item updateItem : updateItems){

				// A null result, whether the id is absent or the query failed, sends the item down
				// the insert path.
				Item oldItem = selectItem(db, updateItem.getId());

				if (oldItem!=null)
				{
					// The existing row keeps the player's hints shown, completed flag, answer and
					// stars, and takes its content fields from the update.
					updateItem(db, updateItem, oldItem);
				}
				else
				{
					// A new item is written with the defaults set in getUpdateItems: no hints
					// shown, not completed, empty answer and 5 stars.
					insertUpdateItem(db, updateItem);
				}
			}

			//Iteration for inserting updated levels in the current db
			for (Level updateLevel : updateLevels){

				Level oldLevel = selectLevel(db, updateLevel.getId());

				if (oldLevel!=null)
				{
					// The existing level keeps its score, guessed items, unlocked flag and total
					// stars, and takes its number, title and total items from the update.
					updateLevel(db, updateLevel, oldLevel);
				}
				else
				{
					// A new level is written locked, with zero score, guessed items and stars, as
					// set in getUpdateLevels.
					insertUpdateLevel(db, updateLevel);
				}
			}
			
			//Iteration for deleting items from the current db
			for (int removeItemID : removeItemIDs){
				
				deleteItem(db, removeItemID);
			}
			
			//Iteration for deleting levels from the current db
			for (int removeLevelID : removeLevelIDs){
				
				deleteLevel(db, removeLevelID);
			}
			
		}
		return true;
	}
  
	/**
	 * This function is used to manage the creation of the DB
	 * it checks if it's already present and, if not, copies it from the assets
	 * 
	 * @throws IOException 
	 */
	public void createDataBase() throws IOException{

		//default behaviour checks if the DB exists and if not creates it
		boolean dbExist = checkDataBase();

		if(!dbExist){

			//copy the db from assets
			this.getReadableDatabase();
			// Opening through the helper creates the databases folder and an empty db.sqlite for
			// the copy to overwrite; closing releases the helper's handle before the file is
			// replaced.
			this.close();
			try {

				copyDataBase(DB_NAME, DB_PATH);
			} catch (IOException e) { 
				// The IOException becomes an unchecked Error, so the throws IOException on this
				// method is never raised by the copy.
				throw new Error("Error copying database");
			}
		}
		

		// Runs whether or not a copy was made, so the helper has no open handle when this method
		// returns.
		this.close();
		

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;

		try{
			String myPath = DB_PATH + DB_NAME;
			// The file counts as present only if it opens; a missing or unreadable file throws
			// SQLiteException and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			Log.i("DB","checkDatabase() failed! Let's copy the database!"); 
		}

		if(checkDB != null){
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies the database from the local assets folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * */
	private void copyDataBase(String db_name, String base_db_path) throws IOException 
	{ 
		//Open your local db as the input stream 
		InputStream myInput = context.getAssets().open(db_name);
		OutputStream myOutput = null;
		try {

			//Open the empty db as the output stream 
			String outFileName = base_db_path + db_name; 
			// Any existing file at this path is truncated before the asset bytes are written.
			myOutput = new FileOutputStream(outFileName); 

			//transfer bytes from the input file to the output file 
			byte[] buffer = new byte[1024]; 
			int length; 
			// Only length bytes are written because the last chunk is usually short; a 2500-byte asset
			// is written as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer))>0){ 
				myOutput.write(buffer, 0, length); 
			} 
			myOutput.flush(); 
		} finally {
			//Close the streams, also when the copy fails
			if (myOutput != null)
				myOutput.close(); 
			myInput.close(); 
		}
	} 

	public void openDataBase() throws SQLException 
	{ 
		//Open the database 
		String myPath = DB_PATH + DB_NAME; 
		// Opened read-only; this handle is separate from the helper's own and is released in
		// close.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

	} 

	@Override 
	public synchronized void close() { 
		// myDataBase is set only by openDataBase, so it is null if that was never called.
		if(myDataBase != null) {
			myDataBase.close();
		}

		super.close(); 

	}


	//game management 
	
	/**
	 * function to reset the game score and stars
	 */
	public void resetGame(){

		// Stars return to 5, as for items added by an update, but the answer is set to a single
		// space rather than the empty string used there.
		String updateItemQuery = "Update "+TABLE_ITEM+" set "+ 
		ITEM_COMPLETED+"=0, "+ 
		ITEM_STARS+"=5, "+ 
		ITEM_HINT1_SHOWN+"=0, "+ 
		ITEM_HINT2_SHOWN+"=0, "+ 
		ITEM_HINT3_SHOWN+"=0, "+ 
		ITEM_USER_ANSWER+"=' '";

		getWritableDatabase().execSQL(updateItemQuery);

		// Level number 1 is left unlocked so there is always a playable level after a reset.
		String updateLevelQuery = "Update "+TABLE_LEVEL+" set "+ 
		LEVEL_GUESSED_ITEMS+"=0, "+ 
		LEVEL_SCORE+"=0, "+
		LEVEL_UNLOCKED+"=1, "+
		LEVEL_TOTAL_STARS+"=0 where "+
		LEVEL_NUMBER+"=1";

		getWritableDatabase().execSQL(updateLevelQuery);
		

		// Every level numbered above 1 is locked again; rows with a number below 1 are not touched
		// by either statement.
		updateLevelQuery = "Update "+TABLE_LEVEL+" set "+ 
		LEVEL_GUESSED_ITEMS+"=0, "+ 
		LEVEL_SCORE+"=0, "+
		LEVEL_UNLOCKED+"=0, "+
		LEVEL_TOTAL_STARS+"=0 where "+
		LEVEL_NUMBER+">1";

		getWritableDatabase().execSQL(updateLevelQuery);
	}

	//item management
	
	/**
	 * Function to select an item from item_id
	 * @param db
	 * @param item_id
	 * @return Item
	 */
	public Item selectItem(SQLiteDatabase db, int item_id){

		Cursor cur = null;

		Item item = null;

		try {
			
			// Only the first matching row is read; null is returned when no row matches or any
			// exception occurs.
			cur = db.query(TABLE_ITEM, null, ITEM_ID + " = '"+item_id+"'", null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				item = new Item(
						item_id,
						cur.getInt(cur.getColumnIndex(ITEM_ID_LEVEL)),
						cur.getString(cur.getColumnIndex(ITEM_NAME)),
						cur.getString(cur.getColumnIndex(ITEM_ALIAS)),
						cur.getString(cur.getColumnIndex(ITEM_FILENAME)),
						cur.getString(cur.getColumnIndex(ITEM_FILENAME_CAPTIONS)),
						cur.getString(cur.getColumnIndex(ITEM_FILENAME_THUMBS)),
						cur.getString(cur.getColumnIndex(ITEM_HINT1)),
						cur.getString(cur.getColumnIndex(ITEM_HINT2)),
						cur.getString(cur.getColumnIndex(ITEM_HINT3)),
						cur.getInt(cur.getColumnIndex(ITEM_HINT1_SHOWN))!=0,
						cur.getInt(cur.getColumnIndex(ITEM_HINT2_SHOWN))!=0,
						cur.getInt(cur.getColumnIndex(ITEM_HINT3_SHOWN))!=0,
						cur.getInt(cur.getColumnIndex(ITEM_COMPLETED))!=0,
						cur.getString(cur.getColumnIndex(ITEM_USER_ANSWER)),
						cur.getFloat(cur.getColumnIndex(ITEM_STARS)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return item;
	}

	/**
	 * Function to select an item from item_id
	 * @param item_id
	 * @return Item
	 */
	public Item selectItem(int item_id){

		return selectItem(getReadableDatabase(), item_id);
	}
	

	/**
	 * Function to delete an item from item_id
	 * @param db
	 * @param item_id
	 * @return
	 */
	public int deleteItem(SQLiteDatabase db, int item_id) {  

		// Returns the number of rows deleted, 0 when the id is absent.
		return db.delete(TABLE_ITEM, ITEM_ID+"="+item_id, null); 
	}

	/**
	 * Function to delete an item from item_id
	 * @param item_id
	 * @return
	 */
	public int deleteItem(int item_id) {  

		return deleteItem(getWritableDatabase(), item_id); 
	}
	
	/**
	 * Function to update/insert an item
	 * Used to update the database content with the new one
	 * @param db
	 * @param item
	 * @return
	 */
	public long insertUpdateItem (SQLiteDatabase db, Item item){
		
		// The delete runs first so the insert below cannot clash with an existing row of the same
		// id; the net effect is a replace that also overwrites the progress fields with those of
		// the given item.
		deleteItem (db, item.getId());

		ContentValues values = new ContentValues();

		values.put(ITEM_ID, item.getId());
		values.put(ITEM_ID_LEVEL, item.getId_level());
		values.put(ITEM_NAME, item.getName());
		values.put(ITEM_ALIAS, item.getAlias());
		values.put(ITEM_FILENAME, item.getFilename());
		values.put(ITEM_FILENAME_CAPTIONS, item.getFilenameCaptions());
		values.put(ITEM_FILENAME_THUMBS, item.getFilenameThumbs());
		values.put(ITEM_HINT1, item.getHint1());
		values.put(ITEM_HINT2, item.getHint2());
		values.put(ITEM_HINT3, item.getHint3());
		values.put(ITEM_HINT1_SHOWN, item.isHint1Shown());
		values.put(ITEM_HINT2_SHOWN, item.isHint2Shown());
		values.put(ITEM_HINT3_SHOWN, item.isHint3Shown());
		values.put(ITEM_COMPLETED, item.isCompleted());
		values.put(ITEM_USER_ANSWER, item.getUserAnswer());
		values.put(ITEM_STARS, item.getStars());

		// insert returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE_ITEM, ITEM_ID + "=" + item.getId(), values);  

	}

	/**
	 * Function to update/insert an item
	 * Used to update the database content with the new one
	 * @param item
	 * @return
	 */
	public long insertUpdateItem (Item item){
		return insertUpdateItem (getWritableDatabase(), item);
	}

	/**
	 * Function to update an item with a new one
	 * @param db
	 * @param updateItem
	 * @param oldItem
	 * @return
	 */
	public long updateItem (SQLiteDatabase db, Item updateItem, Item oldItem){

		ContentValues values = new ContentValues();

		values.put(ITEM_ID, updateItem.getId());
		values.put(ITEM_ID_LEVEL, updateItem.getId_level());
		values.put(ITEM_NAME, updateItem.getName());
		values.put(ITEM_ALIAS, updateItem.getAlias());
		values.put(ITEM_FILENAME, updateItem.getFilename());
		values.put(ITEM_FILENAME_CAPTIONS, updateItem.getFilenameCaptions());
		values.put(ITEM_FILENAME_THUMBS, updateItem.getFilenameThumbs());
		values.put(ITEM_HINT1, updateItem.getHint1());
		values.put(ITEM_HINT2, updateItem.getHint2());
		values.put(ITEM_HINT3, updateItem.getHint3());
		// Progress columns come from oldItem, so an update never resets what the player has done
		// on that item.
		values.put(ITEM_HINT1_SHOWN, oldItem.isHint1Shown());
		values.put(ITEM_HINT2_SHOWN, oldItem.isHint2Shown());
		values.put(ITEM_HINT3_SHOWN, oldItem.isHint3Shown());
		values.put(ITEM_COMPLETED, oldItem.isCompleted());
		values.put(ITEM_USER_ANSWER, oldItem.getUserAnswer());
		values.put(ITEM_STARS, oldItem.getStars());

		// Returns the count of updated rows, widened to long.
		return db.update(TABLE_ITEM, values, ITEM_ID + "=" + updateItem.getId(), null);  

	}

	/**
	 * Function to update an item with a new one
	 * @param updateItem
	 * @param oldItem
	 * @return
	 */
	public long updateItem (Item updateItem, Item oldItem){
		return updateItem (getWritableDatabase(), updateItem, oldItem);
	}
		

	/**
	 * Function to select a list of items from level_id
	 * @param level_id
	 * @return
	 */
	public ArrayList<Item> selectItems(int level_id){

		Cursor cur = null;
		ArrayList<Item> itemArrayList = new ArrayList<Item>();



		Item item;

		try {
			
			// No ordering is requested, so items come back in whatever order SQLite returns; the
			// list is empty when none match or the query fails.
			cur = getReadableDatabase().query(TABLE_ITEM, null, ITEM_ID_LEVEL + " = '"+level_id+"'", null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					item = new Item(
							cur.getInt(cur.getColumnIndex(ITEM_ID)),
							cur.getInt(cur.getColumnIndex(ITEM_ID_LEVEL)),
							cur.getString(cur.getColumnIndex(ITEM_NAME)),
							cur.getString(cur.getColumnIndex(ITEM_ALIAS)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME_CAPTIONS)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME_THUMBS)),
							cur.getString(cur.getColumnIndex(ITEM_HINT1)),
							cur.getString(cur.getColumnIndex(ITEM_HINT2)),
							cur.getString(cur.getColumnIndex(ITEM_HINT3)),
							cur.getInt(cur.getColumnIndex(ITEM_HINT1_SHOWN))!=0,
							cur.getInt(cur.getColumnIndex(ITEM_HINT2_SHOWN))!=0,
							cur.getInt(cur.getColumnIndex(ITEM_HINT3_SHOWN))!=0,
							cur.getInt(cur.getColumnIndex(ITEM_COMPLETED))!=0,
							cur.getString(cur.getColumnIndex(ITEM_USER_ANSWER)),
							cur.getFloat(cur.getColumnIndex(ITEM_STARS)));
					
					itemArrayList.add(item);
					
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return itemArrayList;
	}

    /**
     * Function to update hint1, hint2, hint3, completed, user answer and stars elements of table Item of a given id item
     *
     */    
    public int updateItemHint1Shown(int item_id, boolean col_value) {

        ContentValues args = new ContentValues();
        // ContentValues stores a Boolean as 1 or 0, which the select methods turn back into a
        // boolean with != 0.
        args.put(ITEM_HINT1_SHOWN, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 

    public int updateItemHint2Shown(int item_id, boolean col_value) {

        ContentValues args = new ContentValues();
        args.put(ITEM_HINT2_SHOWN, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 

    public int updateItemHint3Shown(int item_id, boolean col_value) {

        ContentValues args = new ContentValues();
        args.put(ITEM_HINT3_SHOWN, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 

    public int updateItemCompleted(int item_id, boolean col_value) {

        ContentValues args = new ContentValues();
        args.put(ITEM_COMPLETED, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 

    public int updateItemUserAnswer(int item_id, String col_value) {

        ContentValues args = new ContentValues();
        args.put(ITEM_USER_ANSWER, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 

    public int updateItemStars(int item_id, float col_value) {

        ContentValues args = new ContentValues();
        args.put(ITEM_STARS, col_value);
        return getWritableDatabase().update(TABLE_ITEM,args,ITEM_ID+"="+item_id ,null);
    } 
    

	/**
     * Function to extract Updated Item's (from "update_db.sqlite" archive) with version <=version 
     * and >oldVersion
     * 
     * @param oldVersion
     * @param version
     * @return
     */
	public ArrayList<Item> getUpdateItems(int oldVersion, int version) {

		Cursor cur = null;
		ArrayList<Item> itemArrayList = new ArrayList<Item>();

		Item item;

		try {
			
			// The window is open at oldVersion and closed at version, so each update row is
			// applied by exactly one upgrade step as the stored version advances.
			cur = updateDatabase.query(TABLE_ITEM, null, ITEM_VERSION + " > " + oldVersion +" AND "+ ITEM_VERSION + " <= "+version, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					// The progress fields are fixed defaults here; they reach the database only
					// through insertUpdateItem, because updateItem takes them from the existing
					// row.
					item = new Item(
							cur.getInt(cur.getColumnIndex(ITEM_ID)),
							cur.getInt(cur.getColumnIndex(ITEM_ID_LEVEL)),
							cur.getString(cur.getColumnIndex(ITEM_NAME)),
							cur.getString(cur.getColumnIndex(ITEM_ALIAS)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME_CAPTIONS)),
							cur.getString(cur.getColumnIndex(ITEM_FILENAME_THUMBS)),
							cur.getString(cur.getColumnIndex(ITEM_HINT1)),
							cur.getString(cur.getColumnIndex(ITEM_HINT2)),
							cur.getString(cur.getColumnIndex(ITEM_HINT3)),
							false,
							false,
							false,
							false,
							"",
							5);
					
					itemArrayList.add(item);
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return itemArrayList;
	}
	
	/**
     * Function to extract Removed Item's IDs (from "update_db.sqlite" archive) with version <=version 
     * and >oldVersion
     * 
     * @param oldVersion
     * @param version
     * @return
     */
	public ArrayList<Integer> getRemoveItemIDs(int oldVersion, int version) {

		Cursor cur = null;
		ArrayList<Integer> itemIDsArrayList = new ArrayList<Integer>();

		int itemID;

		try {
			
			// Same version window as the item and level queries, applied to the removal table.
			cur = updateDatabase.query(TABLE_REMOVE_ITEM, null, REMOVE_ITEM_VERSION + " > " + oldVersion +" AND "+ REMOVE_ITEM_VERSION + " <= "+version, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){
				do{
					itemID = cur.getInt(cur.getColumnIndex(REMOVE_ITEM_ID));
					
					itemIDsArrayList.add(itemID);
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return itemIDsArrayList;
	}

	/**
	 * Function to get Global Score from game
	 * @return int
	 */
	public int getGlobalScore() {

		Cursor cur = null;

		int levels_score=0;

		try {
			
			// Sum of the score of every level; 0 when the table is empty or the query fails.
			cur = getReadableDatabase().query(TABLE_LEVEL, new String [] {LEVEL_SCORE}, null, null, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					levels_score+=cur.getInt(cur.getColumnIndex(LEVEL_SCORE));
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return levels_score;
	}

	//level management
	
	/**
	 * Function to get all the levels of the game
	 * @return
	 */
	public ArrayList<Level> getLevels() {

		Cursor cur = null;
		ArrayList<Level> levelArrayList = new ArrayList<Level>();



		Level level;

		try {
			
			cur = getReadableDatabase().query(TABLE_LEVEL, null, null, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					level = new Level(
							cur.getInt(cur.getColumnIndex(LEVEL_ID)),
							cur.getInt(cur.getColumnIndex(LEVEL_NUMBER)),
							cur.getString(cur.getColumnIndex(LEVEL_TITLE)),
							cur.getInt(cur.getColumnIndex(LEVEL_SCORE)),
							cur.getInt(cur.getColumnIndex(LEVEL_TOTAL_ITEMS)),
							cur.getInt(cur.getColumnIndex(LEVEL_GUESSED_ITEMS)),
							cur.getInt(cur.getColumnIndex(LEVEL_UNLOCKED))!=0,
							cur.getFloat(cur.getColumnIndex(LEVEL_TOTAL_STARS)));
					
					levelArrayList.add(level);
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return levelArrayList;
	}

	/**
	 * Function to get total number of levels present in db
	 * @return
	 */
	public int getLevelsCount() {

		Cursor cur = null;
		int level_count=0;

		try {
			
			// Counts by stepping through every row of the level table; 0 when it is empty or the
			// query fails.
			cur = getReadableDatabase().query(TABLE_LEVEL, new String [] {LEVEL_ID}, null, null, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					level_count++;
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return level_count;
	}
	

	/**
	 * Function to select levels from level_id
	 * @param db
	 * @param level_id
	 * @return
	 */
	public Level selectLevel(SQLiteDatabase db, int level_id){
		
		Cursor cur = null;

		Level level = null;

		try {
			
			// Returns null when no level has this id or the query fails, which makes upgrade
			// insert the level.
			cur = db.query(TABLE_LEVEL, null, LEVEL_ID + " = '"+level_id+"'", null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){


				level = new Level(
						level_id,
						cur.getInt(cur.getColumnIndex(LEVEL_NUMBER)),
						cur.getString(cur.getColumnIndex(LEVEL_TITLE)),
						cur.getInt(cur.getColumnIndex(LEVEL_SCORE)),
						cur.getInt(cur.getColumnIndex(LEVEL_TOTAL_ITEMS)),
						cur.getInt(cur.getColumnIndex(LEVEL_GUESSED_ITEMS)),
						cur.getInt(cur.getColumnIndex(LEVEL_UNLOCKED))!=0,
						cur.getFloat(cur.getColumnIndex(LEVEL_TOTAL_STARS)));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return level;
	}

	/**
	 * Function to select levels from level_id
	 * @param level_id
	 * @return
	 */
	public Level selectLevel(int level_id){
		
		return selectLevel(getReadableDatabase(), level_id);
	}
	


	/**
	 * Function to delete a level from level_id
	 * @param db
	 * @param level_id
	 * @return
	 */
	public int deleteLevel(SQLiteDatabase db, int level_id) {  

		return db.delete(TABLE_LEVEL, LEVEL_ID+"="+level_id, null); 
	}

	/**
	 * Function to delete a level from level_id
	 * @param level_id
	 * @return
	 */
	public int deleteLevel(int level_id) {  

		return deleteLevel(getWritableDatabase(), level_id); 
	}
	
	

	/**
	 * Function to update/insert a new level
	 * Used to update the database content with the new one
	 * @param db
	 * @param level
	 * @return
	 */
	public long insertUpdateLevel (SQLiteDatabase db, Level level){
		
		// The delete before the insert turns this into a replace that also overwrites the level's
		// progress with the values of the given object.
		deleteLevel (db, level.getId());

		ContentValues values = new ContentValues();

		values.put(LEVEL_ID, level.getId());
		values.put(LEVEL_NUMBER, level.getNumber());
		values.put(LEVEL_TITLE, level.getTitle());
		values.put(LEVEL_SCORE, level.getScore());
		values.put(LEVEL_TOTAL_ITEMS, level.getTotalItems());
		values.put(LEVEL_GUESSED_ITEMS, level.getGuessedItems());
		values.put(LEVEL_UNLOCKED, level.isUnlocked());
		values.put(LEVEL_TOTAL_STARS, level.getTotalStars());

		return db.insert(TABLE_LEVEL, LEVEL_ID + "=" + level.getId(), values);  

	}

	/**
	 * Function to update/insert a new level
	 * Used to update the database content with the new one
	 * @param level
	 * @return
	 */
	public long insertUpdateLevel (Level level){
		return insertUpdateLevel (getWritableDatabase(), level);
	}

	/**
	 * Function to update an old level with a new one
	 * @param db
	 * @param updateLevel
	 * @param oldLevel
	 * @return
	 */
	public long updateLevel (SQLiteDatabase db, Level updateLevel, Level oldLevel){

		ContentValues values = new ContentValues();

		values.put(LEVEL_ID, updateLevel.getId());
		values.put(LEVEL_NUMBER, updateLevel.getNumber());
		values.put(LEVEL_TITLE, updateLevel.getTitle());
		// Score, guessed items, unlocked flag and total stars come from oldLevel, so an update
		// keeps the player's progress on that level.
		values.put(LEVEL_SCORE, oldLevel.getScore());
		values.put(LEVEL_TOTAL_ITEMS, updateLevel.getTotalItems());
		values.put(LEVEL_GUESSED_ITEMS, oldLevel.getGuessedItems());
		values.put(LEVEL_UNLOCKED, oldLevel.isUnlocked());
		values.put(LEVEL_TOTAL_STARS, oldLevel.getTotalStars());

		return db.update(TABLE_LEVEL, values, LEVEL_ID + "=" + updateLevel.getId(), null);  

	}

	/**
	 * Function to update an old level with a new one
	 * @param updateLevel
	 * @param oldLevel
	 * @return
	 */
	public long updateLevel (Level updateLevel, Level oldLevel){
		return updateLevel (getWritableDatabase(), updateLevel, oldLevel);
	}
	
    /**
     * Function to update score, guessed_items, unlocked and total_stars elements of table Level of a given id level
     *
     */    

    public int updateLevelScore(int level_id, float col_value) {

        ContentValues args = new ContentValues();
        args.put(LEVEL_SCORE, col_value);
        return getWritableDatabase().update(TABLE_LEVEL,args,LEVEL_ID+"="+level_id ,null);
    } 

    public int updateLevelGuessedItems(int level_id, int col_value) {

        ContentValues args = new ContentValues();
        args.put(LEVEL_GUESSED_ITEMS, col_value);
        return getWritableDatabase().update(TABLE_LEVEL,args,LEVEL_ID+"="+level_id ,null);
    } 

    public int updateLevelUnlocked(int level_id, boolean col_value) {

        ContentValues args = new ContentValues();
        args.put(LEVEL_UNLOCKED, col_value);
        return getWritableDatabase().update(TABLE_LEVEL,args,LEVEL_ID+"="+level_id ,null);
    } 
    
    public int updateLevelTotalStars(int level_id, float col_value) {

        ContentValues args = new ContentValues();
        args.put(LEVEL_TOTAL_STARS, col_value);
        return getWritableDatabase().update(TABLE_LEVEL,args,LEVEL_ID+"="+level_id ,null);
    } 

	/**
     * Function to extract Updated Level's (from "update_db.sqlite" archive) with version <=version 
     * and >oldVersion 
     * @param oldVersion
     * @param version
     * @return
     */
	public ArrayList<Level> getUpdateLevels(int oldVersion, int version) {

		Cursor cur = null;
		ArrayList<Level> levelArrayList = new ArrayList<Level>();



		Level level;

		try {
			
			cur = updateDatabase.query(TABLE_LEVEL, null, LEVEL_VERSION + " > " + oldVersion +" AND "+ LEVEL_VERSION + " <= "+version, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){

				do{
					// Progress values are fixed defaults; a level added by an update starts locked
					// with zero score, guessed items and stars.
					level = new Level(
							cur.getInt(cur.getColumnIndex(LEVEL_ID)),
							cur.getInt(cur.getColumnIndex(LEVEL_NUMBER)),
							cur.getString(cur.getColumnIndex(LEVEL_TITLE)),
							0,
							cur.getInt(cur.getColumnIndex(LEVEL_TOTAL_ITEMS)),
							0,
							false,
							0);
					
					levelArrayList.add(level);
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return levelArrayList;
	}
	
	/**
     * Function to extract Removed Level's IDs (from "update_db.sqlite" archive) with version <=version 
     * and >oldVersion
     * 
     * @param oldVersion
     * @param version
     * @return
     */
	public ArrayList<Integer> getRemoveLevelIDs(int oldVersion, int version) {

		Cursor cur = null;
		ArrayList<Integer> levelIDsArrayList = new ArrayList<Integer>();

		int levelID;

		try {
			
			// Same window as getRemoveItemIDs: removal rows tagged above oldVersion and up to
			// version.
			cur = updateDatabase.query(TABLE_REMOVE_LEVEL, null, REMOVE_LEVEL_VERSION + " > " + oldVersion +" AND "+ REMOVE_LEVEL_VERSION + " <= "+version, null, null, null, null);
			
			if(cur != null && cur.moveToFirst()){
				do{
					levelID = cur.getInt(cur.getColumnIndex(REMOVE_LEVEL_ID));
					levelIDsArrayList.add(levelID);
				}
				while(cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cur!=null)
				cur.close();
		}

		return levelIDsArrayList;
	}
}
