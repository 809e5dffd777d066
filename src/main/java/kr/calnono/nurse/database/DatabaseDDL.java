/*
 * Holds the database file name, the schema version and the SQL text for tb_nursing, one table
 * whose rows carry a nursingType column. GroupListDBHelper opens the file by this name and version
 * and runs the CREATE statement in onCreate.
 */
package kr.calnono.nurse.database;

public class DatabaseDDL {
    public static final String DATABASE_NAME = "nursing.db";   //DATABASE 이름
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * helper's onUpgrade run.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * insertDate holds a month-and-day key such as '05.22'. The adapter treats startTime as epoch
     * milliseconds, bowel0 as the drop count and bowel1 as the dung count.
     */
    public static final String TABLE_CREATE_TB_NURSING   =
            "CREATE TABLE IF NOT EXISTS tb_nursing ( " + 
            		"idx INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            		"insertDate CHAR," +
            		"startTime INTEGER," +
            		"endTime INTEGER," +
            		"nursingType INTEGER," +
            		"nursingDesc CHAR," +
            		"volume INTEGER," +
            		"volumeType INTEGER," +
            		"bottleType INTEGER," +
            		"directionType INTEGER," +
            		"ingTime INTEGER," +
            		"bowel0 INTEGER," +
            		"bowel1 INTEGER" +
            "); ";
        
    
    /**
     * Sample rows, two each for the keys '05.22' and '05.21', in the same MM.dd form the edit code
     * writes.
     */
    public static final String INIT_DATA1  = "INSERT INTO tb_nursing (insertDate, startTime, endTime, nursingType, nursingDesc, volume, volumeType, bottleType, directionType, ingTime, bowel0, bowel1 ) VALUES('05.22',123, 456, 0, '좌 → 우', 100, 0, 0, 0, 987, 0, 0 ) ;";
    public static final String INIT_DATA2  = "INSERT INTO tb_nursing (insertDate, startTime, endTime, nursingType, nursingDesc, volume, volumeType, bottleType, directionType, ingTime, bowel0, bowel1 ) VALUES('05.22',123, 456, 1, '젖병',    100, 0, 0, 0, 0,   0, 0 ) ;";
    public static final String INIT_DATA3  = "INSERT INTO tb_nursing (insertDate, startTime, endTime, nursingType, nursingDesc, volume, volumeType, bottleType, directionType, ingTime, bowel0, bowel1 ) VALUES('05.21',123, 456, 0, '좌 → 우', 100, 0, 0, 0, 987, 0, 0 ) ;";
    public static final String INIT_DATA4  = "INSERT INTO tb_nursing (insertDate, startTime, endTime, nursingType, nursingDesc, volume, volumeType, bottleType, directionType, ingTime, bowel0, bowel1 ) VALUES('05.21',123, 456, 1, '젖병',    100, 0, 0, 0, 0,   0, 0 ) ;";
    
    public DatabaseDDL() {}
}
