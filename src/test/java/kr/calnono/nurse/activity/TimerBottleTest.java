/*
 * Exercises the bottle-feeding timer by going from Main to the timer and back, with the clock
 * moved by seconds(). Each test opens the timer through Main, taps its buttons and returns to
 * Main. It then checks the stored rows or the Model singleton, which carries the bottle session
 * between screens. A bottle left with the main button stays in use, and its start time and volume
 * come back when the timer is opened again. setUp resets the Model's bottle data and the database
 * before Main is built, so no session leaks from one test into the next.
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
import static kr.calnono.nurse.activity.Screens.ticking;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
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
 * The bottle timer, from Main and back to Main, which writes the finished bottle. The app's
 * classes are instrumented so that their System.currentTimeMillis follows the test clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.calnono.nurse")
public class TimerBottleTest {
    /**
     * Kept for the whole test so every open() and backToMain() acts on the same Main, as the app
     * moves between screens.
     */
    private ActivityController<Main> main;

    @Before
    public void setUp() {
        // Clears a bottle session an earlier test may have left in the Model singleton, which
        // outlives each activity.
        Model.getInstance().bottleDataInit();
        freshDb();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Opens the timer the way Main does. */
    private TimerBottle open() {
        return Screens.open(main, R.id.ui_bottle_view_group, TimerBottle.class, false);
    }

    /**
     * Counts type-1 rows up to the test clock's now. If there is a row, the first must hold 110
     * ml, the only volume any test here saves. Tests that expect zero rows never reach the volume
     * check.
     */
    private int bottleRows() {
        Cursor c = rows(1, ShadowSystem.currentTimeMillis());
        int n = c.getCount();
        if (c.moveToFirst()) {
            assertEquals(110, c.getInt(c.getColumnIndex("volume")));
        }
        c.close();
        return n;
    }

    @Test
    public void plusTwiceSavesA110mlBottleTheNextStartsThereAndAResumedOneKeepsItsOwn() {
        TimerBottle t = open();
        assertEquals("100ml", text(t, R.id.ui_volume_tf));
        t.findViewById(R.id.ui_plus_img_btn).performClick();
        t.findViewById(R.id.ui_plus_img_btn).performClick();
        assertEquals("110ml", text(t, R.id.ui_volume_tf));
        seconds(3);
        t.findViewById(R.id.ui_save_btn).performClick();
        // Save ends the screen and confirms with the savedData toast.
        assertTrue(t.isFinishing());
        assertEquals(t.getString(R.string.savedData), ShadowToast.getTextOfLatestToast());

        backToMain(main);
        assertEquals(1, bottleRows());
        t = open();
        assertEquals("110ml", text(t, R.id.ui_volume_tf));
        for (int i = 0; i < 4; i++) {
            t.findViewById(R.id.ui_minus_img_btn).performClick();
        }
        // The main button leaves without saving, so the 90 ml stays with the running bottle.
        t.findViewById(R.id.ui_main_btn).performClick();
        backToMain(main);
        assertEquals("90ml", text(open(), R.id.ui_volume_tf));
    }

    @Test
    public void rankingKeepsTheBottleAndTheGoneScreenStopsTicking() throws Exception {
        // Built directly rather than through Main, so destroy() can be driven on this controller.
        ActivityController<TimerBottle> c = Robolectric.buildActivity(TimerBottle.class).setup();
        c.get().findViewById(R.id.alarm_btn).performClick();
        // An alarm is chosen first so the alarm handler is also running when the screen goes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        seconds(2);
        c.get().findViewById(R.id.rank_layout).performClick();
        // Tapping the ranking area leaves the bottle session in use instead of ending it.
        assertTrue(Model.getInstance().getIsBottleUse());
        c.pause().stop().destroy();
        // Neither named handler may still be posting once the activity is destroyed.
        assertFalse(ticking(c.get(), "handler"));
        assertFalse(ticking(c.get(), "alarmHandler"));
        // The kept bottle, reopened from Main, counts from its start two seconds earlier and shows
        // 00:02.
        assertEquals("passing for [00:02]", text(open(), R.id.timer_tv));
    }

    @Test
    public void timerPauseLeaveCancelAndItsOwnAlarm() {
        TimerBottle t = open();
        String before = text(t, R.id.timer_tv);
        seconds(2);
        assertFalse(before.equals(text(t, R.id.timer_tv)));
        t.findViewById(R.id.ui_break_btn).performClick();
        assertEquals(t.getString(R.string.continue_txt), text(t, R.id.ui_break_btn));
        String frozen = text(t, R.id.timer_tv);
        seconds(2);
        // While paused, two more seconds leave the text unchanged.
        assertEquals(frozen, text(t, R.id.timer_tv));
        // The second break tap resumes before the main button leaves with the bottle still in use.
        t.findViewById(R.id.ui_break_btn).performClick();
        t.findViewById(R.id.ui_main_btn).performClick();
        assertTrue(Model.getInstance().getIsBottleUse());
        backToMain(main);
        assertEquals(0, bottleRows());

        // the left bottle goes on from its start time
        t = open();
        // Traced: 2 s running plus 2 s paused gives 4 s since the stored start, so the paused time
        // is not taken off on reopening.
        assertEquals("passing for [00:04]", text(t, R.id.timer_tv));
        // a break now holds the count where it is
        seconds(2);
        frozen = text(t, R.id.timer_tv);
        t.findViewById(R.id.ui_break_btn).performClick();
        seconds(1);
        assertEquals(frozen, text(t, R.id.timer_tv));
        // Cancel ends the session, and no row is written.
        t.findViewById(R.id.ui_cancel_btn).performClick();
        assertFalse(Model.getInstance().getIsBottleUse());
        backToMain(main);
        assertEquals(0, bottleRows());

        t = open();
        ShadowAlarmManager am = shadowOf((AlarmManager) t.getSystemService(Context.ALARM_SERVICE));
        t.findViewById(R.id.alarm_btn).performClick();
        // Item 3 schedules an alarm exactly 3 h (10,800,000 ms) after now. Its PendingIntent
        // carries which = "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ShadowAlarmManager.ScheduledAlarm a = am.getNextScheduledAlarm();
        assertEquals(3 * 3600_000L, a.getTriggerAtMs() - ShadowSystem.currentTimeMillis());
        assertEquals("2", shadowOf(a.operation).getSavedIntent().getStringExtra("which"));
        // Idling the main looper lets the screen post the remaining-time line before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3시간 0분 후", text(t, R.id.tv_alarmInfo_1));
        t.findViewById(R.id.alarm_btn).performClick();
        // Item 0 cancels the alarm. Nothing stays scheduled, and the info line is hidden rather
        // than removed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(am.getNextScheduledAlarm());
        assertEquals(View.INVISIBLE, t.findViewById(R.id.tv_alarmInfo_1).getVisibility());
    }
}
