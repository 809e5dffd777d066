/*
 * Holds the tb_nursing table name and its column names as constants so that SQL built elsewhere
 * uses the same spellings.
 */
package kr.calnono.nurse.database;

import android.provider.BaseColumns;

public class NursingListInfo {

	// 작성된 기록
	public static final class TbNursing implements BaseColumns {
		/**
		 * NursingListDAO writes this name as a literal in its SELECT queries, so renaming the
		 * table means updating those strings too.
		 */
		public static final String TABLE_NAME = "tb_nursing";

		// These are the fields in the table.
		// The BaseColumn interface brings the _id field.
		public static final String IDX = "idx";
		public static final String INSERT_DATE = "insertDate";
		public static final String START_TIME = "startTime";
		public static final String END_TIME = "endTime";
		public static final String NURSING_TYPE = "nursingType";
		public static final String NURSING_DESC = "nursingDesc";
		public static final String VOLUME = "volume";
		public static final String VOLUME_TYPE = "volumeType";
		public static final String BOTTLE_TYPE = "bottleType";
		public static final String DIRECTION_TYPE = "directionType";
		public static final String ING_TIME = "ingTime";
		public static final String BOWEL_0 = "bowel0";
		public static final String BOWEL_1 = "bowel1";

		/**
		 * Lists idx followed by the twelve data columns, in the same order insertNursing writes
		 * them; BaseColumns' _id is not included.
		 */
		public static final String[] ALL_COLUMNS = new String[] {IDX,
				INSERT_DATE, START_TIME, END_TIME, NURSING_TYPE, NURSING_DESC,
				VOLUME, VOLUME_TYPE, BOTTLE_TYPE, DIRECTION_TYPE, ING_TIME,
				BOWEL_0, BOWEL_1 };
	}
}
