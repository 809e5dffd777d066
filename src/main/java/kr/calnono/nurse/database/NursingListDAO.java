/*
 * Reads and writes rows of the tb_nursing table through one GroupListDBHelper obtained in the
 * constructor. Each query method builds SQL text from an insertDate string and, where given, a
 * nursingType, then passes it to the helper's select. List methods hand the open Cursor to the
 * caller. Total and "last" methods read one value, close the cursor, and return 0 or a default
 * Model when nothing matches or the query throws. Inserts build a full INSERT statement, while
 * update and delete methods turn the integer idx into a string and pass the call on to the helper
 * method of the same name.
 */
package kr.calnono.nurse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Trace;

public class NursingListDAO {

	/**
	 * Set once in the constructor; every query, insert, update and delete in this class goes
	 * through it.
	 */
	private GroupListDBHelper mDb;

	public NursingListDAO(Context context) {
		mDb = GroupListDBHelper.getmInstance(context);
	}

	public void close() {
		mDb.close();
	}

	/**
	 * Returns all rows of one nursingType on one date, earliest startTime first; the caller owns
	 * the Cursor and must close it, and gets null if select throws.
	 */
	public Cursor selectNoteList(int type, String inDate) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                \n");
		sbSql.append("    '0' as _id        \n"); // cursor adapter 수행을 위한 트릭
		sbSql.append("    , idx             \n");
		sbSql.append("    , insertDate      \n");
		sbSql.append("    , startTime       \n");
		sbSql.append("    , endTime         \n");
		sbSql.append("    , nursingType     \n");
		sbSql.append("    , nursingDesc     \n");
		sbSql.append("    , volume          \n");
		sbSql.append("    , volumeType      \n");
		sbSql.append("    , bottleType      \n");
		sbSql.append("    , directionType   \n");
		sbSql.append("    , ingTime         \n");
		sbSql.append("    , bowel0          \n");
		sbSql.append("    , bowel1          \n");
		sbSql.append("from                  \n");
		sbSql.append("     tb_nursing       \n");
		sbSql.append("where                 \n");
		// insertDate is compared as text, so inDate must match the stored string exactly, in the
		// same format insertNursing wrote it.
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by startTime asc \n");

