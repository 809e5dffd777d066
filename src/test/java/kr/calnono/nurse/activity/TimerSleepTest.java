/*
 * Exercises the sleep timer and its lullaby player through Main, with the clock moved by
 * seconds(). lullaby() reads the player's Robolectric state through the timer's static field.
 * Tests can then check play, pause, stop after save, and release once the screen is destroyed.
 * open() stops Main, so Main is restarted and resumed before its rows or its state line are read.
 * setUp resets the database and the Model's sleep data and gives any media source a playable
 * length.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.rows;
import static kr.calnono.nurse.activity.Screens.seconds;
import static kr.calnono.nurse.activity.Screens.text;
import static kr.calnono.nurse.activity.Screens.ticking;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.ImageButton;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSystem;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;

/**
 * Sleep timer with the lullaby, saved into Main's record; leave resumes it, cancel drops it.
 * The app reads System.currentTimeMillis, so its package follows the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.calnono.nurse")
public class TimerSleepTest {

    private ActivityController<Main> main;

    @Before
    public void setUp() {
        freshDb();
        // Gives every data source 500 ms of media with no preparation delay, so the shadow player
        // can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Model.getInstance().sleepDataInit();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Taps the sleep box on Main and opens the screen it starts; Main stops meanwhile. */
    private TimerSleep open() {
        return Screens.open(main, R.id.ui_sleep_view_group, TimerSleep.class, true);
    }

    /**
     * Reads the static field mp (get(null)) by reflection and returns the shadow player's state.
     * This only works once a TimerSleep has set that field.
     */
    private static State lullaby() throws Exception {
        Field mp = TimerSleep.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return shadowOf((MediaPlayer) mp.get(null)).getState();
    }

    private static Cursor sleepRows() {
        return rows(3, ShadowSystem.currentTimeMillis());
    }

    @Test
    public void lullabyPlaysAndSaveRecordsSleep() throws Exception {
        TimerSleep sleep = open();
        ImageButton play = sleep.findViewById(R.id.ui_play_img_btn);
        play.performClick();
        assertEquals(State.STARTED, lullaby());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(State.PAUSED, lullaby());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();

        seconds(5);
        assertEquals("\n passing for [00:05]", text(sleep, R.id.timer_tv));
        sleep.findViewById(R.id.ui_save_btn).performClick();
        // Save stops the player before the screen finishes.
        assertEquals(State.STOPPED, lullaby());
        assertTrue(sleep.isFinishing());

        main.restart().resume();
        Cursor c = sleepRows();
        assertTrue(c.moveToFirst());
        // Five seconds of sleep are saved as ingTime = 5.
        assertEquals(5, c.getInt(c.getColumnIndex("ingTime")));
        c.close();
        assertFalse(Model.getInstance().getIsSleepSave());
    }

    @Test
    public void rankingKeepsTheSessionAndTheGoneScreenEndsLullabyAndTicks() throws Exception {
        // Built directly, so the destroy lifecycle can be run on this screen.
        ActivityController<TimerSleep> c = Robolectric.buildActivity(TimerSleep.class).setup();
        c.get().findViewById(R.id.ui_play_img_btn).performClick();
        // The ranking area keeps the sleep session in use rather than ending it.
        c.get().findViewById(R.id.rank_layout).performClick();
        assertTrue(Model.getInstance().getIsSleepUse());
        c.pause().stop().destroy();
        // Once destroyed, the player is in END, meaning it was released, and the timer handler has
        // stopped.
        assertEquals(State.END, lullaby());
        assertFalse(ticking(c.get(), "handler"));
    }

    @Test
    public void leaveResumesFromStartTimeAndCancelDropsSession() {
        TimerSleep sleep = open();
        seconds(3);
        sleep.findViewById(R.id.ui_main_btn).performClick();
        main.restart().resume();
        // While the session is left running, Main's state line shows sleepIng.
        assertEquals(sleep.getString(R.string.sleepIng), text(main.get(), R.id.ui_state_action_tf));

        // Back 10 s later, the time away counts from the stored start.
        seconds(10);
        TimerSleep again = open();
        assertEquals("\n passing for [00:13]", text(again, R.id.timer_tv));
        again.findViewById(R.id.ui_cancel_btn).performClick();
        main.restart().resume();
        Cursor c = sleepRows();
        assertFalse(c.moveToFirst());
        c.close();
        assertFalse(Model.getInstance().getIsSleepUse());
    }
}
