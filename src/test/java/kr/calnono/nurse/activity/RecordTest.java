/*
 * Drives the Record screen against an emptied database. The setup method open clears the static
 * database helper through freshDb, builds the activity and keeps its DAO, so tests can insert rows
 * directly and read them back with rows (one type, today's "MM.dd" key). The helpers work the UI:
 * list fills the ListView's child views through its shadow, latest drains the main looper before
 * taking the newest alert, tapRow opens a row's choice dialog and picks an item, and add fills the
 * add dialog and presses OK. Types 0 to 4 match the breast, bottle, milk, sleep and bowel tabs,
 * and Kind bundles each type's inputs and expected texts.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.press;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;

/** Record lists one kind for one day, steps days, adds, modifies and deletes records. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    private Record rec;
    private NursingListDAO dao;
    /**
     * The "MM.dd" day key under which rows are saved and selected; rows reads with it, so every
     * row queried must be dated today.
     */
    private final String today = new SimpleDateFormat("MM.dd").format(new Date());

    @Before
    public void open() {
        freshDb();
        rec = Robolectric.buildActivity(Record.class).setup().get();
        // Tests use the activity's own DAO, so rows inserted here are the ones the screen lists.
        dao = rec.mNursingListDAO;
    }

    private ListView list() {
        ListView lv = (ListView) rec.findViewById(R.id.lv_list);
        // The ListView is not laid out by a real window; without populateItems, getChildAt would
        // return no views.
        shadowOf(lv).populateItems();
        return lv;
    }

    private static AlertDialog latest() {
        // Dialogs and their answers go through the main looper, so it is drained before the newest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps row i and picks modify (0) or delete (1). */
    private AlertDialog tapRow(int i, int item) {
        // The click listener is on each_row inside the row view, not on the list item itself.
        list().getChildAt(i).findViewById(R.id.each_row).performClick();
        shadowOf(latest()).clickOnItem(item);
        return latest();
    }

    /** Opens the add dialog of the selected kind, fills ids[i] with vals[i] and presses OK. */
    private void add(int[] ids, String... vals) {
        rec.findViewById(R.id.add_record_btn).performClick();
        AlertDialog d = latest();
        for (int i = 0; i < ids.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(vals[i]);
        }
        press(d, AlertDialog.BUTTON_POSITIVE);
    }

    private Cursor rows(int type) {
        // selectNoteList filters by type and day key; the cursor is moved to the first row so
        // column getters read it directly.
        Cursor c = dao.selectNoteList(type, today);
        // On an empty result moveToFirst just returns false, and the callers then check only
        // getCount.
        c.moveToFirst();
        return c;
    }

    /** One kind of record: tab, add fields and values, the row's text, the edit field. */
    private static final class Kind {
        final int tab, type, durId, editId;
        final int[] addIds;
        final String[] addVals;
        /**
         * A null newVal means the edit field is left untouched, which checks that an unchanged OK
         * keeps the stored values.
         */
        final String added, shown, newVal, edited;

        Kind(int tab, int type, int[] addIds, String[] addVals, int durId, String added,
                int editId, String shown, String newVal, String edited) {
            this.tab = tab; this.type = type; this.addIds = addIds; this.addVals = addVals;
            this.durId = durId; this.added = added; this.editId = editId; this.shown = shown;
            this.newVal = newVal; this.edited = edited;
        }
    }

    @Test
    public void addListModifyDeleteEachKind() {
        String day = new SimpleDateFormat("yyyy. MM. dd").format(new Date());
        // Breast adds 5:30 + 4:45 = 615 s, shown as "10분"; setting left seconds 30 to 0 gives 5:00
        // + 4:45 = 585 s, shown as "9분". Milk sums 3 + 2 minutes and changes 80 to 90 ml.
        Kind[] kinds = {
            new Kind(R.id.ui_breast_btn, 0, new int[] { R.id.et_left_min, R.id.et_left_sec, R.id.et_right_min, R.id.et_right_sec },
                    new String[] { "5", "30", "4", "45" }, R.id.tv_breast_dur, "10분", R.id.edt_left_sec, "30", "0", "9분"),
            // Bottle: OK unchanged keeps the record's date and volume.
            new Kind(R.id.ui_bottle_btn, 1, new int[] { R.id.et_min, R.id.et_sec, R.id.et_volume },
                    new String[] { "2", "30", "120" }, R.id.tv_breast_dur, "2분 30초 120ml", R.id.edt_vol, "120", null, "2분 30초 120ml"),
            new Kind(R.id.ui_milk_btn, 2, new int[] { R.id.et_left_min, R.id.et_right_min, R.id.et_volume },
                    new String[] { "3", "2", "80" }, R.id.tv_breast_dur, "5분 80ml", R.id.edt_vol, "80", "90", "5분 90ml"),
            // Sleep 1 h 30 min: the edit dialog shows 30 minutes past the hour and keeps 5400 s.
            new Kind(R.id.ui_sleep_btn, 3, new int[] { R.id.et_hour, R.id.et_min },
                    new String[] { "1", "30" }, R.id.tv_sleep_dur, "1시간 30분", R.id.edt_min, "30", null, "1시간 30분"),
            new Kind(R.id.ui_bowel_btn, 4, new int[] { R.id.et_drop, R.id.et_dung },
                    new String[] { "2", "1" }, R.id.rc_dung_count, "1회", R.id.edt_dung, "1", "3", "3회"),
        };
        // All kinds run on the same activity; each pass deletes its row again, so the next tab
        // starts empty.
        for (Kind k : kinds) {
            rec.findViewById(k.tab).performClick();
            // An empty day still shows one row, carrying the no-record text.
            assertEquals(rec.getString(R.string.noRecordData), text(list().getChildAt(0), R.id.tv_noRecord));

            add(k.addIds, k.addVals);
            assertEquals(rec.getString(R.string.addRecordFin), ShadowToast.getTextOfLatestToast());
            assertEquals(1, list().getCount());
            assertEquals(k.added, text(list().getChildAt(0), k.durId));

            AlertDialog edit = tapRow(0, 0);
            // Counts the broadcasts before saving, so the check below only sees what the save
            // sent.
            int sent = broadcasts().size();
            assertEquals(day, text(edit, R.id.edt_datepick));
            EditText field = (EditText) edit.findViewById(k.editId);
            assertEquals(k.shown, field.getText().toString());
            if (k.newVal != null) {
                field.setText(k.newVal);
            }
            press(edit, AlertDialog.BUTTON_POSITIVE);
            // The widget is refreshed once the edit is saved.
            assertTrue(broadcasts().size() > sent);
            // The first broadcast after the save is the app widget update.
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcasts().get(sent).getAction());
            assertEquals(k.edited, text(list().getChildAt(0), k.durId));
            Cursor c = rows(k.type);
            assertEquals(1, c.getCount());
            // For bottle and sleep, which were not edited, the stored volume and 5400 s duration
            // must survive the save.
            if (k.type == 1) {
                assertEquals(120, c.getInt(c.getColumnIndex("volume")));
            } else if (k.type == 3) {
                assertEquals(5400, c.getInt(c.getColumnIndex("ingTime")));
            }

            // Item 1 of the choice dialog deletes; the list and the database are both empty
            // afterwards.
            tapRow(0, 1);
            assertEquals(0, list().getCount());
            assertEquals(0, rows(k.type).getCount());
        }
    }

    private java.util.List<android.content.Intent> broadcasts() {
        // Broadcasts are recorded on the application, so every intent sent since the test started
        // is included.
        return shadowOf(rec.getApplication()).getBroadcastIntents();
    }

    /** Rows rebound behind the choice dialog: delete removes the tapped row, whose recycled view keeps no icons. */
    @Test
    public void deleteAfterRebindRemovesTappedRow() {
        long t = System.currentTimeMillis();
        int[] tabs = { R.id.ui_breast_btn, R.id.ui_bottle_btn, R.id.ui_milk_btn, R.id.ui_sleep_btn, R.id.ui_bowel_btn };
        for (int type = 0; type < tabs.length; type++) {
            // Two rows per type one second apart: the first has a direction text, the second an
            // empty one.
            dao.insertNursing(today, t, t + 60000, type, "좌 → 우", 0, 0, 0, 0, 60, 1, 1);
            dao.insertNursing(today, t + 1000, t + 61000, type, "", 0, 0, 0, 0, 60, 1, 1);
            rec.findViewById(tabs[type]).performClick();
            // Opens the choice dialog for the first row.
            list().getChildAt(0).findViewById(R.id.each_row).performClick();
            AlertDialog choice = latest();
            ((BaseAdapter) list().getAdapter()).notifyDataSetChanged();
            list();
            shadowOf(choice).clickOnItem(1);
            Cursor c = rows(type);
            // Only the row starting at t + 1000 remains, so the tapped row, the one starting at t,
            // was deleted.
            assertEquals(1, c.getCount());
            assertEquals(t + 1000, c.getLong(c.getColumnIndex("startTime")));
            // The remaining row has no direction text; if the recycled view has the icon layout,
            // it must hold no icons left from the deleted row.
            View icons = list().getChildAt(0).findViewById(R.id.direction_layout);
            if (icons != null) {
                assertEquals(0, ((ViewGroup) icons).getChildCount());
            }
        }
    }

    @Test
    public void opensOnTodayAndStepsDays() {
        Calendar c = Calendar.getInstance();
        String[] days = rec.getResources().getStringArray(R.array.dayOfWeek);
        // Today's label is month + 1 and day without zero padding; the weekday array is indexed
        // with DAY_OF_WEEK - 1, so Sunday (1) maps to 0.
        assertEquals((c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE) + " " + days[c.get(Calendar.DAY_OF_WEEK) - 1],
                text(rec, R.id.ui_rc_date_tf));
        assertEquals(String.valueOf(c.get(Calendar.YEAR)), text(rec, R.id.ui_rc_year_tf));
        // The breast tab is selected on open, and next is hidden because today is the latest day.
        assertEquals(R.drawable.record_btn_select, shadowOf(rec.findViewById(R.id.ui_breast_btn).getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.ui_next_img).getVisibility());

        c.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("MM.dd").format(c.getTime());
        // A type 0 (breast) row of 60 s is dated yesterday.
        dao.insertNursing(yesterday, c.getTimeInMillis(), c.getTimeInMillis() + 60000, 0, "-", 0, 0, 0, 0, 60, 60, 0);

        rec.findViewById(R.id.ui_sleep_btn).performClick();
        // The sleep tab is chosen first, and stepping back a day selects breast again.
        rec.findViewById(R.id.ui_prev_img).performClick();
        // On an earlier day the label uses the zero-padded "MM.dd" key.
        assertEquals(yesterday + " " + days[c.get(Calendar.DAY_OF_WEEK) - 1], text(rec, R.id.ui_rc_date_tf));
        assertEquals(View.VISIBLE, rec.findViewById(R.id.ui_next_img).getVisibility());
        // The 60 s row is listed as "1분".
        assertEquals("1분", text(list().getChildAt(0), R.id.tv_breast_dur));
        assertEquals(R.drawable.record_btn_select, shadowOf(rec.findViewById(R.id.ui_breast_btn).getBackground()).getCreatedFromResId());
        // The day change chose breast again, so "+" adds a breast row (today's, as the dialog starts now).
        add(new int[] { R.id.et_left_min }, "2");
        // The added row is breast and dated today, even though yesterday is shown.
        assertEquals(1, rows(0).getCount());
        assertEquals(0, rows(3).getCount());

        // Stepping forward returns to today, hides next again and lists the new 2-minute row.
        rec.findViewById(R.id.ui_next_img).performClick();
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.ui_next_img).getVisibility());
        assertEquals("2분", text(list().getChildAt(0), R.id.tv_breast_dur));
    }

    /** The add dialog's end time is the chosen start plus the entered duration. */
    @Test
    public void addDialogComputesDurationAndEndTime() {
        // The bottle seconds of 75 are not capped: 2 × 60 + 75 = 195 s. For sleep, an empty minute
        // field counts as 0, giving 2 h = 7200 s. Bowel has no duration, so end equals start.
        Object[][] cases = {
            // tab, type, hour, minute, fields, values, ingTime, end - start (s)
            { R.id.ui_breast_btn, 0, 8, 15, new int[] { R.id.et_left_min, R.id.et_left_sec, R.id.et_right_min, R.id.et_right_sec },
                    new String[] { "5", "30", "4", "45" }, 615, 615 },
            { R.id.ui_bottle_btn, 1, 9, 0, new int[] { R.id.et_min, R.id.et_sec }, new String[] { "2", "75" }, 195, 195 },
            { R.id.ui_sleep_btn, 3, 23, 0, new int[] { R.id.et_hour, R.id.et_min }, new String[] { "2", "" }, 7200, 7200 },
            { R.id.ui_bowel_btn, 4, 10, 5, new int[] { R.id.et_drop, R.id.et_dung }, new String[] { "1", "2" }, 0, 0 },
        };
        for (Object[] k : cases) {
            rec.findViewById((Integer) k[0]).performClick();
            rec.findViewById(R.id.add_record_btn).performClick();
            AlertDialog d = latest();
            TimePicker tp = (TimePicker) d.findViewById(R.id.picker_time);
            // setHour and setMinute set the start time the dialog saves on today's date.
            tp.setHour((Integer) k[2]);
            tp.setMinute((Integer) k[3]);
            int[] ids = (int[]) k[4];
            for (int i = 0; i < ids.length; i++) {
                ((EditText) d.findViewById(ids[i])).setText(((String[]) k[5])[i]);
            }
            press(d, AlertDialog.BUTTON_POSITIVE);

            Cursor c = rows((Integer) k[1]);
            long start = c.getLong(c.getColumnIndex("startTime"));
            Calendar s = Calendar.getInstance();
            s.setTimeInMillis(start);
            assertEquals(k[2], s.get(Calendar.HOUR_OF_DAY));
            assertEquals(k[3], s.get(Calendar.MINUTE));
            assertEquals(k[6], c.getInt(c.getColumnIndex("ingTime")));
            // The expected seconds are compared with the difference in milliseconds between end
            // and start.
            assertEquals((Integer) k[7] * 1000L, c.getLong(c.getColumnIndex("endTime")) - start);
        }
        Cursor breast = rows(0);
        // Breast keeps each side's seconds in the bowel columns: left 5 × 60 + 30 = 330, right 4 ×
        // 60 + 45 = 285.
        assertEquals(330, breast.getInt(breast.getColumnIndex("bowel0")));
        assertEquals(285, breast.getInt(breast.getColumnIndex("bowel1")));
        Cursor bowel = rows(4);
        // Bowel stores the drop count in bowel0 and the dung count in bowel1.
        assertEquals(1, bowel.getInt(bowel.getColumnIndex("bowel0")));
        assertEquals(2, bowel.getInt(bowel.getColumnIndex("bowel1")));
    }

    /** The first row carries the group header with the day's count and totals; the rest hide it. */
    @Test
    public void headerShowsDayTotalsOnFirstRow() {
        long t = System.currentTimeMillis();
        int[][] data = { // type, ingTime, volume, bowel0, bowel1 of two rows each
            { 0, 45, 0, 45, 0 }, { 0, 80, 0, 0, 80 }, { 1, 150, 100, 0, 0 }, { 1, 30, 50, 0, 0 },
            { 3, 3600, 0, 0, 0 }, { 3, 125, 0, 0, 0 }, { 4, 0, 0, 2, 1 }, { 4, 0, 0, 1, 0 } };
        for (int[] r : data) {
            // The arguments are day, start, end, type, text, volume, three zeros, ingTime, bowel0
            // and bowel1; end is start plus ingTime seconds.
            dao.insertNursing(today, t, t + r[1] * 1000L, r[0], "-", r[2], 0, 0, 0, r[1], r[3], r[4]);
        }
        // Breast 45 + 80 = 125 s gives "2분 5초". Bottle 150 + 30 = 180 s gives "3분 0초" and 100 + 50
        // = 150 ml. Sleep 3600 + 125 = 3725 s gives 1 h 2 min, with the 5 s dropped. Bowel drops
        // are 2 + 1 = 3 and dung counts 1 + 0 = 1.
        Object[][] expected = { // tab, header view, its text
            { R.id.ui_breast_btn, R.id.tvHeader_, " 2회 합계 (2분 5초)" },
            { R.id.ui_bottle_btn, R.id.tvHeader_, "2회 합계(3분 0초) 150ml" },
            { R.id.ui_sleep_btn, R.id.tvHeader_, "2회 합계(1시간 2분)" },
            { R.id.ui_bowel_btn, R.id.head_drop_count, "3회" },
            { R.id.ui_bowel_btn, R.id.head_dung_count, "1회" },
        };
        for (Object[] e : expected) {
            rec.findViewById((Integer) e[0]).performClick();
            ListView lv = list();
            assertEquals(2, lv.getCount());
            assertEquals(e[2], text(lv.getChildAt(0), (Integer) e[1]));
            // The total field is padded, so it is trimmed before checking that it starts with the
            // count of two.
            assertTrue(text(lv.getChildAt(0), R.id.tvHeader_total).trim().startsWith("2회"));
            assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.llHeader).getVisibility());
            // Only the first row shows the header; the second hides it with GONE.
            assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.llHeader).getVisibility());
        }
    }
}
