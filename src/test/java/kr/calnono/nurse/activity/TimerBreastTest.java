/*
 * Exercises the breast-feeding timer through Main. Each test opens the timer, switches sides,
 * pauses, leaves, cancels or saves while seconds() moves the clock, then checks the saved row, the
 * Model singleton or the timer's texts. The Model carries the session between screens, so a timer
 * left with the main or back key keeps counting and comes back on the side it was left on. setUp
 * clears the Model's breast data and both timer flags and resets the database before Main is
 * built.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.backToMain;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.rows;
import static kr.calnono.nurse.activity.Screens.seconds;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;

/**
 * The breast timer, from Main and back to Main, which writes the finished session. The app's
 * classes are instrumented so that their System.currentTimeMillis follows the test clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.calnono.nurse")
public class TimerBreastTest {
    /**
     * Shared by open() and backToMain(), so each test moves between one Main and the timer it
     * starts.
     */
    private ActivityController<Main> main;

    @Before
    public void setUp() {
        Model m = Model.getInstance();
        m.initBreastData();
        // The start and active flags are cleared as well as the breast data, so no test begins
        // with a running timer.
        m.setBreastTimerStart(false);
        m.setBreastTimerActive(false);
        freshDb();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Opens the timer the way Main does. */
    private TimerBreast open() {
        return Screens.open(main, R.id.ui_breast_view_group, TimerBreast.class, false);
    }

    /**
     * Type-0 rows up to the test clock's now, the ones a breast save writes.
     */
    private static Cursor breastRows() {
        return rows(0, ShadowSystem.currentTimeMillis());
    }

    @Test
    public void leftThenRightIsSavedAsOneBreastRow() {
        TimerBreast t = open();
        t.findViewById(R.id.ui_breast_left_ib).performClick();
        seconds(3);
        // Before saving, the direction label follows the side last tapped.
        assertEquals(t.getString(R.string.leftFeed), text(t, R.id.tv_br_direction));
        t.findViewById(R.id.ui_breast_right_ib).performClick();
        seconds(3);
        assertEquals(t.getString(R.string.rightFeed), text(t, R.id.tv_br_direction));
        t.findViewById(R.id.ui_save_btn).performClick();
        assertTrue(t.isFinishing());
        assertEquals(t.getString(R.string.savedData), ShadowToast.getTextOfLatestToast());

        backToMain(main);
        Cursor c = breastRows();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("좌 → 우", c.getString(c.getColumnIndex("nursingDesc")));
        assertEquals(3, c.getInt(c.getColumnIndex("bowel0")));
        assertEquals(3, c.getInt(c.getColumnIndex("bowel1")));
        assertEquals(6, c.getInt(c.getColumnIndex("ingTime")));
        c.close();
        // The save flag is already clear once Main is back, so a later save starts afresh.
        assertFalse(Model.getInstance().getIsBreastSave());
    }

    @Test
    public void eachSwitchAddsToTheSideHistory() {
        TimerBreast t = open();
        for (int id : new int[] {R.id.ui_breast_left_ib, R.id.ui_breast_right_ib,
                R.id.ui_breast_right_ib, R.id.ui_breast_left_ib}) {
            t.findViewById(id).performClick();
        }
        t.findViewById(R.id.ui_save_btn).performClick();
        assertEquals("좌 → 우 → 좌", Model.getInstance().getBreastDirectionDesc());
    }

    @Test
    public void leaveKeepsTheTimerRunningForTheNextVisit() {
        TimerBreast t = open();
        t.findViewById(R.id.ui_breast_left_ib).performClick();
        seconds(2);
        t.findViewById(R.id.ui_main_btn).performClick();
        assertTrue(t.isFinishing());
        assertTrue(Model.getInstance().getIsBreastUse());
        backToMain(main);
        seconds(1);
        assertEquals(0, breastRows().getCount());

        t = open();
        assertEquals(t.getString(R.string.leftFeed), text(t, R.id.tv_br_direction));
        assertEquals("[00:03]", text(t, R.id.ui_breast_left_time_tf));
        seconds(1);
        assertEquals("[00:04]", text(t, R.id.ui_breast_left_time_tf));
        // the back key leaves the same way
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(t.isFinishing());
        assertTrue(Model.getInstance().getIsBreastUse());
    }

    @Test
    public void pauseFreezesTheCountAlsoAcrossALeave() {
        TimerBreast t = open();
        t.findViewById(R.id.ui_breast_left_ib).performClick();
        seconds(2);
        t.findViewById(R.id.ui_break_btn).performClick();
        assertEquals(t.getString(R.string.continue_txt), text(t, R.id.ui_break_btn));
        seconds(3);
        assertEquals("[00:02]", text(t, R.id.ui_breast_left_time_tf));
        t.findViewById(R.id.ui_main_btn).performClick();
        backToMain(main);

        t = open();
        // Reopened, the break button still offers continue, so the paused state is restored, not
        // reset.
        assertEquals(t.getString(R.string.continue_txt), text(t, R.id.ui_break_btn));
        assertEquals("[00:02]", text(t, R.id.ui_breast_left_time_tf));
        t.findViewById(R.id.ui_break_btn).performClick();
        // Once resumed, the button text changes back to break_time.
        assertEquals(t.getString(R.string.break_time), text(t, R.id.ui_break_btn));
        seconds(2);
        assertEquals("[00:04]", text(t, R.id.ui_breast_left_time_tf));
        // left running after the pause, the time away counts but the 3 s paused do not
        t.findViewById(R.id.ui_main_btn).performClick();
        backToMain(main);
        seconds(1);
        assertEquals("[00:05]", text(open(), R.id.ui_breast_left_time_tf));
    }

    @Test
    public void cancelOrSaveWithoutAStartRecordsNothing() {
        TimerBreast t = open();
        t.findViewById(R.id.ui_breast_left_ib).performClick();
        seconds(2);
        t.findViewById(R.id.ui_cancel_btn).performClick();
        assertTrue(t.isFinishing());
        assertFalse(Model.getInstance().getIsBreastUse());
        backToMain(main);
        open().findViewById(R.id.ui_save_btn).performClick();
        backToMain(main);
        assertEquals(0, breastRows().getCount());
    }

    @Test
    public void alarmIsSetShownAndCancelled() {
        TimerBreast t = open();
        ShadowAlarmManager am = shadowOf((AlarmManager) t.getSystemService(Context.ALARM_SERVICE));
        t.findViewById(R.id.alarm_btn).performClick();
        // Item 2 schedules an alarm exactly 2 h ahead. Its intent goes to AlarmReceive with which
        // = "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
        assertEquals(2 * 3600_000L, a.getTriggerAtMs() - ShadowSystem.currentTimeMillis());
        Intent fired = shadowOf(a.operation).getSavedIntent();
        assertEquals(AlarmReceive.class.getName(), fired.getComponent().getClassName());
        assertEquals("1", fired.getStringExtra("which"));
        // After 60 s the screen's own refresh shows 1 h 59 min left, with no looper idle call
        // needed.
        seconds(60);
        assertEquals(View.VISIBLE, t.findViewById(R.id.tv_alarmInfo_1).getVisibility());
        assertEquals("1시간 59분 후", text(t, R.id.tv_alarmInfo_1));

        t.findViewById(R.id.alarm_btn).performClick();
        // Item 0 with an alarm set cancels it, hides the info line and shows unsetPumpAlarm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(am.getNextScheduledAlarm());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tv_alarmInfo_1).getVisibility());
        assertEquals(t.getString(R.string.unsetPumpAlarm), ShadowToast.getTextOfLatestToast());
        t.findViewById(R.id.alarm_btn).performClick();
        // Item 0 again, with nothing set, shows the cancelAlarm toast instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(t.getString(R.string.cancelAlarm), ShadowToast.getTextOfLatestToast());
    }
}
