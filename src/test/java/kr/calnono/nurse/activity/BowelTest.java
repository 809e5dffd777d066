package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.text;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;

/** Bowel counters saved as a bowel row that Main shows; later visits add only the increase. */
@RunWith(RobolectricTestRunner.class)
public class BowelTest {

    private ActivityController<Main> main;

    @Before
    public void setUp() {
        freshDb();
        Model.getInstance().bowelDataInit();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Taps the bowel box on Main, makes the taps on the screen it opens, saves and returns. */
    private void record(int... taps) {
        Bowel bowel = Screens.open(main, R.id.ui_bowel_view_group, Bowel.class, true);
        for (int id : taps) {
            bowel.findViewById(id).performClick();
        }
        bowel.findViewById(R.id.ui_save_btn).performClick();
        assertTrue(bowel.isFinishing());
        main.restart().resume();
    }

    /** Drop and dung of today's rows, in order: {bowel0, bowel1, ...}. */
    private static int[] rows() {
        Cursor c = Screens.rows(4, System.currentTimeMillis());
        int[] out = new int[c.getCount() * 2];
        for (int i = 0; c.moveToNext(); i += 2) {
            out[i] = c.getInt(c.getColumnIndex("bowel0"));
            out[i + 1] = c.getInt(c.getColumnIndex("bowel1"));
        }
        c.close();
        return out;
    }

    @Test
    public void countsAreSavedAndShownOnMain() {
        record(R.id.drop_plus, R.id.drop_plus, R.id.dung_plus);
        assertEquals(2, rows()[0]);
        assertEquals(1, rows()[1]);
        assertEquals("2", text(main.get(), R.id.main_bw_drop));
        assertEquals("1", text(main.get(), R.id.main_bw_dung));
    }

    @Test
    public void minusStopsAtTodaysTotalAndOnlyTheIncreaseIsStored() {
        record(R.id.drop_plus, R.id.dung_plus, R.id.dung_minus, R.id.dung_minus);
        // Dung went back to 0, so the row holds drop 1 only.
        record(R.id.drop_minus, R.id.drop_plus, R.id.drop_plus);
        assertEquals("[1, 0, 2, 0]", java.util.Arrays.toString(rows()));
        assertEquals("3", text(main.get(), R.id.main_bw_drop));
        // Unchanged counts write nothing.
        record(R.id.dung_plus, R.id.dung_minus);
        assertEquals(4, rows().length);
    }
}
