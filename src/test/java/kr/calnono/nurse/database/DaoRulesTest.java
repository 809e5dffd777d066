package kr.calnono.nurse.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.calnono.nurse.model.Model;

/** Per-day, per-kind figures the dashboard and widget read from tb_nursing. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private NursingListDAO dao;

    @Before
    public void open() {
        // The helper keeps one database per process; reopen it in this test's data dir.
        new NursingListDAO(RuntimeEnvironment.getApplication()).close();
        dao = new NursingListDAO(RuntimeEnvironment.getApplication());
    }

    /** type, start, volume, ingTime, bowel0 (left / drop), bowel1 (right / dung) */
    private void row(String day, int type, long start, int volume, int ingTime, int b0, int b1) {
        dao.insertNursing(day, start, start + ingTime, type, "좌 → 우", volume, 0, 0, 0, ingTime, b0, b1);
    }

    @Test
    public void sumsArePerDayAndKind() {
        row("03.07", 0, 1000, 0, 150, 90, 60);
        row("03.07", 0, 5000, 0, 40, 40, 0);
        row("03.07", 1, 2000, 120, 600, 0, 0);
        row("03.07", 1, 3000, 80, 300, 0, 0);
        row("03.07", 4, 4000, 0, 0, 2, 1);
        row("03.08", 0, 9000, 0, 500, 500, 0);
        row("03.08", 1, 9500, 300, 60, 0, 0);

        assertEquals(190, dao.selectTotalTime(0, "03.07"));
        assertEquals(130, dao.selectTotalBowel0(0, "03.07"));
        assertEquals(60, dao.selectTotalBowel1(0, "03.07"));
        assertEquals(200, dao.selectTotalVolume(1, "03.07"));
        assertEquals(2, dao.selectTotalBowel0(4, "03.07"));
        assertEquals(1, dao.selectTotalBowel1(4, "03.07"));
        // A kind with no rows that day sums to 0.
        assertEquals(0, dao.selectTotalTime(3, "03.07"));
        assertEquals(300, dao.selectTotalVolume(1, "03.08"));

        // The latest start of the day wins, whatever the insert order.
        assertEquals(0, dao.selectLastActivity("03.07").getLastActivity());
        assertEquals(5000, dao.selectLastActivity("03.07").getLastStartTime());
        assertEquals(3000, dao.selectLastEachActivity(1, "03.07"));
        assertEquals(0, dao.selectLastEachActivity(3, "03.07"));
    }

    @Test
    public void emptyDayHasNoLastActivityAndQuotesAreKept() {
        Model none = dao.selectLastActivity("01.01");
        assertEquals(-1, none.getLastActivity());
        assertEquals(0, none.getLastStartTime());

        dao.insertNursing("01.02", 1, 2, 0, "it's", 0, 0, 0, 0, 0, 0, 0);
        Cursor c = dao.selectNoteList(0, "01.02");
        c.moveToFirst();
        assertEquals("it's", c.getString(c.getColumnIndex("nursingDesc")));
        c.close();
    }
}
