/*
 * Exercises the pump timer through Main: the volume buttons, timed left and right sides, and
 * leave, cancel, save and the pump alarm. open() passes true, so Main is stopped while the pump
 * screen runs. Each check of Main or its rows first calls restart().resume() on Main. The Model
 * singleton carries the session, its sides and its volume between visits. setUp resets the
 * database and the Model's pump data before Main is built.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.rows;
import static kr.calnono.nurse.activity.Screens.seconds;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;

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
 * Pump timer sides, volume, save into Main's record, leave/cancel and the pump alarm. The app
 * reads System.currentTimeMillis, so its package is instrumented to follow the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.calnono.nurse")
public class TimerMilkTest {

    /**
     * Main's controller, restarted and resumed after each pump screen closes.
     */
    private ActivityController<Main> main;

    @Before
    public void setUp() {
        freshDb();
        // Drops any pump session an earlier test left in the Model singleton.
        Model.getInstance().milkDataInit();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Taps the pump box on Main and opens the screen it starts; Main stops meanwhile. */
    private TimerMilk open() {
        return Screens.open(main, R.id.ui_milk_view_group, TimerMilk.class, true);
    }

    /**
     * Type-2 rows up to the test clock's now, the ones a pump save writes.
     */
    private static Cursor pumpRows() {
        return rows(2, ShadowSystem.currentTimeMillis());
    }

    @Test
    public void sidesAndVolumeAreSavedAsPumpRow() {
        TimerMilk milk = open();
        assertEquals("120ml", text(milk, R.id.ui_volume_tf));
        milk.findViewById(R.id.ui_plus_img_btn).performClick();
        milk.findViewById(R.id.ui_plus_img_btn).performClick();
        milk.findViewById(R.id.ui_minus_img_btn).performClick();
        assertEquals("125ml", text(milk, R.id.ui_volume_tf));

        milk.findViewById(R.id.ui_milk_left_ib).performClick();
        seconds(3);
        milk.findViewById(R.id.ui_milk_right_ib).performClick();
        seconds(2);
        milk.findViewById(R.id.ui_save_btn).performClick();
        assertTrue(milk.isFinishing());
        assertEquals(milk.getString(R.string.savedData), ShadowToast.getTextOfLatestToast());

        // Main was stopped by open(), so it is brought back before its rows and flags are read.
        main.restart().resume();
        Cursor c = pumpRows();
        assertTrue(c.moveToFirst());
        assertEquals(3, c.getInt(c.getColumnIndex("bowel0")));
        assertEquals(2, c.getInt(c.getColumnIndex("bowel1")));
        assertEquals(5, c.getInt(c.getColumnIndex("ingTime")));
        assertEquals(125, c.getInt(c.getColumnIndex("volume")));
        assertEquals("좌 \u2192 우", c.getString(c.getColumnIndex("nursingDesc")));
        c.close();
        // The save flag is clear once Main is back.
        assertFalse(Model.getInstance().getIsMilkSave());
    }

    @Test
    public void leaveKeepsSessionRunningAndCancelDropsIt() {
        TimerMilk milk = open();
        milk.findViewById(R.id.ui_plus_img_btn).performClick();
        milk.findViewById(R.id.ui_milk_right_ib).performClick();
        seconds(4);
        milk.findViewById(R.id.ui_main_btn).performClick();
        main.restart().resume();
        // While the session is left running, Main's state line shows pumpIng.
        assertEquals(milk.getString(R.string.pumpIng), text(main.get(), R.id.ui_state_action_tf));

        // Back 10 s later: the right side counts the time away, the volume is kept.
        seconds(10);
        TimerMilk again = open();
        assertEquals("[00:14]", text(again, R.id.ui_milk_right_time_tf));
        assertEquals("125ml", text(again, R.id.ui_volume_tf));

        // Cancel drops the kept session: no row is written and the in-use flag clears.
        again.findViewById(R.id.ui_cancel_btn).performClick();
        main.restart().resume();
        Cursor c = pumpRows();
        assertFalse(c.moveToFirst());
        c.close();
        assertFalse(Model.getInstance().getIsMilkUse());
    }

    @Test
    public void aLeftPausedFeedKeepsItsSidesAndSavesOnlyTheFeedingTime() {
        TimerMilk milk = open();
        milk.findViewById(R.id.ui_milk_left_ib).performClick();
        seconds(2);
        milk.findViewById(R.id.ui_break_btn).performClick();
        seconds(3);
        milk.findViewById(R.id.ui_break_btn).performClick();
        milk.findViewById(R.id.ui_milk_right_ib).performClick();
        seconds(1);
        milk.findViewById(R.id.ui_main_btn).performClick();
        main.restart().resume();

        seconds(1);
        open().findViewById(R.id.ui_save_btn).performClick();
        main.restart().resume();
        Cursor c = pumpRows();
        assertTrue(c.moveToFirst());
        assertEquals("좌 \u2192 우", c.getString(c.getColumnIndex("nursingDesc")));
        assertEquals(2, c.getInt(c.getColumnIndex("bowel0")));
        assertEquals(2, c.getInt(c.getColumnIndex("bowel1")));
        c.close();
    }

    @Test
    public void alarmIsSetAndCancelled() {
        TimerMilk milk = open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) milk.getSystemService(Context.ALARM_SERVICE));
        assertEquals(milk.getString(R.string.alarmForPump), text(milk, R.id.alarm_btn));
        milk.findViewById(R.id.alarm_btn).performClick();
        // Item 0 before any alarm is set only shows the cancelAlarm toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // nothing set yet
        assertEquals(milk.getString(R.string.cancelAlarm), ShadowToast.getTextOfLatestToast());

        milk.findViewById(R.id.alarm_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Allows 1000 ms either way around 2 h from now, unlike the exact check the other alarm
        // tests make.
        assertEquals(ShadowSystem.currentTimeMillis() + 2 * 3600_000L, alarm.triggerAtTime, 1000);
        // The pump alarm's intent carries which = "3". The milkAlarm preference records that an
        // alarm is set.
        assertEquals("3", shadowOf(alarm.operation).getSavedIntent().getStringExtra("which"));
        assertTrue(milk.getSharedPreferences("milkAlarm", Context.MODE_PRIVATE).getBoolean("isSet", false));
        seconds(1);
        // One second after setting, the remaining time reads 1 h 59 min, built from the hour, min
        // and later resources.
        assertEquals("1" + milk.getString(R.string.hour) + " 59" + milk.getString(R.string.min) + " "
                + milk.getString(R.string.later), text(milk, R.id.tv_alarmInfo_1));

        // Cancelling removes the scheduled alarm and clears isSet in the milkAlarm preference.
        milk.findViewById(R.id.alarm_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(milk.getSharedPreferences("milkAlarm", Context.MODE_PRIVATE).getBoolean("isSet", false));
        assertEquals(milk.getString(R.string.unsetPumpAlarm), ShadowToast.getTextOfLatestToast());
    }
}