		Cursor c = null;
		try {
			c = mDb.select(sbSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}

	/**
	 * Adds up ingTime over the rows of one type on one date; for example rows with ingTime 10, 15
	 * and 5 give 30.
	 */
	public int selectTotalTime(int type, String inDate) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      SUM(ingTime)            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by insertDate desc \n");

		int totalTime = 0;
		try {
			Cursor cur = mDb.select(sbSql.toString());
			// SUM over zero matching rows still yields one row holding NULL, so moveToFirst
			// succeeds even on an empty day.
			if (cur.moveToFirst()) {
				totalTime = cur.getInt(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalTime;
	}

	/**
	 * Same shape as selectTotalTime but sums volume; for example volumes 120 and 80 of one type on
	 * the date give 200.
	 */
	public int selectTotalVolume(int type, String inDate) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      SUM(volume)            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by insertDate desc \n");

		int totalVolume = 0;
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				totalVolume = cur.getInt(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalVolume;
	}

	/**
	 * Sums the bowel0 column for one type on one date, returning 0 when the query fails.
	 */
	public int selectTotalBowel0(int type, String inDate) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      SUM(bowel0)            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by insertDate desc \n");

		int totalBowel0 = 0;
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				totalBowel0 = cur.getInt(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalBowel0;
	}

	/**
	 * Finds the entry of any type with the latest startTime on the date; when the date has no rows
	 * the returned Model is left with its default values.
	 */
	public Model selectLastActivity(String inDate) {
		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      nursingType,            \n");
		sbSql.append("      startTime            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("ORDER by startTime desc limit 1 \n");

		Model model = new Model();
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				// Columns are looked up by name, so the SELECT list above must keep the
				// nursingType and startTime aliases.
				model.setLastActivity(cur.getInt(cur
						.getColumnIndex("nursingType")));
				model.setLastStartTime(cur.getLong(cur
						.getColumnIndex("startTime")));				
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Returns the startTime of the latest entry of the given type on the date, or 0 when there is
	 * none or the query fails.
	 */
	public long selectLastEachActivity(int type, String inDate) {
		
		StringBuffer sbSql = new StringBuffer();
		
		sbSql.append("SELECT                        \n");
		sbSql.append("      startTime            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by startTime desc limit 1 \n");
		
		long lastStartTime = 0;
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				lastStartTime = cur.getLong(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastStartTime;
	}

	/**
	 * The WHERE clause filters on nursingType alone and inDate is not used, so the latest feeding
	 * from any day in the table is returned.
	 */
	public Model selectLastFeedingActivity(String inDate) {
		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      nursingType,            \n");
		sbSql.append("      startTime,            \n");
		sbSql.append("      directionType           \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append(" ( nursingType = 0 OR nursingType = 1 ) \n"); // 수유, 수유중의 끝 기록을 선택
		sbSql.append("ORDER by startTime desc limit 1 \n");

		Model model = new Model();
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				model.setLastActivity(cur.getInt(cur
						.getColumnIndex("nursingType")));
				model.setLastStartTime(cur.getLong(cur
						.getColumnIndex("startTime")));
				// directionType is read with getString, so the Model receives the stored value as
				// text.
				model.setLastDirection(cur.getString(cur
						.getColumnIndex("directionType")));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Returns the start times of type 0 and 1 entries on the date in ascending order; the caller
	 * must close the Cursor, which is null if select throws.
	 */
	public Cursor selectFeedingActivity(String inDate) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT                        \n");
		sbSql.append("      startTime            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n ");
		sbSql.append("  AND ( nursingType = 0 OR nursingType = 1 ) \n");
		sbSql.append("ORDER by startTime asc\n");

		Cursor c = null;
		try {
			c = mDb.select(sbSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Sums the bowel1 column for one type on one date, returning 0 when the query fails.
	 */
	public int selectTotalBowel1(int type, String inDate) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      SUM(bowel1)            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  insertDate = '" + inDate + "' \n");
		sbSql.append("  and ( nursingType = " + type + " ) \n");
		sbSql.append("ORDER by insertDate desc \n");

		int totalBowel1 = 0;
		try {
			Cursor cur = mDb.select(sbSql.toString());
			if (cur.moveToFirst()) {
				totalBowel1 = cur.getInt(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalBowel1;
	}

	/**
	 * Searches all dates for the nearest type 0 or 1 entry that starts strictly before startTime;
	 * for example with feedings at 1000 and 2000, passing 2000 returns 1000, and passing 1000
	 * returns 0.
	 */
	public Long getPrevFeedingTime(long startTime) {

		StringBuffer sbSql = new StringBuffer();

		sbSql.append("SELECT                        \n");
		sbSql.append("      startTime            \n");
		sbSql.append("FROM                          \n");
		sbSql.append("       tb_nursing             \n");
		sbSql.append("WHERE                         \n");
		sbSql.append("  ( startTime < " + startTime + ") \n");
		sbSql.append("  and ( (nursingType = 0) OR (nursingType = 1) ) \n");
		sbSql.append("ORDER by startTime desc limit 1 \n");

		long prevFeedingTime = 0;

		try {
			Cursor cur = mDb.select(sbSql.toString());
			// Logs the cut-off and the number of matching rows before the first one is read.
			Trace.log("startTime = " + startTime);
			Trace.log("cursor count = " + cur.getCount());
			if (cur.moveToFirst()) {
				prevFeedingTime = cur.getLong(0);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prevFeedingTime;
	}

	/**
	 * Writes one new row; numbers are written into the SQL as plain literals, and only inDate and
	 * desc are quoted text.
	 */
	public void insertNursing(String inDate, long startTime, long endTime,
			int nursingType, String desc, int volume, int volumeType,
			int bottleType, int directionType, int ingTime, int bowel0,
			int bowel1) {

		String queryStr = "INSERT INTO "
				+ NursingListInfo.TbNursing.TABLE_NAME
				+ " ("
				+ NursingListInfo.TbNursing.INSERT_DATE + ", "
				+ NursingListInfo.TbNursing.START_TIME + ", "
				+ NursingListInfo.TbNursing.END_TIME + ", "
				+ NursingListInfo.TbNursing.NURSING_TYPE + ", "
				+ NursingListInfo.TbNursing.NURSING_DESC + ", "
				+ NursingListInfo.TbNursing.VOLUME + ", "
				+ NursingListInfo.TbNursing.VOLUME_TYPE + ", "
				+ NursingListInfo.TbNursing.BOTTLE_TYPE + ", "
				+ NursingListInfo.TbNursing.DIRECTION_TYPE + ", "
				+ NursingListInfo.TbNursing.ING_TIME + ", "
				+ NursingListInfo.TbNursing.BOWEL_0 + ", "
				+ NursingListInfo.TbNursing.BOWEL_1 + " ) VALUES( ";

		// Text values are wrapped in quotes after escapeQuotes; a null desc goes in as SQL NULL.
		queryStr += "'" + escapeQuotes(inDate) + "', ";
		queryStr += Long.toString(startTime) + ", ";
		queryStr += Long.toString(endTime) + ", ";
		queryStr += Integer.toString(nursingType) + ", ";
		queryStr += (desc == null ? "NULL" : "'" + escapeQuotes(desc) + "'") + ", ";
		queryStr += Integer.toString(volume) + ", ";
		queryStr += Integer.toString(volumeType) + ", ";
		queryStr += Integer.toString(bottleType) + ", ";
		queryStr += Integer.toString(directionType) + ", ";
		queryStr += Integer.toString(ingTime) + ", ";
		queryStr += Integer.toString(bowel0) + ", ";
		queryStr += Integer.toString(bowel1) + ") ; ";

		// Returns nothing, so the caller gets no row id or result back from the helper.
		mDb.insert(queryStr);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeQuotes(String value) {
		// For example O'Neil becomes O''Neil, which SQLite reads back as O'Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The helper takes the row key as a string, so idx is converted here; the same conversion is
	 * used by every update method below.
	 */
	public void deleteRow(int idx) {
		mDb.deleteRow(Integer.toString(idx));
	}

	/**
	 * Passes arbitrary column values through unchanged, so the keys in values must be column names
	 * from NursingListInfo.TbNursing.
	 */
	public void updateRow(int idx, ContentValues values) {
		mDb.updateRow(Integer.toString(idx), values);
	}

	public void updateBottleRow(int idx, int volume) {
		mDb.updateBottleRow(Integer.toString(idx), volume);
	}

	public void updateBowelRow(int idx, int bowel0, int bowel1) {
		mDb.updateBowelRow(Integer.toString(idx), bowel0, bowel1);
	}

	/**
	 * Argument order here and in the following update methods matches the helper's signatures
	 * position by position, so reordering parameters must be mirrored there.
	 */
	public void updateBreastRow(int idx, long startTime, int bowel0,
			int bowel1, int ingTime, String inDate, long endTime) {
		mDb.updateBreastRow(Integer.toString(idx), startTime, bowel0,
				bowel1, ingTime, inDate, endTime);
	}
	
	public void updateBottleRow2(int idx, long startTime, int ingTime,String inDate, long endTime, int volume) {
        mDb.updateBottleRow2(Integer.toString(idx), startTime, ingTime, inDate, endTime, volume );
    }
	
	public void updateMilkRow(int idx, long startTime, int bowel0,int bowel1, int ingTime, String inDate, long endTime, int volume) {
        mDb.updateMilkRow(Integer.toString(idx), startTime, bowel0, bowel1, ingTime, inDate, endTime, volume );
    }
	
	/**
	 * drop and dung are passed straight to the helper in that order.
	 */
	public void updateBowelRow2(int idx, long startTime, String inDate, int drop,int dung) {
        mDb.updateBowelRow2(Integer.toString(idx), startTime, inDate, drop, dung );
    }
	
	public void updateSleepRow(int idx, long startTime, int ingTime,String inDate, long endTime) {
        mDb.updateSleepRow(Integer.toString(idx), startTime, ingTime, inDate, endTime );
    }
}
