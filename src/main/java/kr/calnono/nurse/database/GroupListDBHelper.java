/*
 * Keeps one process-wide SQLiteOpenHelper and its writable database in static fields. Runs raw
 * SQL, plus by-idx updates and deletes, against tb_nursing. initialize, or getmInstance which
 * calls it, must run before any other method, since every query and update goes through the static
 * mDb it sets. close closes that database and clears the instance, so the next initialize opens it
 * again. select and insert catch and print exceptions instead of throwing them.
 */
package kr.calnono.nurse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import kr.calnono.nurse.util.Trace;

public class GroupListDBHelper extends SQLiteOpenHelper {
	/**
	 * Shared by every instance, including ones built with the public constructors, which never set
	 * them.
	 */
	private static GroupListDBHelper mInstance;
	private static SQLiteDatabase mDb;
	    
		public GroupListDBHelper( Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
			super(context, name, factory, version);
		}

		public GroupListDBHelper(Context context) {
			super(context, DatabaseDDL.DATABASE_NAME, null, DatabaseDDL.DATABASE_VERSION);
		}
		
		/**
		 * Creates and opens the singleton only on the first call; later calls return at once,
		 * whatever Context they pass.
		 */
		public static void initialize(Context ctx) {
			if( mInstance == null ) {
				mInstance = new GroupListDBHelper(ctx);
				try {
					mDb = mInstance.getWritableDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public final static GroupListDBHelper getmInstance(Context ctx) {
			initialize(ctx);
			return mInstance;
		}
		
		/**
		 * Closes the shared database even when called on an instance other than the singleton,
		 * then clears the singleton.
		 */
		public void close() {
			if( mInstance != null ) {
				mDb.close();
				mInstance = null;
			}
		}
		
		/**
		 * Returns null when the query throws, so callers must check for null before moving the
		 * cursor. No arguments can be bound, so the SQL text must be complete.
		 */
		public Cursor select(String sql) {
			Cursor c = null;
			try {
				c = mDb.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}
		
		/**
		 * Runs any statement that returns no rows, not only INSERT; a failure is printed and the
		 * caller is not told.
		 */
		public void insert(String sql) {
			try {
				mDb.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	    
	/**
	 * The idx is bound as a selection argument, so only the row with that key is removed; a key
	 * that matches nothing deletes nothing.
	 */
	public void deleteRow (String idx){
	    mDb.delete("tb_nursing", "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 삭제 되었습니다. ");
	}
	
	public void updateRow (String idx, ContentValues values){
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	/**
	 * Each update method puts only its listed columns into ContentValues, so every other column of
	 * the row keeps its value.
	 */
	public void updateBottleRow (String idx, int volume){
	    ContentValues values = new ContentValues();
	    values.put("volume", volume);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	public void updateBowelRow (String idx, int bowel0, int bowel1){
	    ContentValues values = new ContentValues();
	    values.put("bowel0", bowel0);
	    values.put("bowel1", bowel1);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	public void updateBreastRow (String idx, long startTime, int bowel0, int bowel1, int ingTime, String inDate, long endTime){
	    ContentValues values = new ContentValues();
		values.put("endTime", endTime);
		values.put("insertDate", inDate);
	    values.put("ingTime", ingTime);    
	    values.put("startTime",startTime);
	    values.put("bowel0", bowel0);
	    values.put("bowel1", bowel1);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	public void updateBottleRow2 (String idx, long startTime, int ingTime, String inDate, long endTime, int volume){
	    ContentValues values = new ContentValues();
	    values.put("startTime",startTime);
		values.put("endTime", endTime);
		values.put("insertDate", inDate);
	    values.put("ingTime", ingTime);    
	    values.put("volume", volume);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	public void updateMilkRow (String idx, long startTime, int bowel0, int bowel1, int ingTime, String inDate, long endTime, int volume){
	    ContentValues values = new ContentValues();	
		values.put("endTime", endTime);
		values.put("insertDate", inDate);
	    values.put("ingTime", ingTime);
	    values.put("startTime",startTime);
	    values.put("bowel0", bowel0);
	    values.put("bowel1", bowel1);
	    values.put("volume", volume);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	/**
	 * Writes the day key, the start time, and the drop and dung counts into bowel0 and bowel1.
	 */
	public void updateBowelRow2 (String idx, long startTime, String inDate, int drop, int dung){
	    ContentValues values = new ContentValues();
	    values.put("insertDate", inDate);
	    values.put("startTime",startTime);
	    values.put("bowel0", drop);
	    values.put("bowel1", dung);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}
	
	public void updateSleepRow (String idx, long startTime, int ingTime, String inDate, long endTime){
	    ContentValues values = new ContentValues();
	    values.put("insertDate", inDate);
	    values.put("startTime", startTime);
	    values.put("ingTime", ingTime);    
	    values.put("endTime", endTime);
	    
	    Log.d("SLEEPCURSOR", "inDate= "+inDate +" startTime= "+startTime+" ingTime =  endTime= "+endTime);
	    
	    mDb.update("tb_nursing", values, "idx=?", new String[]{String.valueOf(idx)});
	    Trace.log (idx + " :: 정상적으로 수정 되었습니다.");
	}

	/**
	 * Runs only when the database file is first created; a failed CREATE is printed and not
	 * rethrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DatabaseDDL.TABLE_CREATE_TB_NURSING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
